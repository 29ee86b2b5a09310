/*
 * Wraps a freshly loaded ASO task list into item binders backed by TaskItemBinder and publishes
 * them on the ASO refresh key, as the List<ItemBinder> payload that the list observers cast event
 * data to.
 */
package app.velvono.tasklist;

import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.util2.EventBus;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 请求接口，刷新页面item
 */
public class AsoTaskRefreshListener implements SDKManager.AsoTaskListListener {

	public final TaskListLoader loader;

	public AsoTaskRefreshListener(TaskListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onLoaded(ArrayList<AsoTaskInfo> items) {
		final List<ItemBinder> binders = ItemBinderFactory.create(items, new TaskItemBinder());
		EventBus.instance.publish("ASO_LIST_REFRESH_RESULT_KEY", binders);
	}
}
