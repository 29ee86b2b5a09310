/*
 * Measures the tab underline and the screen width, stores the derived tab offsets in the activity,
 * and starts a 200 ms underline animation that keeps its end position. The offsets split the
 * screen into two halves: with a 1080-pixel screen and a 100-pixel underline, firstTabOffset =
 * (540 - 100) / 2 = 220 and secondTabOffset = 2 * 220 + 100 = 540.
 */
package app.cpa.list.listener;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

public class ListAnimationTask implements Runnable {

    public final CpaTaskListActivity activity;

    public ListAnimationTask(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        activity.underline.measure(w, h);
        // This reads getWidth, the laid-out width, so the underline must already be laid out when
        // this runs.
        activity.guideIndex = activity.underline.getWidth(); // 获取宽度
        activity.displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(activity.displayMetrics);
        int screenW = activity.displayMetrics.widthPixels;// 获取分辨率宽度
        activity.tabSpacing = screenW;
        activity.firstTabOffset = (screenW / 2 - activity.guideIndex) / 2;// 计算偏移量
        activity.secondTabOffset = 2 * activity.firstTabOffset + activity.guideIndex;

        /**
         * 初始化下划线动画
         */
        activity.indicatorAnimation = new TranslateAnimation(activity.firstTabOffset, activity.firstTabOffset, 0, 0);
        activity.indicatorAnimation.setFillAfter(true);
        activity.indicatorAnimation.setDuration(200);
        activity.underline.startAnimation(activity.indicatorAnimation);
    }

}
