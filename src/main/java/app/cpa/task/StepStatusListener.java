/*
 * Translates step-engine callbacks for a running task into changes on the host CpaTaskPage. Plain
 * progress writes the current step into host.step, which ResumeTaskCallback reads to choose its
 * branch. Completion of a status updates the action button, the message view and icon, or the
 * listener view, depending on the status id. Progress with a status asks for a permission, shows
 * the expired dialog, or stops the task with a validation toast. Timed progress only logs seconds,
 * and reaching the last running step loads ads and sets the final button label.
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

public class StepStatusListener extends StepCallback {

    /**
     * Page whose fields every callback reads and writes; its views and taskInfo are dereferenced
     * without null checks.
     */
    public final CpaTaskPage host;

    public StepStatusListener(CpaTaskPage host) {
        this.host = host;

    }

    /**
     * Keeps the page's step in sync so that click handlers can tell step 2 from later steps.
     */
    @Override
    public void onProgress(Task task, StepState state, int step, int runningStepCount, boolean allCompleted) {
        host.step = step;
    }

    @Override
    public void onComplete(Task task, StepState state, StepStatus stepStatus, int step, int runningStepCount, boolean allCompleted) {
        // The stepValues lookup only gates the label: the button shows the status name when a
        // non-empty value is stored for this id.
        String value = host.stepValues.get(stepStatus.getId());
        String tag = stepStatus.getName().toString();
        LogHelper.logWarning(LogHelper.tag,tag);
        if(!TextUtils.isEmpty(value))host.actionButton.setText(stepStatus.getName().toString());
        // An ERROR status hides the listener view whatever its id, so the id branches below run
        // only for non-error statuses. TARGET_APP_IS_RUNNING is matched so that it does nothing.
        if (stepStatus.getStatus() == StepStatus.Status.ERROR) {

            host.listener.hide();
         } else if (stepStatus.getId() == TaskStateCodes.TARGET_APP_IS_RUNNING) {

        } else if (stepStatus.getId() == TaskStateCodes.APP_STORE_RUNNING) {
            // The message view gets the screenshot tips as themed HTML whichever way
            // isSubmitScreenshot answers. The separate message below is shown only when it is
            // true.
            host.messageView.setText(ThemeStyleManager.toThemedHtml(
                    (host.taskInfo.isSubmitScreenshot() ? host : host).taskInfo.getSubmitScreenshotTips()));
            ImageLoader.getInstance().load(host.taskInfo.getTaskIcon(), host.iconView);
            host.listener.show();
            if (host.taskInfo.isSubmitScreenshot()) {
                CpaTaskPage.showMessage(host, host.taskInfo.getSubmitScreenshotTips());
            }
        } else if (stepStatus.getId() == TaskStateCodes.ENABLE_UPLOAD_CAPTURE
                || stepStatus.getId() == TaskStateCodes.DISABLE_UPLOAD_CAPTURE
                ||stepStatus.getId() == TaskStateCodes.ABLE_SUBMIT_INFO) {
            // Both upload-capture states and ABLE_SUBMIT_INFO switch the button to the submit-info
            // label.
            host.actionButton.setText("提交信息");
        }
    }

    /**
     * Cancelling always resets the button to the submit-info label, whatever step was running.
     */
    @Override
    public void onCancel(Task task, StepState state, int step, int runningStepCount, boolean allCompleted) {
        host.actionButton.setText("提交信息");
    }

    @Override
    public void onProgress(Task task, StepState state, int step, int totalTime, float elapsedTime, float remainTime,
                           boolean allCompleted) {
        if (step == CpaActionStep.RUN_APP.index) {
            // Runs only during the RUN_APP step. The remaining time is remainTime minus
            // elapsedTime, with each value truncated to int. For example, elapsed 12.7 and
            // remainTime 30.2 log 12 and 17.
            String text = String.format("已运行%s秒,剩余%s秒", (int) elapsedTime, (int) (remainTime - elapsedTime));
            LogHelper.logWarning(LogHelper.tag,text);

        }
    }

    @Override
    public void onProgress(Task task, StepState state, StepStatus stepStatus,
                           int step, int runningStepCount, boolean allCompleted) {
        // Permission statuses hand the task to startRequest with a prompt and a button label. Push
        // failures for task state, capture step or completion open the expired dialog.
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
            // Each validation failure stops the task first. Its toast appears only when
            // allCompleted is true and this callback's getStatus() is not 1; in every other case
            // the stop is silent.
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
            // DISABLE_UPLOAD_CAPTURE stops the task here during progress, while on completion the
            // same id only relabels the button.
            task.stop();
            if (allCompleted && getStatus() != 1) {
                ToastHelper.Holder.INSTANCE.show("截图数量不够", Toast.LENGTH_SHORT);
            }
        } else if (stepStatus.getId() == TaskStateCodes.IS_IN_CURRENT) {
            // During RUN_APP, IS_IN_CURRENT stops the task unless all steps are completed. On any
            // other step it has no effect.
            if (step == CpaActionStep.RUN_APP.index) {
                if (!allCompleted)task.stop();
            }
        }
    }

    @Override
    public void onProgress(Task task, StepState state, int step, int runningStepCount, boolean allCompleted, boolean forceComplete) {
        // The last running step is reached when step equals runningStepCount, for example 4 of 4.
        // Ads then load, and the button reads pending review for screenshot tasks or task complete
        // otherwise. The RUN_APP branch does nothing.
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
