/*
 * Applies a published sign-task list to the activity's sign tab. An empty list hides the list
 * views and shows the empty layout; otherwise the list replaces the adapter's items. Unlike the
 * ASO and CPA observers, it neither stores the list on the activity nor changes the pager page.
 * The refresh and load-more indicators are finished on every call.
 */
package app.velvono.tasklist;

import android.view.View;

import app.overlay.list.ItemBinder;
import app.util2.EventBus;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class SignListObserver implements EventBus.Callback {
	public final AsoAndCpaTaskListActivity activity;

	public SignListObserver(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Object data) {
		// 将任务线程中的数据加在当前页面的item中
		List<ItemBinder> dataList = (List<ItemBinder>) data;
		if (dataList.isEmpty()) {
			activity.signRefreshLayout.setVisibility(View.GONE);
			activity.signRecycler.setVisibility(View.GONE);
			activity.signEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			activity.signRefreshLayout.setVisibility(View.VISIBLE);
			activity.signRecycler.setVisibility(View.VISIBLE);
			activity.signEmptyLayout.setVisibility(View.GONE);
			List<ItemBinder> oldItems = activity.signAdapter.items;
			// A null old list or a change in size replaces the items and refreshes the whole
			// adapter.
			if (oldItems == null || oldItems.size() != dataList.size()) {
				activity.signAdapter.items.clear();
				activity.signAdapter.items.addAll(dataList);
				activity.signAdapter.notifyDataSetChanged();
			} else {
				List<ItemBinder> items = activity.signAdapter.items;
				// The same-size path also replaces the items and sends a full notification before
				// the per-row pass.
				items.clear();
				items.addAll(dataList);
				activity.signAdapter.notifyDataSetChanged();
				// 两次数据大小一致, 进入比较逻辑
				// 找出哪些Item中的数据发生变化, 记录下来, 避免全部刷新
				List<Integer> changedPositions = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					if (i >= oldItems.size()) {
						changedPositions.add(i);
					} else {
						SignTaskInfo newTask = (SignTaskInfo) dataList.get(i).getItemData();
						SignTaskInfo oldTask = (SignTaskInfo) oldItems.get(i).getItemData();
						// Sign rows are compared by id alone.
						if (newTask.getId() != oldTask.getId()) {
							changedPositions.add(i);
						}
					}
				}
				List<ItemBinder> newItems = activity.signAdapter.items;
				newItems.clear();
				newItems.addAll(dataList);
				// If every position changed, one full notification is sent; otherwise each changed
				// position gets its own notifyItemChanged.
				if (changedPositions.size() == dataList.size()) {
					activity.signAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < changedPositions.size(); i++) {
						activity.signAdapter.notifyItemChanged(changedPositions.get(i));
					}
				}
			}
		}
		activity.signRefreshLayout.finishRefresh();
		activity.signRefreshLayout.finishLoadMore(false);
	}
}
