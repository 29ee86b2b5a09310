/*
 * Holds the state of one CPA task page (activity, widgets, task info, a step index and the running
 * Task flow) and offers static helpers that act on a page. The readiness checks compare the step
 * index with fixed thresholds and with the task's screenshot and identity flags. releaseTask reads
 * the same index to choose which release step to queue. The static helpers show toasts and
 * dialogs, open URLs, pause a task behind a tip dialog, and pass ad loading to TaskLoadListener,
 * whose dialogs finish the page's activity.
 */
package app.cpa.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.aso.task.ScreenshotSource;
import app.cpa.task.action.RefreshListAction;
import app.cpa.task.action.ReleaseTaskAction;
import app.dialog.ConfirmClickListener;
import app.dialog.NoticeDialog;
import app.flow.step.StepChain;
import app.flow.step.StepRegistry;
import app.flow.step.Task;
import app.overlay.FloatingWindow;
import app.overlay.RequestParamBuilder;
import app.task.core.TaskExecutor;
import app.util2.ToastHelper;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.task.CpaActionStep;

public class CpaTaskPage {
    public Activity activity;
    public TextView messageView;
    public ImageView iconView;
    public FloatingWindow listener;
    public CpaTaskInfo taskInfo;
    public Button actionButton;
    /**
     * The Task flow whose chain key is registered in StepRegistry. It may be null, and both
     * methods here that use it check for that first.
     */
    public Task progressDialog;
    /**
     * Progress index through the task flow. The checks below read it against thresholds: at least
     * 2 counts as started, at least 3 opens the identity step, and past
     * CpaActionStep.RUN_APP.index opens the screenshot step.
     */
    public int step;
    public ScreenshotSource submitHelper;
    public String currentValue;
    public SparseArray<String> stepValues = new SparseArray<>();

    /**
     * Amounts to step past RUN_APP.index when either screenshot or identity submission is
     * required. It is false when the task requires neither, whatever the step.
     */
    public boolean isScreenshotStepReady() {
        if (taskInfo.isSubmitScreenshot()) {
            return step > CpaActionStep.RUN_APP.index && taskInfo.isSubmitScreenshot();
        } else {
            return !taskInfo.isSubmitScreenshot()
                    && taskInfo.isSubmitIdentity()
                    && step > CpaActionStep.RUN_APP.index;
        }
    }

    /**
     * Same rule as isScreenshotStepReady, with the fixed threshold step >= 3 in place of
     * RUN_APP.index. For example, step 3 on an identity-only task gives true, and step 2 gives
     * false.
     */
    public boolean isIdentityStepReady() {
        if (taskInfo.isSubmitScreenshot()) {
            return step >= 3 && taskInfo.isSubmitScreenshot();
        } else {
            return !taskInfo.isSubmitScreenshot()
                    && taskInfo.isSubmitIdentity()
                    && step >= 3;
        }
    }

    /**
     * The floating window is detached before anything else; with a task built, its step is then
     * unregistered.
     */
    public void releaseTask() {
        this.listener.detach();
        if (progressDialog == null) return;
        // The chain's registration is dropped before a DEFAULT_TASK_RELEASE step is created for
        // the same task id.
        StepRegistry.release(progressDialog.chain.key);

        // A completed task only needs the list refreshed, with no release action, and is then
        // reset.
        if (progressDialog.isCompleted()) {
            StepChain releaseListStep = StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskInfo.getId()));
            releaseListStep.checkResult(new RefreshListAction()).task.start();
            progressDialog.reset();
            return;
        }
        if (!progressDialog.isCompleted()) progressDialog.stop();
        // Only a task that reached step 2 gets ReleaseTaskAction before the refresh. At step 1 the
        // list is just refreshed.
        if (isStepStarted()) {
            StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskInfo.getId()))
                    .checkResult(new ReleaseTaskAction())
                    .checkResult(new RefreshListAction()).task.start();
        } else {
            StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskInfo.getId()))
                    .checkResult(new RefreshListAction()).task.start();
        }
        progressDialog.reset();
    }

    /**
     * Calls start on the held task, and does nothing while no task is held.
     */
    public void dismissProgress() {
        if (progressDialog == null) return;
        progressDialog.start();
    }

    public boolean isStepStarted() {
        return this.step >= 2;
    }

    /**
     * The host argument plays no part here. The hint is wrapped in the theme's HTML styling and
     * shown as a long toast.
     */
    public static void showMessage(CpaTaskPage host, String hint) {
        ToastHelper.Holder.instance.show(ThemeStyleManager.toThemedHtml(hint), Toast.LENGTH_LONG);
    }

    public static void startRequest(CpaTaskPage host, final Task task, String warmMessage, String checkingMessage) {
        // The task is paused before the tip dialog task is posted to the main thread, and the
        // paused task is handed to WarmTipDialogTask along with both messages.
        task.pause();
        TaskExecutor.tasksOf(host).postToMain(
                new WarmTipDialogTask(host, warmMessage, checkingMessage, task)
        );
    }

    public static void openUrl(CpaTaskPage host, String webUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(webUrl);
        intent.setData(uri);
        // Launched from the activity ActivityTracker reports as current, not from host.activity.
        ActivityTracker.currentActivity().startActivity(intent);
    }

    public static void loadAds(CpaTaskPage host) {
        // The ad results arrive in TaskLoadListener.onLoad, which picks the dialog to show.
        RequestParamBuilder.getInstance().loadAds(2, 1,
                new TaskLoadListener(host));
    }

    public static void showExpiredDialog(CpaTaskPage host) {
        NoticeDialog dialog = NoticeDialog.builder(host.activity);
        dialog.descText.setText("任务已失效，请重新申请任务");
        dialog.descText.setVisibility(View.VISIBLE);
        // Cancelling and confirming both finish the host activity, so either way of closing the
        // expired-task notice leaves the page.
        dialog.setCancelCallback(new ExitOnCancelListener(host));
        dialog.confirmButton.setText("知道了");
        dialog.confirmButton.setOnClickListener(
                new ConfirmClickListener(dialog, new ExitOnConfirmListener(host))
        );
        dialog.show();
    }
}
