/*
 * Collects sign-in tasks from the SDK callback. It appends the plain, total and continuous lists
 * to the shared mergedList in that order and records each group's size in the static
 * TaskListCounts fields. It then wraps the whole merged list with SignTaskViewBinder and publishes
 * it under the sign refresh key. mergedList is not cleared here, so entries already in it stay
 * ahead of the new ones.
 */
package app.cpa.list.listener;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import app.util2.EventBus;
import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.sign.item.SignTaskViewBinder;

import java.util.ArrayList;
import java.util.List;

public class SignTaskListLoadedListener implements SDKManager.SignTaskListListener {

    public final TaskListCounts stats;
    public final ArrayList mergedList;

    public SignTaskListLoadedListener(TaskListCounts stats, ArrayList mergedList) {
        this.stats = stats;
        this.mergedList = mergedList;
    }

    @Override
    public void onLoaded(ArrayList<SignTaskInfo> signTaskList, ArrayList<SignTaskInfo> totalSignTaskList, ArrayList<SignTaskInfo> continueSignTaskList) {
        mergedList.addAll(signTaskList);
        mergedList.addAll(totalSignTaskList);
        mergedList.addAll(continueSignTaskList);
        stats.firstSignCount = signTaskList.size();
        stats.secondSignCount = totalSignTaskList.size();
        stats.thirdSignCount = continueSignTaskList.size();
        List<ItemBinder> signItemList = ItemBinderFactory.create(mergedList, new SignTaskViewBinder());
        EventBus.INSTANCE.publish("SIGN_LIST_REFRESH_RESULT_KEY", signItemList);
    }

}
