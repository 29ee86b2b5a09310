/*
 * Drives the task page holder from the callbacks of an ASO task's step flow, setting its action
 * button text, title, icon, toolbar and tip list. When a step completes, the listener chooses the
 * tip stage and the toolbar state. Status progress opens permission or failure dialogs and may
 * stop the task, and index progress reports the finished task and sets the final button label.
 * Screenshot tasks and optimization tasks use parallel lists, chosen by taskInfo.isScreenshot().
 */
package app.aso.task.dialog;

import android.text.TextUtils;
import android.view.View;

import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.aso.list.detail.task.AsoActionStep;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.task.StepStatus;

import app.dialog.ConfirmClickListener;
import app.dialog.NoticeDialog;
import app.flow.step.StepCallback;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.RequestParamBuilder;
import app.overlay.image.ImageLoader;
import app.util2.LogHelper;
import app.util2.ToastHelper;

public class TaskStepListener extends StepCallback {
    public final TaskPageHolder presenter;

    public TaskStepListener(TaskPageHolder owner) {
        presenter = owner;
    }

    @Override
    public void onProgress(Task task, StepState stepState, int i, int total, boolean b) {
        presenter.stepIndex = i;
    }

    @Override
    public void onComplete(Task task, StepState stepState, StepStatus stepStatus, int i, int total, boolean b) {
        // The message lookup only decides whether the button is updated; the button shows the
        // status name, not this message.
        String step = presenter.stepMessages.get(stepStatus.getId());
        String stepName = stepStatus.getName().toString();
        LogHelper.logWarning(LogHelper.tag, stepName);

        if (!TextUtils.isEmpty(step)) {
            presenter.actionButton.setText(stepStatus.getName().toString());
        }
        // An error status takes precedence over the step id: the toolbar is closed and no other
        // branch runs.
        if (stepStatus.getStatus() == StepStatus.Status.ERROR) {
            presenter.toolbarOwner.close();
        } else if (stepStatus.getId() == AsoStepID.TARGET_APP_IS_RUNNING) {
            presenter.toolbarOwner.close();

            // The second argument selects the tip stage: 0 when the app store opens, 1 once the
            // target app is running, 2 after the run-app step.
            if (presenter.taskInfo.isScreenshot()) {
                presenter.showListItem(presenter.taskInfo.getScreenshotToasts(), 1);
            } else {
                presenter.showListItem(presenter.taskInfo.getOptimizationToasts(), 1);
            }
        } else if (stepStatus.getId() == AsoStepID.APP_STORE_RUNNING) {
            // The first step text of the task's type becomes the title, so that step list must
            // hold at least one entry.
            presenter.titleView.setText(ThemeStyleManager.toThemedHtml(presenter.taskInfo.isScreenshot() ?
                    presenter.taskInfo.getScreenshotSteps().get(0) : presenter.taskInfo.getOptimizationSteps().get(0)));
            ImageLoader.getInstance().load(presenter.taskInfo.getAppIcon(), presenter.iconView);

            presenter.toolbarOwner.showToolbar();

            if (presenter.taskInfo.isScreenshot()) {
                presenter.showListItem(presenter.taskInfo.getScreenshotToasts(), 0);
            } else {
                presenter.showListItem(presenter.taskInfo.getOptimizationToasts(), 0);
            }
        } else if (stepStatus.getId() == AsoStepID.ENABLE_UPLOAD_CAPTURE
                || stepStatus.getId() == AsoStepID.DISABLE_UPLOAD_CAPTURE) {
            presenter.actionButton.setText("上传截图");
        }
    }

    @Override
    public void onCancel(Task task, StepState stepState, int i, int i1, boolean b) {
        // A cancelled task leaves the button offering either screenshot upload or resuming,
        // depending on the holder's canShowScreenshot.
        if (presenter.canShowScreenshot()) {
            presenter.actionButton.setText("上传截图");
        } else {
            presenter.actionButton.setText("继续任务");
        }
        presenter.toolbarOwner.close();
    }

    @Override
    public void onProgress(Task task, StepState stepState, int stepID, int total, float progress, float duration, boolean b) {
        if (stepID == AsoActionStep.STORE_CHECK.kJ) {
            // For the store check, progress is shown as a percentage next to the market name.
            presenter.actionButton.setText(String.format("正在下载“%s”，%s", presenter.taskInfo.getAppMarketName(), progress + "%"));
        } else if (stepID == AsoActionStep.RUN_APP.kJ) {
            // For the run-app step, progress and duration are seconds and are only logged.
            // Example: progress 12.7 and duration 30 give 17 remaining ((int) 17.3) and 12
            // elapsed.
            int value = (int) (duration - progress);
            String s = String.format("已运行%s秒,剩余%s秒", (int) progress, value);
            LogHelper.logWarning(LogHelper.tag, s);
        }
    }

    @Override
    public void onProgress(Task task, StepState stepState, StepStatus stepStatus, int i, int i1, boolean b) {
        if (stepStatus.getId() == AsoStepID.DOWNLOAD_APP_STORE) {
            String prompt = String.format("手机中未检查到[%s]\n将为您自动下载\n下载后根据提示完成任务", presenter.taskInfo.getAppMarketName());
            presenter.showTipDialog(task, prompt, "知道了");
        } else if (stepStatus.getId() == AsoStepID.REQUEST_USAGE) {
            presenter.showTipDialog(task, "您的手机没有开启使用情况访问权限\n请开启后再试", "现在去开启");
        } else if (stepStatus.getId() == AsoStepID.REQUEST_FLOATING) {
            presenter.showTipDialog(task, "您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~", "现在去开启");
        } else if (stepStatus.getId() == AsoStepID.PUSH_TASK_STATE_FAILURE
                || stepStatus.getId() == AsoStepID.PUSH_CAPTURE_STEP_FAILURE
                || stepStatus.getId() == AsoStepID.PUSH_COMPLETE_FAILURE) {

            // Any of the three push failures ends with a notice whose cancel and confirm actions
            // both go through finish handlers built from the holder.
            NoticeDialog dialog = NoticeDialog.builder(presenter.activity);
            dialog.descText.setText("任务已失效，请重新申请任务");
            dialog.descText.setVisibility(View.VISIBLE);
            dialog.setCancelCallback(new FinishCancelListener(presenter));
            FinishAction action = new FinishAction(presenter);
            dialog.confirmButton.setText("知道了");
            dialog.confirmButton.setOnClickListener(new ConfirmClickListener(dialog, action));
            dialog.show();
        } else if (stepStatus.getId() == AsoStepID.DISABLE_UPLOAD_CAPTURE) {
            // The flow is stopped in every case here. Which toast appears depends on b and
            // getStatus(), and b false with a status other than 1 shows nothing.
            task.stop();
            if (!b && getStatus() == 1) {
                ToastHelper.Holder.INSTANCE.show("请上传截图", 0);
            } else {
                if (b) {
                    ToastHelper.Holder.INSTANCE.show("截图数量不够", 0);
                }
            }
        } else if (stepStatus.getId() == AsoStepID.IS_IN_CURRENT) {
            // The task is stopped only when the run-app index reports b false; other indices pass
            // through.
            if (i == AsoActionStep.RUN_APP.kJ && !b) {
                task.stop();
            }
        }
    }

    @Override
    public void onProgress(Task task, StepState stepState, int index, int total, boolean hasBind, boolean overall) {
        // Reaching index equal to total means every step has run, so the task state is reported
        // and the button takes its final label: pending review for screenshot tasks, complete
        // otherwise.
        if (index == total) {
            RequestParamBuilder.getInstance().reportTaskState(1, 1, new AdTaskResultListener(presenter));
            if (presenter.taskInfo.isScreenshot()) {
                presenter.actionButton.setText("待审核");
            } else {
                presenter.actionButton.setText("完成任务");
            }
        } else if (index == AsoActionStep.RUN_APP.kJ) {
            // The run-app tips are skipped when overall is true, but the toolbar is closed either
            // way.
            if (!overall) {
                if (presenter.taskInfo.isScreenshot()) {
                    presenter.showListItem(presenter.taskInfo.getScreenshotToasts(), 2);
                } else {
                    presenter.showListItem(presenter.taskInfo.getOptimizationToasts(), 2);
                }
            }
            presenter.toolbarOwner.close();
        }
    }

}
