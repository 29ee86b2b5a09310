/*
 * Final step of the initial load chain. It appends the three sign-task groups, in order, to the
 * list shared with the CPA listener and records each group's size in TaskListLoader's static
 * counts. It then publishes the whole list as SignTaskViewBinderV2 binders on the sign refresh
 * key.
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
 *  加载任务类型 签到
 */
public class SignTaskLoadedListener implements SDKManager.SignTaskListListener {

	public final CpaTaskLoadedListener cpaListener;

	public SignTaskLoadedListener(CpaTaskLoadedListener cpaListener) {
		this.cpaListener = cpaListener;
	}

	@Override
	public void onLoaded(ArrayList<SignTaskInfo> signTaskInfos, ArrayList<SignTaskInfo> signTaskInfos2, ArrayList<SignTaskInfo> signTaskInfos3) {
		//签到列表
		cpaListener.collectedTasks.addAll(signTaskInfos);
		cpaListener.collectedTasks.addAll(signTaskInfos2);
		cpaListener.collectedTasks.addAll(signTaskInfos3);
		// When the list starts empty, the counts mark the group boundaries: sizes 2, 3 and 1 put
		// the first group at positions 0 to 1, the second at 2 to 4 and the third at 5.
		TaskListLoader.firstGroupCount = signTaskInfos.size();
		TaskListLoader.secondGroupCount = signTaskInfos2.size();
		TaskListLoader.thirdGroupCount = signTaskInfos3.size();
		List<ItemBinder> binders = ItemBinderFactory.create(cpaListener.collectedTasks, new SignTaskViewBinderV2());
		EventBus.instance.publish("SIGN_LIST_REFRESH_RESULT_KEY", binders);
	}
}
