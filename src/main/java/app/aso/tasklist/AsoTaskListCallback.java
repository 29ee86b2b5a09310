/*
 * Applies a newly delivered list of task rows to the activity's adapter, or shows an empty-state
 * image when the list is empty. When the new list is as long as the shown one, each row's task id,
 * underway flag, surplus count and locked task id are compared, and only changed positions are
 * notified. If every position changed, the whole data set is notified instead, and any length
 * mismatch also triggers a full refresh. In both branches the pull-to-refresh indicator is
 * finished and pull refresh is switched off.
 */
package app.aso.tasklist;

import android.view.View;

import com.yj.mcsdk.R;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;

import app.util2.EventBus;

import app.overlay.list.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class AsoTaskListCallback implements EventBus.Callback {
    private final AsoTaskListActivity activity;

    public AsoTaskListCallback(AsoTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {
        // The payload is cast unchecked; a null payload falls through to the empty-state branch.
        List<? extends ItemBinder> items = (List<? extends ItemBinder>) data;
        if (items != null && items.size() > 0) {
            activity.refreshLayout.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            List<? extends ItemBinder> currentItems = activity.adapter.items;
            if (currentItems != null && currentItems.size() == items.size()) {
                // positions whose task differs from the one currently shown
                List<Integer> indexes = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    // This cannot be true while both sizes are equal, so every index reaches the
                    // field comparison.
                    if (i >= currentItems.size()) {
                        indexes.add(i);
                    } else {
                        AsoTaskInfo info = (AsoTaskInfo) items.get(i).getItemData();
                        AsoTaskInfo currentInfo = (AsoTaskInfo) currentItems.get(i).getItemData();
                        // Each row's item data must be an AsoTaskInfo or the casts throw; a change
                        // in any other field leaves the row unnotified.
                        if (info.getId() != currentInfo.getId() || info.isUnderway() != currentInfo.isUnderway()
                                || info.getSurplusCount() != currentInfo.getSurplusCount()
                                || info.getLockedTaskId() != currentInfo.getLockedTaskId()) {
                            indexes.add(i);
                        }
                    }
                }
                // The diff has to be built before this clear, because currentItems is the same
                // list object being cleared.
                activity.adapter.items.clear();
                activity.adapter.items.addAll(items);
                // For example, with 5 rows: all 5 changed gives one full notify, 2 changed gives
                // two notifyItemChanged calls, and none changed notifies nothing.
                if (indexes.size() == items.size()) {
                    activity.adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < indexes.size(); i++) {
                        activity.adapter.notifyItemChanged(indexes.get(i));
                    }
                }
            } else {
                activity.adapter.items.clear();
                activity.adapter.items.addAll(items);
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            activity.refreshLayout.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.noDataImage.setImageResource(R.drawable.no_task_list);
        }
        // Runs in both branches: ends the refresh animation and disables further pulls.
        activity.refreshLayout.finishRefresh();
        activity.refreshLayout.setEnableRefresh(false);
    }
}
