/*
 * Applies a published CPA item list to the activity's CPA tab. An empty list swaps the refresh
 * layout and recycler for the empty view. Otherwise the adapter's items are replaced with the new
 * list. When the sizes match, it also compares mergeList position by position against the
 * adapter's list to collect indices. Both paths end the pull-to-refresh and turn off load-more.
 */
package app.cpa.list.listener;

import android.view.View;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

import app.util2.EventBus;
import app.overlay.list.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class CpaTaskListRefreshCallback implements EventBus.Callback {

    public final CpaTaskListActivity activity;

    public CpaTaskListRefreshCallback(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Object result) {
        // The event payload must be a list of ItemBinder; any other type fails this cast.
        List<ItemBinder> mergeList = (List<ItemBinder>) result;
        if (mergeList.isEmpty()) {
            activity.cpaRefreshLayout.setVisibility(View.GONE);
            activity.cpaRecyclerView.setVisibility(View.GONE);
            activity.cpaEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            activity.cpaRefreshLayout.setVisibility(View.VISIBLE);
            activity.cpaRecyclerView.setVisibility(View.VISIBLE);
            activity.cpaEmptyLayout.setVisibility(View.GONE);
            // oldTaskList is the adapter's own list object, not a copy, so the clear and addAll
            // calls below change what it holds.
            List<ItemBinder> oldTaskList = activity.cpaAdapter.items;
            // Lists of different sizes get a single full data-set refresh.
            if (oldTaskList == null || oldTaskList.size() != mergeList.size()) {
                activity.cpaAdapter.items.clear();
                activity.cpaAdapter.items.addAll(mergeList);
                activity.cpaAdapter.notifyDataSetChanged();
            } else {
                activity.cpaAdapter.items.clear();
                activity.cpaAdapter.items.addAll(mergeList);
                activity.cpaAdapter.notifyDataSetChanged();
                // 收集内容有变化的item下标
                List<Integer> updateIndexList = new ArrayList<>();
                for (int i = 0; i < mergeList.size(); i++) {
                    if (i >= oldTaskList.size()) {
                        updateIndexList.add(i);
                    } else {
                        CpaTaskInfo newTask = (CpaTaskInfo) mergeList.get(i).getItemData();
                        CpaTaskInfo oldTask = (CpaTaskInfo) oldTaskList.get(i).getItemData();
                        // An index is collected when the task id, the in-progress flag, the
                        // surplus count or the locked task id differs at that position.
                        if (newTask.getId() != oldTask.getId() || newTask.isUnderway() != oldTask.isUnderway()
                                || newTask.getSurplusCount() != oldTask.getSurplusCount()
                                || newTask.getLockedTaskId() != oldTask.getLockedTaskId()) {
                            updateIndexList.add(i);
                        }
                    }
                }
                activity.cpaAdapter.items.clear();
                activity.cpaAdapter.items.addAll(mergeList);
                // If every position was collected, one full refresh replaces the per-item
                // notifications; otherwise each collected index is rebound on its own.
                if (updateIndexList.size() == mergeList.size()) {
                    activity.cpaAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < updateIndexList.size(); i++) {
                        activity.cpaAdapter.notifyItemChanged(updateIndexList.get(i));
                    }
                }
            }
        }
        // Runs on both the empty and the filled path, so the refresh indicator stops after every
        // result.
        activity.cpaRefreshLayout.finishRefresh();
        activity.cpaRefreshLayout.setEnableLoadMore(false);
    }
}
