/*
 * Handles a loaded CPA task list. It removes installed tasks that are not in progress and
 * publishes the rest as list items under the CPA refresh key. It then requests sign-in tasks, and
 * the nested callback merges three sign lists into the shared mergedList and publishes them under
 * the sign refresh key. The sign request starts only after the CPA items are published.
 */
package app.cpa.list.listener;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import app.overlay.RequestParamBuilder;
import app.util2.EventBus;
import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.cpa.item.CpaTaskItem;
import app.sign.item.SignTaskViewBinder;
import app.overlay.module.apk.ApkUtils;

import java.util.ArrayList;
import java.util.List;

public class CpaTaskListLoadedListener implements SDKManager.CpaTaskListListener {

    public final TaskListCounts stats;
    /**
     * A raw list shared with the caller; sign tasks are appended to it and it is not cleared here.
     */
    public final ArrayList mergedList;

    public CpaTaskListLoadedListener(TaskListCounts stats, ArrayList mergedList) {
        this.stats = stats;
        this.mergedList = mergedList;
    }

    @Override
    public void onLoaded(final ArrayList<CpaTaskInfo> taskList) {
        for (int i = 0; i < taskList.size(); i++) {
            // Stepping i back after a removal re-checks the element that shifted into slot i. The
            // caller's list is edited in place.
            if (ApkUtils.isInstalled(taskList.get(i).getPackageName()) && !taskList.get(i).isUnderway()) {
                taskList.remove(i);
                i--;
            }
        }
        List<ItemBinder> cpaItemList = ItemBinderFactory.create(taskList, new CpaTaskItem());
        EventBus.INSTANCE.publish("CPA_LIST_REFRESH_RESULT_KEY", cpaItemList);
        RequestParamBuilder.getInstance().loadSignTasks(new SDKManager.SignTaskListListener() {
            @Override
            public void onLoaded(ArrayList<SignTaskInfo> signTaskList, ArrayList<SignTaskInfo> totalSignTaskList, ArrayList<SignTaskInfo> continueSignTaskList) {
                // The order is plain sign tasks, then total, then continuous, and the sizes below
                // are recorded in that order.
                mergedList.addAll(signTaskList);
                mergedList.addAll(totalSignTaskList);
                mergedList.addAll(continueSignTaskList);
                // These fields are static, so every TaskListCounts shares the same counts.
                stats.firstSignCount = signTaskList.size();
                stats.secondSignCount = totalSignTaskList.size();
                stats.thirdSignCount = continueSignTaskList.size();
                List<ItemBinder> signItemList = ItemBinderFactory.create(mergedList, new SignTaskViewBinder());
                EventBus.INSTANCE.publish("SIGN_LIST_REFRESH_RESULT_KEY", signItemList);
            }
        });
    }
}
