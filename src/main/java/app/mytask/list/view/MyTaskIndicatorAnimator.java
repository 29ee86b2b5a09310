/*
 * Works out where the tab underline sits and places it under the first of three equal tabs across
 * the screen width. It stores the computed sizes back on the activity and attaches a translate
 * animation that holds the underline at that offset.
 */
package app.mytask.list.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.yj.mcsdk.module.mytask.list.MyTaskActivity;

public class MyTaskIndicatorAnimator implements Runnable {

    public final MyTaskActivity activity;

    public MyTaskIndicatorAnimator(MyTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        activity.underline.measure(w, h);

        activity. pageCount = activity.underline.getWidth();
        activity.displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(activity.displayMetrics);
        activity. lineWidth = activity.displayMetrics.widthPixels;
        // Centers the underline in one third of the screen width. For example, with a 1080 px
        // screen and a 120 px underline, (360 - 120) / 2 = 120 px of offset, and tabWidth = 120 *
        // 2 + 120 = 360, exactly one third.
        activity. tabOffset = (activity.lineWidth / 3 - activity.pageCount) / 2;
        activity.tabWidth = activity.tabOffset * 2 + activity.pageCount;

        // The start and end X values are equal, so the animation only moves the underline to the
        // offset, and fill-after keeps it there once the animation ends.
        activity.underlineAnimation = new TranslateAnimation(activity.tabOffset, activity.tabOffset, 0, 0);
        activity. underlineAnimation.setFillAfter(true);
        activity. underlineAnimation.setDuration(200);

        activity.underline.setAnimation(activity.underlineAnimation);
    }
}
