/*
 * Moves the banner pager forward one page with animation, wraps to page 0 after the last item, and
 * reposts itself on the activity's handler every 3000 ms.
 */
package app.aso.tasklist;

import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;

public class CarouselTicker implements Runnable {
    private final AsoTaskListActivity activity;

    public CarouselTicker(AsoTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentPage++;
        int totalItems = activity.items.size();
        // With 3 items, page 2 becomes 3 and wraps to 0; with no items the page stays 0.
        if (activity.currentPage >= totalItems) {
            activity.currentPage = 0;
        }
        activity.guidePager.setCurrentItem(activity.currentPage, true);
        activity.handler.postDelayed(this, 3000);
    }
}
