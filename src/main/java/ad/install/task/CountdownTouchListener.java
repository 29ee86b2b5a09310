package ad.install.task;

import android.view.MotionEvent;
import android.view.View;

import com.drabevia.sdk.mdsdk.JsWebActivity;

/**
 * Starts the browse task's countdown at the user's first touch on the last step's page (S3): the
 * progress bar fills once a second for the step's duration.
 */
public class CountdownTouchListener implements View.OnTouchListener {
    public final JsWebActivity activity;

    public CountdownTouchListener(JsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.s3Reached && activity.timer == null && activity.duration > 0) {
            activity.progress = 0;
            activity.progressBar.setMax(activity.duration);
            activity.timer = activity.new TaskTimer(activity.duration * 1000L, 1000L);
            activity.timer.start();
        }
        return false;
    }
}
