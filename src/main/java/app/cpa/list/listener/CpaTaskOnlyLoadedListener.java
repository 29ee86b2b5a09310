/*
 * Handles a loaded CPA task list when no sign-in load follows. It drops tasks whose package is
 * installed and not in progress, wraps the rest with CpaTaskItem and publishes them under the CPA
 * refresh key. The stats reference is kept but not written.
 */
package app.cpa.list.listener;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import app.util2.EventBus;
import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.cpa.item.CpaTaskItem;
import app.overlay.module.apk.ApkUtils;

import java.util.ArrayList;
import java.util.List;

public class CpaTaskOnlyLoadedListener implements SDKManager.CpaTaskListListener {

    public final TaskListCounts stats;

    public CpaTaskOnlyLoadedListener(TaskListCounts stats) {
        this.stats = stats;
    }

    @Override
    public void onLoaded(final ArrayList<CpaTaskInfo> taskList) {
        // Decrementing i after remove re-checks the element that shifted into slot i. The list is
        // edited in place.
        for (int i = 0; i < taskList.size(); i++) {
            if (ApkUtils.isInstalled(taskList.get(i).getPackageName()) && !taskList.get(i).isUnderway()) {
                taskList.remove(i);
                i--;
            }
        }
        List<ItemBinder> cpaItemList = ItemBinderFactory.create(taskList, new CpaTaskItem());
        EventBus.INSTANCE.publish("CPA_LIST_REFRESH_RESULT_KEY", cpaItemList);
    }

}
