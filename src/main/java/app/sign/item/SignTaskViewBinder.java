/*
 * Binds one row of a sign-in list that is split into three consecutive groups, sized by the labels
 * counts: rows 0 to first-1, then the next second rows, then the rest. bind shows a header on the
 * first row of each non-empty group and fills the icon, title and reward from the SignTaskInfo. It
 * then picks the click action by group: first-group rows open the task through SDKManager, and
 * later rows grey the price and only toast. getLayoutId returns one layout for every position.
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

import app.cpa.list.listener.TaskListCounts;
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
public class SignTaskViewBinder implements ItemBinder {
    /**
     * Group sizes are read on every bind, and all header positions and click groups come from
     * them, so they must match the list before rows bind. If all three are 0, no header shows and
     * every row takes the last-group toast branch.
     */
    public TaskListCounts labels = new TaskListCounts();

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

        int firstSignCount = labels.firstSignCount;
        int secondSignCount = labels.secondSignCount;
        int thirdSignCount = labels.thirdSignCount;

        // The header TextView is child 0 of the row root. It is hidden first so that only a
        // group-start row below turns it back on, and a reused holder keeps no stale header.
        final TextView tvView = (TextView) ((ViewGroup) holder.getItemView()).getChildAt(0);
        tvView.setVisibility(View.GONE);

        // The seven blocks cover each mix of non-empty groups, and each header sits at its group's
        // start index: 0, first, or first+second. For example, counts 3, 2 and 4 give headers at
        // positions 0, 3 and 5.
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
        // With no first-group rows, the tomorrow header's index first is 0, so it lands on
        // position 0. The same holds for the third header when only that group exists.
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
        // Titles over five characters keep the first five plus "...". A null name is passed
        // through as is.
        if (name != null && name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }

        ((TextView) holder.getView(R.id.tv_title)).setText(name);

        ((TextView) holder.getView(R.id.tv_price)).setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
        // If the config is not valid JSON or lacks "ShowReward", the price text is cleared.
        try {
            // For example, a config of {"ShowReward":"10"} shows "+10".
            JSONObject json = new JSONObject(taskInfo.getCurrentSignInConfig());
            String showReward = json.getString("ShowReward");
            ((TextView) holder.getView(R.id.tv_price)).setText("+" + showReward);
        } catch (JSONException e) {
            e.printStackTrace();
            ((TextView) holder.getView(R.id.tv_price)).setText("");
        }

        // With counts 3, 2 and 4, positions 0-2 open the task, 3-4 toast that it opens tomorrow,
        // and 5 onward toast the day after.
        if (position < firstSignCount) {
            holder.getView(R.id.view).setVisibility(View.GONE);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKManager.get().openSignTask(view.getContext(), taskInfo);
                }
            });
        } else {
            // Later rows swap the theme price color set above for the unselected one. Both
            // branches set this view's visibility and attach a listener, so a reused holder keeps
            // nothing from its previous row.
            holder.getView(R.id.view).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_price)).setTextColor(ContextCompat.getColor(ActivityTracker.currentContext(), R.color.mine_task_unselected));
            // Every position at or past first matches exactly one of the two ranges below.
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
                        ToastHelper.Holder.INSTANCE.show("签到任务后天开启", 0);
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
