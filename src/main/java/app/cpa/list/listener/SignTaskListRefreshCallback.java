/*
 * Applies a published sign-in item list to the activity's sign tab. An empty list swaps the
 * refresh layout and recycler for the empty view. Otherwise the adapter's items are replaced with
 * the new list. When the sizes match, it compares mergeList by task id only, position by position,
 * against the adapter's list. Both paths end the pull-to-refresh and turn off load-more.
 */
package app.cpa.list.listener;

import android.view.View;

import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import app.util2.EventBus;
import app.overlay.list.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class SignTaskListRefreshCallback implements EventBus.Callback {

    public final CpaTaskListActivity activity;

    public SignTaskListRefreshCallback(CpaTaskListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Object data) {
        // The payload must be a list of ItemBinder whose item data are SignTaskInfo, because of
        // the casts here and below.
        List<ItemBinder> mergeList = (List<ItemBinder>) data;
        if (mergeList.isEmpty()) {
            activity.signRefreshLayout.setVisibility(View.GONE);
            activity.signRecyclerView.setVisibility(View.GONE);
            activity.signEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            activity.signRefreshLayout.setVisibility(View.VISIBLE);
            activity.signRecyclerView.setVisibility(View.VISIBLE);
            activity.signEmptyLayout.setVisibility(View.GONE);
            // oldTaskList refers to the adapter's own list, so the clear and addAll calls below
            // replace its contents as well.
            List<ItemBinder> oldTaskList = activity.signAdapter.items;
            // Lists of different sizes get a single full data-set refresh.
            if (oldTaskList == null || oldTaskList.size() != mergeList.size()) {
                activity.signAdapter.items.clear();
                activity.signAdapter.items.addAll(mergeList);
                activity.signAdapter.notifyDataSetChanged();
            } else {
                activity.signAdapter.items.clear();
                activity.signAdapter.items.addAll(mergeList);
                activity.signAdapter.notifyDataSetChanged();
                // 收集内容有变化的item下标
                List<Integer> updateIndexList = new ArrayList<>();
                for (int i = 0; i < mergeList.size(); i++) {
                    if (i >= oldTaskList.size()) {
                        updateIndexList.add(i);
                    } else {
                        SignTaskInfo newTask = (SignTaskInfo) mergeList.get(i).getItemData();
                        SignTaskInfo oldTask = (SignTaskInfo) oldTaskList.get(i).getItemData();
                        // Only the task id is compared here, unlike the CPA tab, which also checks
                        // the in-progress flag, the surplus count and the locked task id.
                        if (newTask.getId() != oldTask.getId()) {
                            updateIndexList.add(i);
                        }
                    }
                }
                activity.signAdapter.items.clear();
                activity.signAdapter.items.addAll(mergeList);
                // If every position was collected, one full refresh is used; otherwise each
                // collected index is notified on its own.
                if (updateIndexList.size() == mergeList.size()) {
                    activity.signAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < updateIndexList.size(); i++) {
                        activity.signAdapter.notifyItemChanged(updateIndexList.get(i));
                    }
                }
            }
        }
        // Runs on both the empty and the filled path, so the refresh indicator stops after every
        // result.
        activity.signRefreshLayout.finishRefresh();
        activity.signRefreshLayout.setEnableLoadMore(false);
    }
}
