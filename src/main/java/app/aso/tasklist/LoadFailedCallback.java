/*
 * Reacts to a load-failure event by asking AsoTaskListActivity to request a refresh for this
 * activity.
 */
package app.aso.tasklist;

import app.util2.EventBus;

import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;

public class LoadFailedCallback implements EventBus.Callback {
    private final AsoTaskListActivity activity;

    public LoadFailedCallback(AsoTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        // The payload must be a String or null, or this cast throws.
        String msg = (String) data;
        AsoTaskListActivity.requestRefresh(activity);
    }
}
