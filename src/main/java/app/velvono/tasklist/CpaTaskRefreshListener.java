/*
 * Refresh path for the CPA list. It applies the same filter as the initial load, removing tasks
 * whose app is installed and not underway, and publishes the remaining tasks as CpaTaskItem
 * binders on the CPA refresh key. Unlike the initial load, it does not go on to request sign
 * tasks.
 */
package app.velvono.tasklist;

import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.cpa.item.CpaTaskItem;
import app.overlay.module.apk.ApkUtils;
import app.util2.EventBus;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * cpa任务列表刷新
 */
public class CpaTaskRefreshListener implements SDKManager.CpaTaskListListener {

	public final TaskListLoader loader;

	public CpaTaskRefreshListener(TaskListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onLoaded(ArrayList<CpaTaskInfo> items) {
		//cpa任务列表,去除已安装且未进行中的任务
		for (int i = 0; i < items.size(); i++) {
			if (ApkUtils.isInstalled(items.get(i).getPackageName()) && !items.get(i).isUnderway()) {
				// Stepping i back keeps the index on the element that shifted into the removed
				// slot, so consecutive matching tasks are all removed.
				items.remove(i);
				i--;
			}
		}
		final List<ItemBinder> binders = ItemBinderFactory.create(items, new CpaTaskItem());
		EventBus.instance.publish("CPA_LIST_REFRESH_RESULT_KEY", binders);
	}

}
