package app.cpa.list.listener;

import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

import app.sdk.core.event.bus.EventCallback;

public class CpaTaskListReloadCallback implements EventCallback {

    public final CpaTaskListActivity activity;

    public CpaTaskListReloadCallback(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    /**
     * Any reload event refreshes the activity's lists. The payload must be a String or the cast
     * fails.
     */
    @Override
    public void onResult(Object result) {
        String url = (String) result;
        CpaTaskListActivity.requestRefresh(activity);
    }
}
