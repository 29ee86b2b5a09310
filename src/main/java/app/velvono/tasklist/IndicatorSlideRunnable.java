/*
 * Places the tab underline centred in the first third of the screen width and stores the
 * measurements it derives on the activity.
 */
package app.velvono.tasklist;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;

public class IndicatorSlideRunnable implements Runnable {
	public final AsoAndCpaTaskListActivity activity;
	public IndicatorSlideRunnable(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		activity.underlineView.measure(w, h);
		// getWidth returns the laid-out width, which is 0 until layout has run, so this has to
		// execute after the underline has been laid out.
		activity.tabIndex = activity.underlineView.getWidth();
		activity.displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(activity.displayMetrics);
		activity.tabSpacing = activity.displayMetrics.widthPixels;
		int thirdWidth = activity.tabSpacing / 3;
		// Centres the line within one third of the screen: a 1080 px screen and a 120 px line give
		// a third of 360, an offset of 120 and a tabWidth of 360.
		activity.indicatorBaseOffset = (thirdWidth - activity.tabIndex) / 2;
		activity.tabWidth = activity.tabIndex + activity.indicatorBaseOffset * 2;
		// The start and end x are equal, so the animation only moves the line to the offset, and
		// fillAfter keeps it there afterwards.
		activity.indicatorAnimation = new TranslateAnimation(activity.indicatorBaseOffset, activity.indicatorBaseOffset, 0, 0);
		activity.indicatorAnimation.setFillAfter(true);
		activity.indicatorAnimation.setDuration(200);
		activity.underlineView.startAnimation(activity.indicatorAnimation);
	}
}
