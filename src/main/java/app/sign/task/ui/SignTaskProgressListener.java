/*
 * Turns step callbacks into updates on the sign-task screen. onStepStart records progress,
 * onComplete logs each status and may relabel the action button, onStepError maps error ids to a
 * permission prompt, the task-expired dialog or stopping the task, and onStepFinished shows the
 * completion dialog when the runApp step ends. SignTaskStatusListener behaves the same way.
 */
package app.sign.task.ui;

import android.text.TextUtils;

import com.yj.mcsdk.module.cpa.list.detail.task.CpaActionStep;
import com.yj.mcsdk.module.sign.detail.task.SignTaskStep;
import com.yj.mcsdk.task.StepStatus;

import app.flow.step.StepCallback;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.sign.task.flow.TaskStateCodes;
import app.util2.LogHelper;
import app.util2.ToastHelper;

public class SignTaskProgressListener extends StepCallback {

    public final SignTaskController controller;

    public SignTaskProgressListener(SignTaskController acImpl) {
        this.controller = acImpl;
    }

    @Override
    public void onStepStart(Task stepHandle, StepState input, int timesCount, int countTimes2, boolean isFinishTime) {
        this.controller.progress = timesCount;
    }

    @Override
    public void onComplete(Task stepHandle, StepState detail, StepStatus status, int timesCount, int countTimes2, boolean isFinishTime) {
        // The button shows the status name only when messages holds a non-empty entry for its id;
        // the id checks below can then override it with the submit label.
        String action = this.controller.messages.get(status.getId());
        String message = status.getName().toString();
        LogHelper.logWarning(LogHelper.TAG, message);
        if (!TextUtils.isEmpty(action)) {
            this.controller.actionButton.setText(status.getName().toString());
        }
        if (status.getId() == TaskStateCodes.APP_RUNNING_COMPLETE) {
            ToastHelper.ToastHelperHolder.HELPER.show("任务已完成", 0);
        } else if (status.getId() == TaskStateCodes.ENABLE_UPLOAD_CAPTURE || status.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE) {
            this.controller.actionButton.setText("提交信息");
        }
    }

    @Override
    public void onCancel(Task stepHandle, StepState input, int timesCount, int countTimes2, boolean isFinishTime) {
        this.controller.actionButton.setText("继续任务");
    }

    @Override
    public void onProgress(Task stepHandle, StepState detail, int index, int timesCount, float current, float total, boolean isFinishTime) {
        // Only installApp progress is logged, as elapsed and remaining whole seconds; current 12
        // and total 30 log 12 and 18.
        if (index == SignTaskStep.installApp.value) {
            LogHelper.logWarning(LogHelper.TAG, String.format("已运行%s秒,剩余%s秒", (int) current, (int) (total - current)));
        }
    }

    @Override
    public void onStepError(Task stepHandle, StepState detail, StepStatus status, int index, int times, boolean isFinishTime) {
        if (status.getId() == TaskStateCodes.REQUEST_USAGE) {
            // Both permission errors pause the step until the prompt is answered.
            SignTaskController.showPermissionDialog(this.controller, stepHandle, "您的手机没有开启使用情况访问权限\n请开启后再试", "现在去开启");
        } else if (status.getId() == TaskStateCodes.REQUEST_FLOATING) {
            SignTaskController.showPermissionDialog(this.controller, stepHandle, "您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~", "现在去开启");
        } else if (status.getId() == TaskStateCodes.PUSH_TASK_STATE_FAILURE
        || status.getId() == TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE
        || status.getId() == TaskStateCodes.PUSH_COMPLETE_FAILURE) {
            // Each push failure, like PUSH_FAIL from ApplySignListener below, shows the
            // task-expired dialog, whose buttons finish the activity.
            SignTaskController.showTaskExpired(controller);
        } else if (status.getId() == TaskStateCodes.PUSH_FAIL) {
            SignTaskController.showTaskExpired(controller);
        } else if (status.getId() == TaskStateCodes.IS_IN_CURRENT
                && (index == CpaActionStep.RUN_APP.value) && !isFinishTime) {
            stepHandle.stop();
        }
    }

    @Override
    public void onStepFinished(Task stepHandle, StepState detail, int current, int times, boolean isFinishTime, boolean startFinish) {
        // Only the end of the runApp step shows the completion dialog.
        if (current == SignTaskStep.runApp.value) {
            SignTaskController.showTaskCompleted(controller);
        }
    }
}
