/*
 * Closes the image viewer on a tap. It records the raw screen position at touch-down, and at
 * touch-up it finishes the activity if the finger moved less than one pixel on both axes.
 */
package app.aso.tasklist;

import android.view.MotionEvent;
import android.view.View;

import com.yj.mcsdk.module.aso.list.ImageViewerActivity;

public class ImageTouchListener implements View.OnTouchListener {
    private final ImageViewerActivity activity;
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    public ImageTouchListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = event.getRawX();
                downY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                upX = event.getRawX();
                upY = event.getRawY();
                // A movement of one pixel or more on either axis, such as a swipe, keeps the
                // viewer open.
                if (Math.abs(upX - downX) < 1 && Math.abs(upY - downY) < 1) {
                    activity.finish();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
