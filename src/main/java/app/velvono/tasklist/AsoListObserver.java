/*
 * Applies a published ASO task list to the activity's ASO tab. An empty list switches the pager to
 * page 1 and shows the empty layout. Otherwise the list is stored in activity.asoTasks and
 * replaces the adapter's items. When the old and new lists have the same size, tasks are compared
 * position by position so only changed rows are notified; any other case gets a full refresh. The
 * refresh and load-more indicators are finished on every call, including empty results.
 */
package app.velvono.tasklist;

import android.view.View;

import app.overlay.list.ItemBinder;
import app.util2.EventBus;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;

import java.util.ArrayList;
import java.util.List;

public class AsoListObserver implements EventBus.Callback {

	public final AsoAndCpaTaskListActivity activity;
	public AsoListObserver(AsoAndCpaTaskListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Object data) {
		//将任务线程中的数据加在当前页面的item中
		List<ItemBinder> dataList = (List<ItemBinder>) data;
		if (dataList.isEmpty()) {
			activity.tabPager.setCurrentItem(1);
			activity.asoRefreshLayout.setVisibility(View.GONE);
			activity.asoRecycler.setVisibility(View.GONE);
			activity.asoEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			activity.asoRefreshLayout.setVisibility(View.VISIBLE);
			activity.asoRecycler.setVisibility(View.VISIBLE);
			activity.asoEmptyLayout.setVisibility(View.GONE);
			activity.asoTasks = dataList;
			List<ItemBinder> oldItems = activity.asoAdapter.items;
			// The position-by-position comparison needs both lists to be the same size; a null or
			// differently sized old list takes the full-refresh branch below.
			if (oldItems != null && oldItems.size() == dataList.size()) {
				// 两次数据大小一致, 进入比较逻辑
				// 找出哪些Item中的数据发生变化, 记录下来, 避免全部刷新
				List<Integer> changedPositions = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					if (i >= oldItems.size()) {
						changedPositions.add(i);
					} else {
						AsoTaskInfo newTask = (AsoTaskInfo) dataList.get(i).getItemData();
						AsoTaskInfo oldTask = (AsoTaskInfo) oldItems.get(i).getItemData();
						// A row counts as changed when its id, underway flag, surplus count or
						// locked task id differs; a change in any other field, such as the price
						// text, does not cause a row update.
						if (newTask.getId() != oldTask.getId() || newTask.isUnderway() != oldTask.isUnderway()
								|| newTask.getSurplusCount() != oldTask.getSurplusCount()
								|| newTask.getLockedTaskId() != oldTask.getLockedTaskId()) {
							changedPositions.add(i);
						}
					}
				}
				// The comparison has to finish before this point, because oldItems is the same
				// list object as the adapter's items and clearing it erases the old data.
				List<ItemBinder> items = activity.asoAdapter.items;
				items.clear();
				items.addAll(dataList);
				// If every position changed, one full notification replaces the per-row ones. For
				// example, 4 tasks with changes at 1 and 3 send two notifyItemChanged calls,
				// changes at 0 to 3 send notifyDataSetChanged, and no changes send nothing.
				if (changedPositions.size() == dataList.size()) {
					activity.asoAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < changedPositions.size(); i++) {
						activity.asoAdapter.notifyItemChanged(changedPositions.get(i));
					}
				}
			} else {
				activity.asoAdapter.items.clear();
				activity.asoAdapter.items.addAll(dataList);
				activity.asoAdapter.notifyDataSetChanged();
			}
		}
		activity.asoRefreshLayout.finishRefresh();
		activity.asoRefreshLayout.finishLoadMore(false);
	}
}
