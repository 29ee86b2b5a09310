/*
 * Handles the CPA task list in the initial load chain. It drops tasks whose app is installed and
 * not underway, then publishes the rest as CpaTaskItem binders on the CPA refresh key. Only after
 * that does it request sign tasks, handing over a SignTaskLoadedListener that reuses
 * collectedTasks.
 */
package app.velvono.tasklist;

import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.cpa.item.CpaTaskItem;
import app.overlay.RequestParamBuilder;
import app.overlay.module.apk.ApkUtils;
import app.util2.EventBus;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class CpaTaskLoadedListener implements SDKManager.CpaTaskListListener {

	public final TaskListLoader loader;
	/**
	 * Created once per loadTasks call and filled later by SignTaskLoadedListener.
	 */
	public final ArrayList<Object> collectedTasks;

	public CpaTaskLoadedListener(TaskListLoader loader, ArrayList<Object> collectedTasks) {
		this.loader = loader;
		this.collectedTasks = collectedTasks;
	}

	@Override
	public void onLoaded(ArrayList<CpaTaskInfo> items) {
		//cpa任务列表,去除已安装且未进行中的任务
		for (int i = 0; i < items.size(); i++) {
			if (ApkUtils.isInstalled(items.get(i).getPackageName()) && !items.get(i).isUnderway()) {
				// Stepping i back after a removal re-checks the element that shifted into slot i.
				// With [A, B, C] where A and B are removed, i returns to 0 twice and C is checked
				// next.
				items.remove(i);
				i--;
			}
		}
		final List<ItemBinder> binders = ItemBinderFactory.create(items, new CpaTaskItem());
		EventBus.instance.publish("CPA_LIST_REFRESH_RESULT_KEY", binders);
		RequestParamBuilder.getInstance().requestSignTasks(new SignTaskLoadedListener(this));
	}
}
