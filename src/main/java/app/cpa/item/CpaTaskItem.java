/*
 * Binds one CPA task record into a recycled list row: it loads the icon, shortens the title, picks
 * one of three badge views by task type, shows the remaining count, shows either an in-progress
 * label or the price, and sets a row click. The list adapter calls bind with the row's data and
 * the full item list. The click handler searches that same list for the task's locked prerequisite
 * and passes it to the SDK when opening the task. The class holds no fields, so bind depends only
 * on its arguments.
 */
package app.cpa.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.recycler.IHolder;

import app.sdk.core.adapter.TaskListAdapter;
import app.overlay.list.ItemBinder;
import app.overlay.image.ImageLoader;

import java.util.List;

/**
 * CpaTask对象绑定View
 */
public class CpaTaskItem implements ItemBinder {

    @Override
    public int getLayoutId(int index, Object data, List<ItemBinder> items) {
        // Every row uses this one layout, whatever the index or data.
        return R.layout.mc_item_cpa_task;
    }

    @Override
    public void bind(TaskListAdapter adapter, final IHolder holder, Object data, int index, final List<ItemBinder> items) {
        // Data of any other type leaves the recycled row as a previous bind set it.
        if (data instanceof CpaTaskInfo) {
            final CpaTaskInfo taskInfo = (CpaTaskInfo) data;
            ImageLoader.getInstance().load(taskInfo.getTaskIcon(), (ImageView) holder.getView(R.id.iv_icon));
            String taskName = taskInfo.getTaskName();
            // A title longer than five characters is cut to its first five characters plus "...",
            // so a nine-character name shows five characters and the ellipsis. A null name goes to
            // setText unchanged.
            if (taskName != null && taskName.length() > 5) {
                taskName = taskName.substring(0, 5) + "...";
            }
            ((TextView) (holder.getView(R.id.tv_title))).setText(taskName);
            // Type 1 shows only the download badge, 2 only the real-name badge and 3 only the
            // attention badge; 4 hides all three. Any other type leaves the badges as a previously
            // bound row left them.
            if (taskInfo.getTaskType() == 1) {
                holder.getView(R.id.download).setVisibility(View.VISIBLE);
                holder.getView(R.id.realname).setVisibility(View.GONE);
                holder.getView(R.id.attention).setVisibility(View.GONE);
            } else if (taskInfo.getTaskType() == 2) {
                holder.getView(R.id.download).setVisibility(View.GONE);
                holder.getView(R.id.realname).setVisibility(View.VISIBLE);
                holder.getView(R.id.attention).setVisibility(View.GONE);
            } else if (taskInfo.getTaskType() == 3) {
                holder.getView(R.id.download).setVisibility(View.GONE);
                holder.getView(R.id.realname).setVisibility(View.GONE);
                holder.getView(R.id.attention).setVisibility(View.VISIBLE);
            } else if (taskInfo.getTaskType() == 4) {
                holder.getView(R.id.download).setVisibility(View.GONE);
                holder.getView(R.id.realname).setVisibility(View.GONE);
                holder.getView(R.id.attention).setVisibility(View.GONE);
            }
            // A zero or negative surplus hides the remaining block with INVISIBLE, so it still
            // takes its space and the row layout does not shift.
            if (taskInfo.getSurplusCount() <= 0) {
                holder.getView(R.id.ll_remain).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.ll_remain).setVisibility(View.VISIBLE);
                int remainCount = taskInfo.getSurplusCount();
                ((TextView) holder.getView(R.id.tv_remain_num)).setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
                // A count above 10000 is shown in units of ten thousand using integer division, so
                // 25000 shows "2w"; exactly 10000 shows "10000".
                if (remainCount > 10000) {
                    ((TextView) holder.getView(R.id.tv_remain_num)).setText(taskInfo.getSurplusCount() / 10000 + "w");
                } else {
                    ((TextView) holder.getView(R.id.tv_remain_num)).setText(taskInfo.getSurplusCount() + "");
                }
            }
            if (taskInfo.isSignInTask()) {
                holder.getView(R.id.tv_sign).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_sign).setVisibility(View.GONE);
            }
            // An in-progress task shows the status label instead of the price. Otherwise the price
            // is tinted with the theme color and shown.
            if (taskInfo.isUnderway()) {
                holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_price).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_status).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_price)).setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
                holder.getView(R.id.tv_price).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_price)).setText(taskInfo.getPriceDes());
            }
            // taskInfo and items are captured as final, so a click opens the task bound here and
            // searches the list passed to this bind.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开任务，并传入其锁定的前置任务
                    SDKManager.get().openCpaTask(view.getContext(), taskInfo, getLockedTask(taskInfo.getLockedTaskId(), items));
                }
            });
        }
    }

    /**
     * Searches the item list in order for the entry whose task id equals lockedTaskId. A zero or
     * negative id means no prerequisite and returns null at once, as does an id that is not found.
     * Each item's data is cast to CpaTaskInfo, so every entry in the list must carry a
     * CpaTaskInfo.
     */
    private CpaTaskInfo getLockedTask(int lockedTaskId, final List<ItemBinder> items) {
        if (lockedTaskId > 0) {
            for (int index = 0; index < items.size(); index++) {
                if (((CpaTaskInfo) items.get(index).getItemData()).getId() == lockedTaskId) {
                    return (CpaTaskInfo) items.get(index).getItemData();
                }
            }
        }
        return null;
    }

    /**
     * Returns the binder object itself, not a task record.
     */
    @Override
    public Object getItemData() {
        return this;
    }

}
