/*
 * Refresh path for the sign list. It appends the three sign-task groups, in order, to the list
 * supplied by the caller and stores the group sizes in TaskListLoader's static counts. It then
 * publishes the entire list as SignTaskViewBinderV2 binders on the sign refresh key.
 */
package app.velvono.tasklist;

import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.sign.item.SignTaskViewBinderV2;
import app.util2.EventBus;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 签到
 */
public class SignTaskRefreshListener implements SDKManager.SignTaskListListener {

	public final TaskListLoader loader;
	public final ArrayList<Object> collectedTasks;

	public SignTaskRefreshListener(TaskListLoader loader, ArrayList<Object> collectedTasks) {
		this.loader = loader;
		this.collectedTasks = collectedTasks;
	}


	@Override
	public void onLoaded(ArrayList<SignTaskInfo> signTaskInfos, ArrayList<SignTaskInfo> signTaskInfos2, ArrayList<SignTaskInfo> signTaskInfos3) {
		//签到列表
		collectedTasks.addAll(signTaskInfos);
		collectedTasks.addAll(signTaskInfos2);
		collectedTasks.addAll(signTaskInfos3);
		TaskListLoader.firstGroupCount = signTaskInfos.size();
		TaskListLoader.secondGroupCount = signTaskInfos2.size();
		TaskListLoader.thirdGroupCount = signTaskInfos3.size();
		List<ItemBinder> binders = ItemBinderFactory.create(collectedTasks,new SignTaskViewBinderV2());
		EventBus.instance.publish("SIGN_LIST_REFRESH_RESULT_KEY", binders);
	}
}
