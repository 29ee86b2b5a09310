/*
 * Reacts to any event by calling AsoAndCpaTaskListActivity.refreshActivity on the held activity
 * and ignores the event data.
 */
package app.velvono.tasklist;

import app.util2.EventBus;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;

public class TaskListRefreshObserver implements EventBus.Callback {

	public final AsoAndCpaTaskListActivity activity;
	public TaskListRefreshObserver(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Object data) {
		AsoAndCpaTaskListActivity.refreshActivity(activity);
	}
}
