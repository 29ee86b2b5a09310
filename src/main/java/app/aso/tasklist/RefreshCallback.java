/*
 * Ends the refresh layout's load-more indicator when a list event arrives, delaying the finish so
 * the indicator stays up about 300 ms after it opened.
 */
package app.aso.tasklist;

import app.util2.EventBus;

import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class RefreshCallback implements EventBus.Callback {
    private final AsoTaskListActivity activity;

    public RefreshCallback(AsoTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        List<?> list = (List<?>) data;
        // The delay is 300 minus the time since mLastOpenTime, clamped to 0 through 300; opened
        // 120 ms ago gives 180, and opened 500 ms ago gives 0.
        SmartRefreshLayout refreshLayout = activity.refreshLayout;
        // keep the indicator open for at least 300 ms in total
        refreshLayout.finishLoadMore(Math.min(Math.max(0,
                300 - (int) (System.currentTimeMillis() - refreshLayout.mLastOpenTime)), 300));
    }
}
