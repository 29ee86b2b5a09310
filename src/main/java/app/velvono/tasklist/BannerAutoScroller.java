/*
 * Advances the banner pager by one page every 3 seconds and wraps back to the first page,
 * re-posting itself on the activity's handler each time.
 */
package app.velvono.tasklist;

import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;

public class BannerAutoScroller implements Runnable {
	public final AsoAndCpaTaskListActivity activity;
	public BannerAutoScroller(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.selectedIndex++;
		int selectPosition = activity.tabKeys.size();
		// Wraps at tabKeys.size(): with 3 keys, index 2 becomes 3 and is reset to 0.
		if (activity.selectedIndex >= selectPosition) {
			activity.selectedIndex = 0;
		}
		activity.guideViewPager.setCurrentItem(activity.selectedIndex, true);
		activity.handler.postDelayed(this, 3000);
	}
}
