/*
 * Handles the ad request started by CpaTaskPage.loadAds and picks one of three dialogs. With no
 * ads and no next task, it shows a plain finished notice. With no ads but a next task, it shows a
 * card offering that task. With ads, it shows a completion dialog with the first ad's banner and a
 * two-part reward line. Every close path finishes host.activity. The next-task confirm also starts
 * a step chain for the new task, and the ad confirm reports the ad and opens its URL in
 * WebViewActivity.
 */
package app.cpa.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.cpa.task.wait.CpaTaskDetailWaitAction;
import app.dialog.CpaClickListener;
import app.dialog.CpaDialog;
import app.dialog.ConfirmClickListener;
import app.dialog.NoticeDialog;
import app.flow.step.StepRegistry;
import app.overlay.image.ImageLoader;
import app.overlay.RequestParamBuilder;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.ad.WebViewActivity;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;

import java.util.ArrayList;

public class TaskLoadListener implements SDKManager.AdListener {
    public final CpaTaskPage host;

    public TaskLoadListener(CpaTaskPage host) {
        this.host = host;
    }

    @Override
    public void onLoad(ArrayList<AdInfo> ads, AsoTaskInfoImpl asoTaskInfoImpl,
                       CpaTaskInfoImpl taskInfo) {
        if (ads.isEmpty()) {
            // No ads: show the finished dialog, or offer the next task if there is one.
            if(taskInfo==null){
                // Both cancelling and pressing the confirm button finish the host activity, so
                // this notice always ends the page.
                final NoticeDialog dialog = NoticeDialog.builder(host.activity);
                dialog.titleText.setText("任务已完成");
                dialog.titleText.setVisibility(View.VISIBLE);
                dialog.setFlagImage(R.drawable.task_finish);
                dialog.setCancelCallback(new NoticeDialog.CancelCallback() {
                    @Override public void onCancel() {
                        host.activity.finish();
                    }
                });
                dialog.confirmButton.setText("继续赚钱");
                dialog.confirmButton.setOnClickListener(
                        new ConfirmClickListener(dialog, new NoticeDialog.ConfirmCallback() {
                            @Override public void onConfirm() {
                                host.activity.finish();
                            }
                        })
                );
                dialog.show();
            }else{
                CpaDialog dialog = CpaDialog.builder(host.activity);
                ImageLoader.getInstance().load(taskInfo.getTaskIcon(), dialog.iconImage);
                String taskName = taskInfo.getTaskName();
                // Only the first three characters of the task name are shown.
                String shownName = taskName != null && taskName.length() > 3
                        ? taskName.substring(0, 3) + "..." : taskName;
                // For a name such as "ABCDEF" the title becomes "ABC...". Names of three
                // characters or fewer, and a null name, are shown unchanged.
                dialog.cpaTitleText.setText(shownName);
                // Types 1, 2 and 3 each show exactly one of the download, real-name and attention
                // labels. Type 4 hides all three, and any other value leaves the dialog's default
                // visibility.
                if (taskInfo.getTaskType() == 1) {
                    dialog.downloadText.setVisibility(View.VISIBLE);
                    dialog.realnameText.setVisibility(View.GONE);
                    dialog.attentionText.setVisibility(View.GONE);
                } else if (taskInfo.getTaskType() == 2) {
                    dialog.downloadText.setVisibility(View.GONE);
                    dialog.realnameText.setVisibility(View.VISIBLE);
                    dialog.attentionText.setVisibility(View.GONE);
                } else if (taskInfo.getTaskType() == 3) {
                    dialog.downloadText.setVisibility(View.GONE);
                    dialog.realnameText.setVisibility(View.GONE);
                    dialog.attentionText.setVisibility(View.VISIBLE);
                } else if (taskInfo.getTaskType() == 4) {
                    dialog.downloadText.setVisibility(View.GONE);
                    dialog.realnameText.setVisibility(View.GONE);
                    dialog.attentionText.setVisibility(View.GONE);
                }
                // The sign-in label and the description appear or disappear together.
                if (taskInfo.isSignInTask()) {
                    dialog.signText.setVisibility(View.VISIBLE);
                    dialog.descText.setVisibility(View.VISIBLE);
                } else {
                    dialog.signText.setVisibility(View.GONE);
                    dialog.descText.setVisibility(View.GONE);
                }
                // A task already underway shows its status instead of a price. Otherwise the price
                // description is shown in the theme color.
                if (taskInfo.isUnderway()) {
                    dialog.statusText.setVisibility(View.VISIBLE);
                    dialog.priceText.setVisibility(View.GONE);
                } else {
                    dialog.statusText.setVisibility(View.GONE);
                    dialog.priceText.setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
                    dialog.priceText.setVisibility(View.VISIBLE);
                    dialog.priceText.setText(taskInfo.getPriceDes());
                }
                // The banner is hidden and the task card shown, the reverse of the ad branch
                // below.
                dialog.bannerImage.setVisibility(View.GONE);
                dialog.taskLayout.setVisibility(View.VISIBLE);
                dialog.titleText.setText("任务已完成，继续下一个任务！");
                dialog.titleText.setVisibility(View.VISIBLE);
                dialog.setCancelButton("关闭", new CpaDialog.CancelListener() {
                    @Override public void onCancel() {
                        host.activity.finish();
                    }
                });
                dialog.confirmButton.setText("开始任务");
                // A final local lets the anonymous confirm listener capture the offered task.
                final CpaTaskInfoImpl taskInfo1=taskInfo;
                dialog.confirmButton.setOnClickListener(
                        new CpaClickListener(dialog, new CpaDialog.ConfirmListener() {
                            @Override public void onConfirm() {
                                // The current page is finished first. The new task is then passed
                                // as a Serializable under "data" to a DEFAULT_TASK_ID_CPA_LIST
                                // step, which checks CpaTaskDetailWaitAction and is started.
                                host.activity.finish();
                                Bundle param = new Bundle();
                                param.putSerializable("data", taskInfo1);
                                StepRegistry.createStep(
                                        "DEFAULT_TASK_ID_CPA_LIST", param
                                ).checkResult(new CpaTaskDetailWaitAction()).task.start();
                            }
                        })
                );
                dialog.show();
            }
        } else {
            // Only the first ad is used, and any further entries in the list are not shown.
            final AdInfo ad = ads.get(0);
            // Plus signs are stripped from the price. For example, a price of "+1.5元" and an ad
            // amount of 0.3 give 获得1.5元, 单击"查看"额外获得0.3.
            String desc = "获得" + host.taskInfo.getPriceDes().replace("+", "");
            desc += ", 单击\"查看\"额外获得" + ad.getShowAmount();
            final SpannableStringBuilder strBuilder = new SpannableStringBuilder(desc);
            ForegroundColorSpan foregroundColorSpanStart = new ForegroundColorSpan(0xffff0000);
            // The first red span runs from index 2, just past the two-character 获得, up to the
            // first comma, which covers the price. A comma inside the price description would end
            // the span early.
            strBuilder.setSpan(foregroundColorSpanStart, 2, desc.indexOf(","), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpanEnd = new ForegroundColorSpan(0xffff0000);
            // 额外获得 is four characters long, so this span starts at the ad amount and runs to the
            // end. In the example above it colors 0.3.
            strBuilder.setSpan(foregroundColorSpanEnd, desc.indexOf("额外") + 4, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Ready to show the ordinary success dialog.
            CpaDialog dialog = CpaDialog.builder(host.activity);
            // The ad banner replaces the task card, the reverse of the next-task layout.
            ImageLoader.getInstance().load(ad.getImageUrl(), dialog.bannerImage);
            dialog.bannerImage.setVisibility(View.VISIBLE);
            dialog.taskLayout.setVisibility(View.GONE);
            dialog.titleText.setText("任务已完成");
            dialog.titleText.setVisibility(View.VISIBLE);
            dialog.descText.setText(strBuilder);
            dialog.descText.setVisibility(View.VISIBLE);
            dialog.setCancelButton("关闭", new CpaDialog.CancelListener() {
                @Override public void onCancel() {
                    host.activity.finish();
                }
            });
            dialog.confirmButton.setText("查看并领取");
            dialog.confirmButton.setOnClickListener(
                    new CpaClickListener(dialog, new CpaDialog.ConfirmListener() {
                        @Override public void onConfirm() {
                            // The report callback does nothing, so finishing the page and opening
                            // the ad go ahead whatever the report's outcome.
                            RequestParamBuilder.getInstance().reportAd(ad.getAdUrl(), new SDKManager.ReportAdListener() {
                                @Override
                                public void onFinish(boolean isSuccess) {

                                }
                            });
                            host.activity.finish();
                            // The ad URL goes to WebViewActivity under the "url" extra, launched
                            // from whichever activity ActivityTracker reports after the finish
                            // call.
                            Intent intent = new Intent(ActivityTracker.currentActivity(), WebViewActivity.class);
                            intent.putExtra("url", ad.getAdUrl());
                            ActivityTracker.currentActivity().startActivity(intent);
                        }
                    })
            );
            dialog.show();
        }
    }
}
