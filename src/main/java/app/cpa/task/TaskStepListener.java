/*
 * Maps the step callbacks of a task run onto the shared task page. It stores the current step
 * index, relabels the action button and toggles the listener panel as steps complete or are
 * cancelled. It turns status events into permission prompts, an expiry dialog or validation stops.
 * At the last step it loads ads and sets a closing label. It differs from the submit listener in
 * its completion statuses and in a cancel label that depends on screenshot readiness.
 */
package app.cpa.task;

import android.text.TextUtils;

import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.cpa.list.detail.task.CpaActionStep;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.image.ImageLoader;
import app.flow.step.StepCallback;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.util2.LogHelper;
import app.util2.ToastHelper;

public class TaskStepListener extends StepCallback {
    public final CpaTaskPage holder;

    public TaskStepListener(CpaTaskPage holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(Task task, StepState state, int kStep, int total, boolean z) {
        // Each plain progress callback replaces the page's step field with the latest index.
        holder.step = kStep;
    }

    @Override
    public void onComplete(Task task, StepState state, final StepStatus stepStatus, int kStep, int total, boolean z) {
        // A non-empty entry in the page's label table for this id only gates the relabel; the text
        // shown is the status name.
        final String text = holder.stepValues.get(stepStatus.getId());
        String description = stepStatus.getName().toString();
        LogHelper.logWarning(LogHelper.tag, description);
        if (!TextUtils.isEmpty(text)) {
            holder.actionButton.setText(stepStatus.getName().toString());
        }
        // ERROR hides the panel and no other completion branch runs.
        if (stepStatus.getStatus() == StepStatus.Status.ERROR) {
            holder.listener.hide();
        } else if (stepStatus.getId() == TaskStateCodes.APP_RUNNING_COMPLETE) {
            ToastHelper.Holder.instance.show("请返回提交任务", 0);
        } else if (stepStatus.getId() == TaskStateCodes.APP_STORE_RUNNING) {
            holder.messageView.setText(ThemeStyleManager.toThemedHtml(holder.taskInfo.isSubmitScreenshot() ?
                    holder.taskInfo.getSubmitScreenshotTips() : holder.taskInfo.getSubmitScreenshotTips()));
            ImageLoader.getInstance().load(holder.taskInfo.getTaskIcon(), holder.iconView);
            holder.listener.show();
            if (holder.taskInfo.isSubmitScreenshot()) {
                CpaTaskPage.showMessage(holder, holder.taskInfo.getSubmitScreenshotTips());
            }
        } else if (stepStatus.getId() == TaskStateCodes.ENABLE_UPLOAD_CAPTURE ||
                stepStatus.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE) {
            // Either upload-capture status switches the button to 提交信息 (submit info).
            holder.actionButton.setText("提交信息");
        }
    }

    @Override
    public void onCancel(Task task, StepState retryRequest, int cStep, int total, boolean z) {
        // A cancel offers 提交信息 (submit info) when the page reports the screenshot step ready, and
        // 继续任务 (continue task) otherwise. Either way the panel is hidden.
        if (holder.isScreenshotStepReady()) {
            holder.actionButton.setText("提交信息");
        } else {
            holder.actionButton.setText("继续任务");
        }
        holder.listener.hide();
    }

    @Override
    public void onProgress(Task task, StepState retryRequest, int cStep,
                           int total, float current, float duration, boolean paused) {
        // Only the run-app step logs elapsed and remaining whole seconds; for example, current 5.9
        // and duration 20 log 5 and 14.
        if (cStep == CpaActionStep.RUN_APP.index) {
            String message = String.format("已运行%s秒,剩余%s秒", (int) current, (int) (duration - current));
            LogHelper.logWarning(LogHelper.tag, message);
        }
    }

    @Override
    public void onProgress(final Task task, StepState retryRequest,
                           final StepStatus successStatus, int cStep, int total, boolean z) {
        StepStatus status = successStatus;
        // The first matching status id decides the action; the permission cases pass the task to
        // the page's request helper with their prompt text.
        if (status.getId() == TaskStateCodes.REQUEST_USAGE) {
            CpaTaskPage.startRequest(holder, task, "您的手机没有开启使用情况访问权限\n请开启后再试", "现在去开启");
        } else if (status.getId() == TaskStateCodes.REQUEST_FLOATING) {
            CpaTaskPage.startRequest(holder, task, "您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~", "现在去开启");
        } else if (status.getId() == TaskStateCodes.PUSH_TASK_STATE_FAILURE ||
                status.getId() == TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE ||
                status.getId() == TaskStateCodes.PUSH_COMPLETE_FAILURE) {
            // The three push-failure ids share the page's expiry dialog.
            CpaTaskPage.showExpiredDialog(holder);
        } else if (status.getId() == TaskStateCodes.DISABLE_NULL_PHONE) {
            // Validation failures stop the task, then toast only if z is true and getStatus() is
            // not 1.
            task.stop();
            if (z && getStatus() != 1) {
                ToastHelper.Holder.instance.show("手机号不能为空", 0);
            }
        } else if (status.getId() == TaskStateCodes.DISABLE_INCORRECT_PHONE) {
            task.stop();
            if (z && getStatus() != 1) {
                ToastHelper.Holder.instance.show("请输入正确的手机号", 0);
            }
        } else if (status.getId() == TaskStateCodes.DISABLE_NULL_IDENTITY) {
            task.stop();
            if (z && getStatus() != 1) {
                ToastHelper.Holder.instance.show("身份证号不能为空", 0);
            }
        } else if (status.getId() == TaskStateCodes.DISABLE_INCORRECT_IDENTITY) {
            task.stop();
            if (z && getStatus() != 1) {
                ToastHelper.Holder.instance.show("请输入正确的身份证号", 0);
            }
        } else if (status.getId() == TaskStateCodes.DISABLE_NULL_OTHER) {
            task.stop();
            if (z && getStatus() != 1) {
                ToastHelper.Holder.instance.show("其他身份认证不能为空", 0);
            }
        } else if (status.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE) {
            task.stop();
            if (z && getStatus() != 1) {
                ToastHelper.Holder.instance.show("截图数量不够", 0);
            }
        } else if (status.getId() != TaskStateCodes.IS_IN_CURRENT || cStep != CpaActionStep.RUN_APP.index) {
            // Anything except IS_IN_CURRENT during the run-app step returns here without effect.
            return;
        } else {
            // For IS_IN_CURRENT in the run-app step, the task is stopped only when z is false.
            if (!z) {
                task.stop();
            }
        }
    }

    @Override
    public void onProgress(Task task, StepState retryRequest,
                               int cStep, int total, boolean z, boolean z2) {
        // 最后一步
        if (cStep == total) {
            // cStep reaching total ends the flow. Ads load, then the button reads 待审核 (pending
            // review) for screenshot tasks or 完成任务 (task completed) otherwise.
            CpaTaskPage.loadAds(holder);
            if (holder.taskInfo.isSubmitScreenshot()) {
                holder.actionButton.setText("待审核");
            } else {
                holder.actionButton.setText("完成任务");
            }
        } else {
            int runAppIndex = CpaActionStep.RUN_APP.index;
        }
    }
}
