/*
 * Applies a published CPA task list to the activity's CPA tab. An empty list switches the pager to
 * page 0 and shows the empty layout. A non-empty list is stored in activity.cpaTasks and replaces
 * the adapter's items. After finishing the refresh indicators, it compares activity.asoTasks and
 * activity.cpaTasks, which the two list observers fill, to pick the starting tab once both lists
 * are non-empty.
 */
package app.velvono.tasklist;

import android.view.View;

import app.overlay.list.ItemBinder;
import app.util2.EventBus;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class CpaListObserver implements EventBus.Callback {

	public final AsoAndCpaTaskListActivity activity;
	public CpaListObserver(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Object data) {
		// 将任务线程中的数据加在当前页面的item中
		List<ItemBinder> dataList = (List<ItemBinder>) data;
		if (dataList.isEmpty()) {
			activity.tabPager.setCurrentItem(0);
			activity.cpaRefreshLayout.setVisibility(View.GONE);
			activity.cpaRecycler.setVisibility(View.GONE);
			activity.cpaEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			activity.cpaRefreshLayout.setVisibility(View.VISIBLE);
			activity.cpaRecycler.setVisibility(View.VISIBLE);
			activity.cpaEmptyLayout.setVisibility(View.GONE);
			activity.cpaTasks = dataList;
			List<ItemBinder> oldItems = activity.cpaAdapter.items;
			// A null old list or a change in size goes straight to replacing the items with a
			// single full notification.
			if (oldItems != null && oldItems.size() == dataList.size()) {
				// 两次数据大小一致, 进入比较逻辑
				// 找出哪些Item中的数据发生变化, 记录下来, 避免全部刷新
				List<ItemBinder> items = activity.cpaAdapter.items;
				// On the same-size path the adapter's items are replaced and fully notified right
				// here, so every non-empty result triggers at least one notifyDataSetChanged.
				items.clear();
				items.addAll(dataList);
				activity.cpaAdapter.notifyDataSetChanged();

				List<Integer> changedPositions = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					if (i >= oldItems.size()) {
						changedPositions.add(i);
					} else {
						CpaTaskInfo newTask = (CpaTaskInfo) dataList.get(i).getItemData();
						CpaTaskInfo oldTask = (CpaTaskInfo) oldItems.get(i).getItemData();
						// A row counts as changed when its id, underway flag, surplus count or
						// locked task id differs.
						if (newTask.getId() != oldTask.getId() || newTask.isUnderway() != oldTask.isUnderway()
								|| newTask.getSurplusCount() != oldTask.getSurplusCount()
								|| newTask.getLockedTaskId() != oldTask.getLockedTaskId()) {
							changedPositions.add(i);
						}
					}
				}
				List<ItemBinder> newItems = activity.cpaAdapter.items;
				newItems.clear();
				newItems.addAll(dataList);
				if (changedPositions.size() == dataList.size()) {
					activity.cpaAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < changedPositions.size(); i++) {
						activity.cpaAdapter.notifyItemChanged(changedPositions.get(i));
					}
				}
			} else {
				List<ItemBinder> items = activity.cpaAdapter.items;
				items.clear();
				items.addAll(dataList);
				activity.cpaAdapter.notifyDataSetChanged();
			}
		}
		activity.cpaRefreshLayout.finishRefresh();
		activity.cpaRefreshLayout.finishLoadMore(false);
		// Runs only once: setting isLoading makes later events skip this block. Both lists must
		// also be non-empty, which requires the ASO observer to have stored asoTasks already.
		if (!activity.isLoading && !activity.asoTasks.isEmpty() && !activity.cpaTasks.isEmpty()){
			activity.isLoading = true;
			// The larger list decides the page, and a tie goes to page 0: 5 ASO and 3 CPA tasks
			// select page 0, while 2 ASO and 4 CPA tasks select page 1.
			if (activity.asoTasks.size() >= activity.cpaTasks.size()){
				activity.tabPager.setCurrentItem(0);
			} else {
				activity.tabPager.setCurrentItem(1);
			}
		}
	}
}
