/*
 * Binds an ASO task to a list row: icon, shortened keyword, market name, remaining count, a
 * screenshot or superior badge, and either an in-progress status or the price. Clicking the row
 * opens the task through the SDK manager, together with the locked task it points to, found by id
 * among the same list's items. Items that are not AsoTaskInfo leave the row unbound.
 */
package app.aso.tasklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.recycler.IHolder;

import app.overlay.image.ImageLoader;
import app.sdk.core.adapter.TaskListAdapter;
import app.overlay.list.ItemBinder;

import java.util.List;

public class TaskItemBinder implements ItemBinder {
    @Override
    public int getLayoutId(int viewType, Object item, List<ItemBinder> list) {
        int layout = R.layout.mc_item_choiceness_task;
        return layout;
    }

    @Override
    public Object getItemData() {
        return this;
    }

    @Override
    public void bind(TaskListAdapter adapter, IHolder holder, Object item, int i, final List<ItemBinder> list) {
        if (item instanceof AsoTaskInfo) {
            final AsoTaskInfo info = (AsoTaskInfo) item;
            ImageView iconImageView = (ImageView) holder.getView(R.id.iv_icon);
            ImageLoader.getInstance().load(info.getAppIcon(), iconImageView);

            String title = info.getKeyword();
            // Keywords longer than five characters are cut to their first five plus "...".
            // Example: a seven-character keyword shows five characters and the ellipsis.
            if (title != null && title.length() > 5) {
                title = title.substring(0, 5) + "...";
            }
            TextView titleTextView = (TextView) holder.getView(R.id.tv_title);
            titleTextView.setText(title);
            TextView chanelTextView = (TextView) holder.getView(R.id.tv_channel);
            chanelTextView.setText(info.getAppMarketName());
            // Zero or negative counts hide the counter with INVISIBLE, which keeps its layout
            // space, so the row does not shift.
            if (info.getSurplusCount() <= 0) {
                holder.getView(R.id.ll_remain).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.ll_remain).setVisibility(View.VISIBLE);
                int surplusCount = info.getSurplusCount();
                TextView cntTextView = (TextView) holder.getView(R.id.tv_remain_num);
                cntTextView.setTextColor(ThemeStyleManager.Holder.instance.themeColor);
                // Counts above 10000 are shown in units of ten thousand with a "w" suffix,
                // truncated by integer division: 25800 shows as 2w, while exactly 10000 is shown
                // in full.
                if (surplusCount > 10000) {
                    cntTextView.setText("" + (info.getSurplusCount() / 10000) + "w");
                } else {
                    cntTextView.setText("" + info.getSurplusCount());
                }
            }
            if (info.isScreenshot()) {
                holder.getView(R.id.screenshot).setVisibility(View.VISIBLE);
                holder.getView(R.id.superior).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.screenshot).setVisibility(View.GONE);
                holder.getView(R.id.superior).setVisibility(View.VISIBLE);
            }

            // An underway task shows its status label in place of the price.
            if (info.isUnderway()) {
                holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_price).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_status).setVisibility(View.GONE);
                TextView priceTextView = (TextView) holder.getView(R.id.tv_price);
                priceTextView.setTextColor(ThemeStyleManager.Holder.instance.themeColor);
                priceTextView.setVisibility(View.VISIBLE);
                priceTextView.setText(info.getPriceDes());
            }
            // The listener captures the info and list from this bind call, so the locked-task
            // lookup runs against that list at click time.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKManager.get().openAsoTask(view.getContext(), info, findLockedTask(info.getLockedTaskId(), list));
                }
            });
        }
    }

    private AsoTaskInfo findLockedTask(int id, List<ItemBinder> list) {
        // An id of zero or below means no locked task and returns null without scanning. Otherwise
        // the first matching id wins, and no match also returns null.
        if (id > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Every entry's item data is cast to AsoTaskInfo, so each entry in the list passed
                // to bind must yield task info.
                if (((AsoTaskInfo) list.get(i).getItemData()).getId() == id) {
                    return (AsoTaskInfo) list.get(i).getItemData();
                }
            }
        }
        return null;
    }
}
