/*
 * Maps step callbacks to the same screen updates as SignTaskProgressListener: progress is recorded
 * on start, statuses are logged and may relabel the action button, errors lead to a permission
 * prompt, the task-expired dialog or a stop, and the end of the runApp step shows the completion
 * dialog.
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

public class SignTaskStatusListener extends StepCallback {

    public final SignTaskController controller;

    public SignTaskStatusListener(SignTaskController acImpl) {
        this.controller = acImpl;
    }

    @Override
    public void onStepStart(Task stepHandle, StepState input, int timesCount, int countTimes2, boolean isFinishTime) {
        // Stores the callback's count in the controller's shared progress field, which the other
        // listener also writes.
        this.controller.progress = timesCount;
    }

    @Override
    public void onComplete(Task stepHandle, StepState detail, StepStatus status, int timesCount, int countTimes2, boolean isFinishTime) {
        String action = controller.messages.get(status.getId());
        String message = status.getName().toString();
        LogHelper.logWarning(LogHelper.TAG, message);
        // The lookup only gates the relabel; the text shown is the status name, not the stored
        // message.
        if (!TextUtils.isEmpty(action)) {
            controller.actionButton.setText(status.getName().toString());
        }
        if (status.getId() == TaskStateCodes.APP_RUNNING_COMPLETE) {
            ToastHelper.ToastHelperHolder.HELPER.show("任务已完成", 0);
        } else if (status.getId() == TaskStateCodes.ENABLE_UPLOAD_CAPTURE || status.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE) {
            controller.actionButton.setText("提交信息");
        }
    }

    @Override
    public void onCancel(Task stepHandle, StepState input, int timesCount, int countTimes2, boolean isFinishTime) {
        // A cancelled step leaves the button offering to continue the task.
        controller.actionButton.setText("继续任务");
    }

    @Override
    public void onProgress(Task stepHandle, StepState detail, int index, int timesCount, float current, float total, boolean isFinishTime) {
        if (index == SignTaskStep.installApp.value) {
            // Progress for other steps is ignored; the floats are truncated to whole seconds, so
            // 12.7 elapsed of 30 logs 12 and 17.
            LogHelper.logWarning(LogHelper.TAG, String.format("已运行%s秒,剩余%s秒", (int) current, (int) (total - current)));
        }
    }

    @Override
    public void onStepError(Task stepHandle, StepState detail, StepStatus status, int index, int times, boolean isFinishTime) {
        if (status.getId() == TaskStateCodes.REQUEST_USAGE) {
            // The pause inside showPermissionDialog holds the step until the dialog's confirm
            // resumes it or its cancel stops it.
            SignTaskController.showPermissionDialog(controller, stepHandle, "您的手机没有开启使用情况访问权限\n请开启后再试", "现在去开启");
        } else if (status.getId() == TaskStateCodes.REQUEST_FLOATING) {
            SignTaskController.showPermissionDialog(controller, stepHandle, "您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~", "现在去开启");
        } else if (status.getId() == TaskStateCodes.PUSH_TASK_STATE_FAILURE
        || status.getId() == TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE
        || status.getId() == TaskStateCodes.PUSH_COMPLETE_FAILURE) {
            // Any of these three failures ends in the expired-task dialog and so in finishing the
            // activity.
            SignTaskController.showTaskExpired(controller);
        } else if (status.getId() == TaskStateCodes.PUSH_FAIL) {
            // PUSH_FAIL comes from ApplySignListener when the sign-in report fails.
            SignTaskController.showTaskExpired(controller);
        } else if (status.getId() == TaskStateCodes.IS_IN_CURRENT
                && (index == CpaActionStep.RUN_APP.value) && !isFinishTime) {
            // IS_IN_CURRENT is what AppTaskStep.run reports when the host activity is alive after
            // its wait; here it stops the task when it comes at the CpaActionStep RUN_APP index
            // with isFinishTime false.
            stepHandle.stop();
        }
    }

    @Override
    public void onStepFinished(Task stepHandle, StepState detail, int current, int times, boolean isFinishTime, boolean startFinish) {
        if (current == SignTaskStep.runApp.value) {
            // Finishing any other step index shows nothing.
            SignTaskController.showTaskCompleted(controller);
        }
    }
}
