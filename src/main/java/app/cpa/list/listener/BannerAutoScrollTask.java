/*
 * Moves the activity's banner pager forward one page every 3000 ms. pendingRequests serves as the
 * current page index and wraps to 0 when it reaches the size of pendingKeys; with 3 images the
 * pages go 1, 2, 0, 1. Each run reposts itself on the activity's handler.
 */
package app.cpa.list.listener;

import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

/**
 * banner滚动
 */
public class BannerAutoScrollTask implements Runnable {

    public final CpaTaskListActivity activity;

    public BannerAutoScrollTask(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pendingRequests = activity.pendingRequests + 1;
        int mImageCount = activity.pendingKeys.size();
        if (activity.pendingRequests >= mImageCount) {
            activity.pendingRequests = 0;
        }
        activity.guidePager.setCurrentItem(activity.pendingRequests, true);
        activity.handler.postDelayed(this, 3000);
    }

}
