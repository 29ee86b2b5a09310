/*
 * Binds an ASO task to a row of the choiceness-task layout: icon, shortened keyword, market name,
 * remaining count, screenshot or superior badge, and either status or price. A click opens the
 * task through SDKManager, passing along the task in the same binder list whose id matches its
 * locked task id. Only AsoTaskInfo data is bound; any other data leaves the row untouched.
 */
package app.velvono.tasklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.core.adapter.TaskListAdapter;
import app.overlay.list.ItemBinder;
import app.text.StringUtils;
import app.overlay.image.ImageLoader;
import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.recycler.IHolder;

import java.util.List;

public class TaskItemBinder implements ItemBinder {

	@Override
	public int getLayoutId(int type, Object data, List<ItemBinder> binders) {
		// Every item type and data value uses the same layout.
		return R.layout.mc_item_choiceness_task;
	}

	@Override
	public void bind(TaskListAdapter adapter, IHolder holder, Object data, int i, List<ItemBinder> binders) {
		if (data instanceof AsoTaskInfo) {
			final AsoTaskInfo taskInfo = (AsoTaskInfo) data;
			ImageLoader.getInstance().load(taskInfo.getAppIcon(), (ImageView) holder.getView(R.id.iv_icon));
			((TextView) holder.getView(R.id.tv_title)).setText(changeWord(taskInfo));
			((TextView) holder.getView(R.id.tv_channel)).setText(taskInfo.getAppMarketName());
			// INVISIBLE rather than GONE keeps the space of the remaining-count area when the
			// count is zero or negative.
			if (taskInfo.getSurplusCount() <= 0) {
				holder.getView(R.id.ll_remain).setVisibility(View.INVISIBLE);
			} else {
				holder.getView(R.id.ll_remain).setVisibility(View.VISIBLE);
				int num = taskInfo.getSurplusCount();
				((TextView) holder.getView(R.id.tv_remain_num)).setTextColor(ThemeStyleManager.Holder.instance.themeColor);
				// Counts above 10000 are shown in units of 10000 using integer division: 25000 is
				// shown as 2w, while 10000 itself is shown as 10000.
				if (num > 10000) {
					((TextView) holder.getView(R.id.tv_remain_num)).setText(taskInfo.getSurplusCount() / 10000 + "w");
				} else {
					((TextView) holder.getView(R.id.tv_remain_num)).setText(taskInfo.getSurplusCount() + "");
				}
			}
			// Both branches set each badge's visibility explicitly, so a reused holder never keeps
			// the state of a previous task.
			if (taskInfo.isScreenshot()) {
				holder.getView(R.id.screenshot).setVisibility(View.VISIBLE);
				holder.getView(R.id.superior).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.screenshot).setVisibility(View.GONE);
				holder.getView(R.id.superior).setVisibility(View.VISIBLE);
			}
			// An underway task shows the status text in place of the price.
			if (taskInfo.isUnderway()) {
				holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
				holder.getView(R.id.tv_price).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.tv_status).setVisibility(View.GONE);
				((TextView) holder.getView(R.id.tv_price)).setTextColor(ThemeStyleManager.Holder.instance.themeColor);
				holder.getView(R.id.tv_price).setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.tv_price)).setText(taskInfo.getPriceDes());
			}
			holder.getItemView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The related task is looked up only when the row is clicked, from the binder
					// list given at bind time; it is null when no task matches.
					SDKManager.get().openAsoTask(v.getContext(), taskInfo, getTaskById(taskInfo.getLockedTaskId(), binders));
				}
			});
		}
	}

	@Override
	public Object getItemData() {
		// Returns the binder instance itself.
		return this;
	}

	/**
	 * 处理关键字字数过长
	 */
	private String changeWord(AsoTaskInfo taskInfo) {
		String keyword = taskInfo.getKeyword();
		// Keywords longer than 5 characters go through StringUtils.truncate with a limit of 5 and
		// a "..." suffix; null and shorter keywords are returned unchanged.
		if (keyword != null && keyword.length() > 5) {
			keyword = StringUtils.truncate(keyword, 0, 5, new StringBuilder(), "...");
		}
		return keyword;

	}

	/**
	 * Returns the task of the first binder, in list order, whose id equals id. An id of 0 or below
	 * returns null without scanning, and so does a scan with no match. Each binder's data is cast
	 * to AsoTaskInfo.
	 */
	private AsoTaskInfo getTaskById(int id, List<ItemBinder> binders) {
		if (id > 0) {
			for (int i = 0; i < binders.size(); i++) {
				if (((AsoTaskInfo) ((ItemBinder) binders.get(i)).getItemData()).getId() == id) {
					return (AsoTaskInfo) ((ItemBinder) binders.get(i)).getItemData();
				}
			}

		}
		return null;

	}
}
