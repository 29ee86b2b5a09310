/*
 * On a reload event, starts a fresh CPA list load through the activity's static requestRefresh.
 * The payload is cast to String, and its value is not used otherwise.
 */
package app.cpa.list.listener;

import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

import app.util2.EventBus;

public class CpaTaskListReloadCallback implements EventBus.Callback {

    public final CpaTaskListActivity activity;

    public CpaTaskListReloadCallback(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object result) {
        String url = (String) result;
        CpaTaskListActivity.requestRefresh(activity);
    }
}
