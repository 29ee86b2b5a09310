/*
 * Shows the dialog that appears after a task is finished, depending on what the ad load returned.
 * If there are ads, the first one is offered as an extra reward, and confirming reports its URL
 * and opens it in a WebView. Without ads, either a next-task card is shown for the passed-in task
 * info, which starts a new task flow on confirm, or a plain "finished" notice is shown. Every
 * close or confirm action finishes the current task page.
 */
package app.aso.task.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.ad.AdInfo;
import com.yj.mcsdk.module.ad.WebViewActivity;
import com.yj.mcsdk.module.aso.list.AsoTaskInfoImpl;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;

import app.overlay.RequestParamBuilder;
import app.aso.tasklist.TaskDetailGate;
import app.overlay.image.ImageLoader;
import app.dialog.AsoNoticeDialog;
import app.dialog.DialogActionListener;
import app.dialog.NoticeDialog;
import app.flow.step.StepRegistry;

import java.util.ArrayList;

public class AdTaskResultListener implements SDKManager.AdListener {
    public final TaskPageHolder taskPage;

    public AdTaskResultListener(TaskPageHolder taskPage) {
        this.taskPage = taskPage;
    }

    @Override
    public void onLoad(final ArrayList<AdInfo> adInfos, final AsoTaskInfoImpl taskInfo, CpaTaskInfoImpl cpaTaskInfo) {
        // Only the first ad in the list is used, for the text, the banner image and the link.
        if (!adInfos.isEmpty()) {
            // The reward comes from the page's own task info, not the taskInfo parameter, with any
            // "+" removed; for example, a price of "+0.5" yields a text that starts with the two
            // reward characters, then "0.5", then the comma.
            String des = "获得" + taskPage.taskInfo.getPriceDes().replace("+", "") + ", 单击\"查看\"额外获得" + adInfos.get(0).getShowAmount();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(des);
            // Colours the reward red from index 2, just after the two leading characters, up to
            // the first comma.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 2, des.indexOf(","), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The offset of 4 skips the two characters of the "额外" marker and the two that follow
            // it, so the second red span covers only the ad amount through the end of the text.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), des.indexOf("额外") + 4, des.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AsoNoticeDialog dialog = AsoNoticeDialog.builder(taskPage.activity);
            String imageUrl = adInfos.get(0).getImageUrl();
            ImageLoader.getInstance().load(imageUrl, dialog.bannerImage);
            dialog.bannerImage.setVisibility(View.VISIBLE);
            dialog.taskLayout.setVisibility(View.GONE);
            dialog.titleText.setText("任务已完成");
            dialog.titleText.setVisibility(View.VISIBLE);
            dialog.descText.setText(spannableStringBuilder);
            dialog.descText.setVisibility(View.VISIBLE);
            dialog.setCancelButton("关闭", new AsoNoticeDialog.CancelListener() {
                @Override
                public void onCancel() {
                    taskPage.activity.finish();
                }
            });
            AsoNoticeDialog.ConfirmListener confirmListener = new AsoNoticeDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The report result is ignored; the page is finished and the ad URL opened
                    // whatever the report returns.
                    RequestParamBuilder.getInstance().report(adInfos.get(0).getAdUrl(), new SDKManager.ReportAdListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                        }
                    });
                    taskPage.activity.finish();
                    Intent intent = new Intent(ActivityTracker.currentActivity(), WebViewActivity.class);
                    intent.putExtra("url", adInfos.get(0).getAdUrl());
                    // Starts the WebView from whichever activity the tracker reports as current,
                    // after this page has been told to finish.
                    ActivityTracker.currentActivity().startActivity(intent);
                }
            };
            dialog.confirmButton.setText("查看并领取");
            dialog.confirmButton.setOnClickListener(new DialogActionListener(dialog, confirmListener));
            dialog.show();
        } else {
            // With no ads and no next task, a plain finished notice is shown, and both of its
            // actions only close the page.
            if (taskInfo == null) {
                NoticeDialog dialog = NoticeDialog.builder(taskPage.activity)
                        .setFlagImage(R.drawable.task_finish)
                        .setCancelCallback(new NoticeDialog.CancelCallback() {
                            @Override
                            public void onCancel() {
                                taskPage.activity.finish();
                            }
                        })
                        .setConfirmButton("继续赚钱", new NoticeDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                taskPage.activity.finish();
                            }
                        })
                        .setTitle("任务已完成");
                dialog.show();
            } else {
                AsoNoticeDialog dialog = AsoNoticeDialog.builder(taskPage.activity);
                ImageLoader.getInstance().load(taskInfo.getAppIcon(), dialog.iconImage);
                String keyword = taskInfo.getKeyword();
                // keywords longer than three characters are shortened
                String shortKeyword = keyword != null && keyword.length() > 3 ? keyword.substring(0, 3) + "..." : keyword;
                dialog.asoTitleText.setText(shortKeyword);
                dialog.channelText.setText(taskInfo.getAppMarketName());
                // The card shows either the screenshot label or the superior label, never both,
                // depending on whether the task needs a screenshot.
                if (taskInfo.isScreenshot()) {
                    dialog.screenshotText.setVisibility(View.VISIBLE);
                    dialog.superiorText.setVisibility(View.GONE);
                } else {
                    dialog.screenshotText.setVisibility(View.GONE);
                    dialog.superiorText.setVisibility(View.VISIBLE);
                }
                // A task already in progress shows the status label in place of the price;
                // otherwise the price is drawn in the theme colour.
                if (taskInfo.isUnderway()) {
                    dialog.statusText.setVisibility(View.VISIBLE);
                    dialog.priceText.setVisibility(View.GONE);
                } else {
                    dialog.statusText.setVisibility(View.GONE);
                    dialog.priceText.setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
                    dialog.priceText.setVisibility(View.VISIBLE);
                    dialog.priceText.setText(taskInfo.getPriceDes());
                }
                dialog.bannerImage.setVisibility(View.GONE);
                dialog.taskLayout.setVisibility(View.VISIBLE);
                dialog.titleText.setText("任务已完成，继续下一个任务！");
                dialog.titleText.setVisibility(View.VISIBLE);
                dialog.setCancelButton("关闭", new AsoNoticeDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        taskPage.activity.finish();
                    }
                });
                // Finishes this page, then starts a new step chain for the next task, passing its
                // info under the "data" key and gating it with TaskDetailGate.
                AsoNoticeDialog.ConfirmListener startTaskListener = new AsoNoticeDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        taskPage.activity.finish();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", taskInfo);
                        StepRegistry.createStep("DEFAULT_TASK_ID_ASO_LIST",bundle)
                                .then(new TaskDetailGate())
                                .task
                                .start();
                    }
                };
                dialog.confirmButton.setText("开始任务");
                dialog.confirmButton.setOnClickListener(new DialogActionListener(dialog, startTaskListener));
                dialog.show();
            }
        }
    }

}
