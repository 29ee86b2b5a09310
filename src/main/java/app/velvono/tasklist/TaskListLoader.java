/*
 * Starts a full task load. It requests ASO tasks and publishes them on the ASO refresh key. It
 * also requests CPA tasks through CpaTaskLoadedListener, which then requests sign tasks. The sign
 * listeners write the static group counts for the sign list.
 */
package app.velvono.tasklist;

import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.overlay.RequestParamBuilder;
import app.util2.EventBus;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 *  加载数据  asoTasks cpaTasks signTasks
 */
public class TaskListLoader {

	/**
	 * Sizes of the three sign-task groups from the latest sign load; they are static, so all
	 * loader instances share them.
	 */
	public static int firstGroupCount;
	public static int secondGroupCount;
	public static int thirdGroupCount;

	private final ArrayList<AsoTaskInfo> asoTasks = new ArrayList<AsoTaskInfo>();

	public void loadTasks(){
		// A new list is created on each call, so sign tasks from an earlier load are not carried
		// into this load's sign list.
		final ArrayList<Object> collectedTasks = new ArrayList<Object>(); // 签到
		//请求任务列表，刷新页面
		RequestParamBuilder.getInstance().requestAsoTasks(new SDKManager.AsoTaskListListener() {
			@Override
			public void onLoaded(ArrayList<AsoTaskInfo> items) {
				List<ItemBinder> binders = ItemBinderFactory.create(items,new TaskItemBinder());
				EventBus.instance.publish("ASO_LIST_REFRESH_RESULT_KEY", binders);
			}
		});
		RequestParamBuilder.getInstance().requestCpaTasks(new CpaTaskLoadedListener(this, collectedTasks));
	}

}
