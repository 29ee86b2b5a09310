/*
 * Binds one MyTaskInfo item to the mine-task row layout: icon, shortened app name, notes, and a
 * time tip split into a title and a value. Items of any other type are left unbound.
 */
package app.mytask.list.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.module.mytask.list.MyTaskInfo;
import com.yj.mcsdk.recycler.IHolder;

import app.overlay.image.ImageLoader;
import app.sdk.core.adapter.TaskListAdapter;
import app.overlay.list.ItemBinder;

import java.util.List;

public class MyTaskItemBinder implements ItemBinder {
    @Override
    public int getLayoutId(int position, Object item, List<ItemBinder> binders) {
        return R.layout.mc_item_mine_task;
    }

    @Override
    public void bind(TaskListAdapter adapter, IHolder holder, Object item, int position, List<ItemBinder> binders) {
        if (item instanceof MyTaskInfo) {
            MyTaskInfo info = (MyTaskInfo) item;

            ImageLoader.getInstance().load(info.getAppIcon(), (ImageView) holder.getView(R.id.iv_icon));

            String short_label = info.getAppName();
            // Names longer than 5 characters are cut to 5 plus "...", so for example "Weather Pro"
            // shows as "Weath...".
            if (short_label.length() > 5) {
                short_label = short_label.substring(0, 5) + "...";
            }

            ((TextView) holder.getView(R.id.tv_title)).setText(short_label);
            ((TextView) holder.getView(R.id.tv_notes)).setText(info.getNotes());
            // The tip must contain a full-width colon: the text before it becomes the time title
            // and the text after it the time value.
            String[] timeTip = info.getTimeTip().split("：");
            ((TextView) holder.getView(R.id.tv_time_title)).setText(timeTip[0]);
            ((TextView) holder.getView(R.id.tv_time)).setText(timeTip[1]);

        }
    }

    @Override
    public Object getItemData() {
        // The binder is its own item data, so one instance carries both the layout choice and the
        // binding.
        return this;
    }
}
