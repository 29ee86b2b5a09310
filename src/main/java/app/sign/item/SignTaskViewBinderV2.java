/*
 * Renders a sign-in task row for a list laid out as three back-to-back groups whose sizes come
 * from the loader's group counts. bind places a day header at the start of each non-empty group,
 * shows the icon, a shortened title and the reward read from the task's JSON config. It then wires
 * the click: rows in the first group open the task via SDKManager, and rows after it get a grey
 * price and a toast saying when they open.
 */
package app.sign.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.sign.SignTaskInfo;
import com.yj.mcsdk.recycler.IHolder;

import app.velvono.tasklist.TaskListLoader;
import app.util2.ToastHelper;

import app.overlay.image.ImageLoader;
import app.sdk.core.adapter.TaskListAdapter;
import app.overlay.list.ItemBinder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到 列表项
 *
 */
public class SignTaskViewBinderV2 implements ItemBinder {
    /**
     * The three group counts drive every header index and click range in bind and are read fresh
     * each time. They must be filled before rows bind; with all three at 0, no header appears and
     * every row toasts as a last-group row.
     */
    public TaskListLoader labels = new TaskListLoader();

    @Override
    public int getLayoutId(int position, Object model, List<ItemBinder> binders) {
        return R.layout.mc_item_sign_task;
    }

    @Override
    public void bind(TaskListAdapter adapter, IHolder holder, Object model, int position, List<ItemBinder> binders) {
        if (!(model instanceof SignTaskInfo)) {
            return;
        }

        final SignTaskInfo taskInfo = (SignTaskInfo) model;

        int firstSignCount = labels.firstGroupCount;
        int secondSignCount = labels.secondGroupCount;
        int thirdSignCount = labels.thirdGroupCount;

        // The row's first child is the header. It is reset to GONE on each bind so that a holder
        // reused at a non-start position shows no header.
        final TextView tvView = (TextView) ((ViewGroup) holder.getItemView()).getChildAt(0);
        tvView.setVisibility(View.GONE);

        // Each header goes at its group's start index: 0, first, or first+second. These blocks
        // pick which of them apply from which counts are non-zero. For example, counts 2, 0 and 5
        // show headers only at positions 0 and 2.
        if (firstSignCount != 0 && secondSignCount != 0 && thirdSignCount != 0) {
            //今日可做 明日可做 后天可做
            if (position == 0) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("今日签到");
            }
            if (position == firstSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("明日签到");
            }
            if (position == firstSignCount + secondSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("后日签到");
            }
        }
        if (firstSignCount != 0 && secondSignCount != 0 && thirdSignCount == 0) {
            if (position == 0) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("今日签到");
            }
            if (position == firstSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("明日签到");
            }
        }
        if (firstSignCount != 0 && secondSignCount == 0 && thirdSignCount != 0) {
            if (position == 0) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("今日签到");
            }
            if (position == firstSignCount + secondSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("后日签到");
            }
        }
        // An empty first group makes first equal 0, so the tomorrow header goes on position 0.
        // Likewise, when only the third group exists, its header is also on position 0.
        if (firstSignCount == 0 && secondSignCount != 0 && thirdSignCount != 0) {
            if (position == firstSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("明日签到");
            }
            if (position == firstSignCount + secondSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("后日签到");
            }
        }

        if (firstSignCount != 0 && secondSignCount == 0 && thirdSignCount == 0) {
            if (position == 0) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("今日签到");
            }
        }

        if (firstSignCount == 0 && secondSignCount == 0 && thirdSignCount != 0) {
            if (position == firstSignCount + secondSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("后日签到");
            }
        }

        if (firstSignCount == 0 && secondSignCount != 0 && thirdSignCount == 0) {
            if (position == firstSignCount) {
                tvView.setVisibility(View.VISIBLE);
                tvView.setText("明日签到");
            }

        }
        ImageLoader.getInstance().load(taskInfo.getTaskIcon(), (ImageView) holder.getView(R.id.iv_icon));

        String name = taskInfo.getTaskName();
        // A name longer than five characters is cut to its first five followed by "...". Null
        // stays null.
        if (name != null && name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }

        ((TextView) holder.getView(R.id.tv_title)).setText(name);

        ((TextView) holder.getView(R.id.tv_price)).setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
        // A missing "ShowReward" key or a config that is not JSON clears the price text.
        try {
            // For example, {"ShowReward":"8"} produces "+8" in the price view.
            JSONObject json = new JSONObject(taskInfo.getCurrentSignInConfig());
            String showReward = json.getString("ShowReward");
            ((TextView) holder.getView(R.id.tv_price)).setText("+" + showReward);
        } catch (JSONException e) {
            e.printStackTrace();
            ((TextView) holder.getView(R.id.tv_price)).setText("");
        }

        // Example with counts 2, 0 and 5: positions 0-1 open the task, the tomorrow range is
        // empty, and positions 2 onward toast the later-day message.
        if (position < firstSignCount) {
            holder.getView(R.id.view).setVisibility(View.GONE);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKManager.get().openSignTask(view.getContext(), taskInfo);
                }
            });
        } else {
            // The unselected color overrides the theme color applied above. Since both branches
            // set this view's visibility and a listener, rebinding a holder fully replaces its
            // earlier state.
            holder.getView(R.id.view).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_price)).setTextColor(ContextCompat.getColor(ActivityTracker.currentContext(), R.color.mine_task_unselected));
            // For any position not below first, exactly one of these two ranges holds.
            if (position >= firstSignCount && position < firstSignCount + secondSignCount) {
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastHelper.Holder.INSTANCE.show("签到任务明日开启", 0);
                    }
                });
            }
            if (position >= firstSignCount + secondSignCount) {
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastHelper.Holder.INSTANCE.show("签到任务后日开启", 0);
                    }
                });
            }

        }
    }

    @Override
    public Object getItemData() {
        return this;
    }
}
