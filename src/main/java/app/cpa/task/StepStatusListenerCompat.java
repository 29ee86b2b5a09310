/*
 * Maps step-engine callbacks onto the host CpaTaskPage in the same way as StepStatusListener, with
 * three differences. Completion also toasts when installing the app fails, and ABLE_SUBMIT_INFO is
 * not treated as a submit state. Cancelling chooses between the submit-info and continue labels
 * based on screenshot readiness, and hides the listener view. Plain progress still records
 * host.step, which the page's click callbacks branch on.
 */
package app.cpa.task;

import android.text.TextUtils;
import android.widget.Toast;

import app.flow.step.StepCallback;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.image.ImageLoader;
import app.util2.LogHelper;
import app.util2.ToastHelper;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.cpa.list.detail.task.CpaActionStep;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.task.StepStatus;

public class StepStatusListenerCompat extends StepCallback {

    /**
     * Page whose views, taskInfo and step field these callbacks read and write, with no null
     * checks.
     */
    public final CpaTaskPage host;

    public StepStatusListenerCompat(CpaTaskPage host) {
        this.host = host;

    }

    @Override
    public void onProgress(Task task, StepState state, int step, int runningStepCount, boolean allCompleted) {
        // Keeps host.step current so that ResumeTaskCallback can choose between opening the target
        // and only resuming.
        host.step = step;
    }

    @Override
    public void onComplete(Task task, StepState state, StepStatus stepStatus, int step, int runningStepCount, boolean allCompleted) {
        // The button is relabelled with the status name only when stepValues holds a non-empty
        // value for this id.
        String value = host.stepValues.get(stepStatus.getId());
        String tag = stepStatus.getName().toString();
        LogHelper.logWarning(LogHelper.tag,tag);
        if(!TextUtils.isEmpty(value))host.actionButton.setText(stepStatus.getName().toString());
        // ERROR statuses only hide the listener view and skip every id branch below.
        // TARGET_APP_IS_RUNNING is deliberately matched to do nothing.
        if (stepStatus.getStatus() == StepStatus.Status.ERROR) {

            host.listener.hide();
         } else if (stepStatus.getId() == TaskStateCodes.TARGET_APP_IS_RUNNING) {

        } else if (stepStatus.getId() == TaskStateCodes.APP_STORE_RUNNING) {
            // The screenshot tips go into the message view as themed HTML whichever way
            // isSubmitScreenshot answers. The extra message is shown only when screenshots must be
            // submitted.
            host.messageView.setText(ThemeStyleManager.toThemedHtml(
                    (host.taskInfo.isSubmitScreenshot() ? host : host).taskInfo.getSubmitScreenshotTips()));
            ImageLoader.getInstance().load(host.taskInfo.getTaskIcon(), host.iconView);
            host.listener.show();
            if (host.taskInfo.isSubmitScreenshot()) {
                CpaTaskPage.showMessage(host, host.taskInfo.getSubmitScreenshotTips());
            }
        } else if (stepStatus.getId() == TaskStateCodes.ENABLE_UPLOAD_CAPTURE
                || stepStatus.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE) {
            host.actionButton.setText("提交信息");
        } else if (stepStatus.getId() == TaskStateCodes.INSTALL_APP_FAIL){
            // A failed install ends in a short "not installed yet" toast, and the button stays
            // unchanged.
            ToastHelper.Holder.INSTANCE.show("尚未安装",Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onCancel(Task task, StepState state, int step, int runningStepCount, boolean allCompleted) {
        // A cancel leaves the submit-info label when the page reports its screenshot step ready;
        // otherwise it offers to continue the task. Either way the listener view is hidden
        // afterwards.
        if(host.isScreenshotStepReady()){
            host.actionButton.setText("提交信息");
        }else{
            host.actionButton.setText("继续任务");
        }
        host.listener.hide();
    }

    @Override
    public void onProgress(Task task, StepState state, int step, int totalTime, float elapsedTime, float remainTime,
                           boolean allCompleted) {
        if (step == CpaActionStep.RUN_APP.index) {
            // Logged only for RUN_APP, with values truncated to int. For example, elapsed 5.9 and
            // remainTime 20.0 log 5 seconds run and 14 remaining.
            String text = String.format("已运行%s秒,剩余%s秒", (int) elapsedTime, (int) (remainTime - elapsedTime));
            LogHelper.logWarning(LogHelper.tag,text);

        }
    }

    @Override
    public void onProgress(Task task, StepState state, StepStatus stepStatus,
                           int step, int runningStepCount, boolean allCompleted) {
        // Missing usage-access or floating-window permission routes the task through startRequest
        // with a prompt and a button label. Any of the three push failures opens the expired
        // dialog.
        if (stepStatus.getId() == TaskStateCodes.REQUEST_USAGE) {
            CpaTaskPage.startRequest(host, task,
                    "您的手机没有开启使用情况访问权限\n请开启后再试",
                    "现在去开启");
        } else if (stepStatus.getId() == TaskStateCodes.REQUEST_FLOATING) {
            CpaTaskPage.startRequest(host, task, "您的手机没有授予浮窗权限，\n开启后可提示每个步骤任务哦~",
                    "现在去开启");
        } else if (stepStatus.getId() == TaskStateCodes.PUSH_TASK_STATE_FAILURE
                || stepStatus.getId() == TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE
                || stepStatus.getId() == TaskStateCodes.PUSH_COMPLETE_FAILURE) {
            CpaTaskPage.showExpiredDialog(host);
        } else if (stepStatus.getId() == TaskStateCodes.DISABLE_NULL_PHONE) {
            // Validation failures stop the task unconditionally. The matching toast is shown only
            // if allCompleted is true and getStatus() is not 1.
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("手机号不能为空", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.DISABLE_INCORRECT_PHONE) {
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("请输入正确的手机号", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.DISABLE_NULL_IDENTITY) {
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("身份证号不能为空", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.DISABLE_INCORRECT_IDENTITY) {
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("请输入正确的身份证号", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.DISABLE_NULL_OTHER) {
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("其他身份认证不能为空", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE) {
            // During progress this id stops the task, whereas on completion it only sets the
            // submit-info label.
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("截图数量不够", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.IS_IN_CURRENT) {
            // IS_IN_CURRENT stops an unfinished task while RUN_APP is the current step and is
            // ignored on other steps.
            if (step == CpaActionStep.RUN_APP.index) {
                if (!allCompleted)task.stop();
            }
        }
    }

    @Override
    public void onProgress(Task task, StepState state, int step, int runningStepCount, boolean allCompleted, boolean forceComplete) {
        // When step equals runningStepCount (for example, 3 of 3), ads load and the button becomes
        // pending review or task complete, depending on whether screenshots are submitted.
        if (step == runningStepCount) {
            CpaTaskPage.loadAds(host);
            if (host.taskInfo.isSubmitScreenshot()) {
                host.actionButton.setText("待审核");
            } else {
                host.actionButton.setText("完成任务");
            }

        } else if (step == CpaActionStep.RUN_APP.index) {
        }
    }

}
