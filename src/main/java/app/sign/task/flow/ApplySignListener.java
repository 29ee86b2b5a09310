/*
 * Receives the result of the sign-in request started by AppTaskStep.run and turns it into a status
 * report on the same step listener, task and counter that run used.
 */
package app.sign.task.flow;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.sign.detail.task.SignTaskCounter;
import com.yj.mcsdk.module.sign.detail.task.SignTaskDetail;
import com.yj.mcsdk.module.sign.detail.task.SignTaskStep;
import com.yj.mcsdk.task.StepStatus;

import app.flow.step.StepListener;
import app.flow.step.Task;

public class ApplySignListener implements SDKManager.ApplySignTaskListener {

    public final AppTaskStep stepFlow;
    public final StepListener flowRunner;
    public final Task runContext;
    public final SignTaskDetail task;
    public final SignTaskCounter taskState;

    public ApplySignListener(AppTaskStep flow, StepListener runner,
                             Task context, SignTaskDetail task, SignTaskCounter state) {
        this.stepFlow = flow;
        this.flowRunner = runner;
        this.runContext = context;
        this.task = task;
        this.taskState = state;
    }

    @Override
    public void onFinish(boolean success) {
        // Success reports APP_RUNNING_COMPLETE and moves the step's currentStep to complete, which
        // AppTaskStep saves in onStepEnd; failure reports PUSH_FAIL, which the UI listeners answer
        // with the task-expired dialog, and leaves currentStep unchanged.
        if (success) {
            this.flowRunner.onStatusChanged(this.runContext, this.task, this.taskState,
                    stepFlow.state, StepStatus.create("运行任务已完成", TaskStateCodes.APP_RUNNING_COMPLETE), stepFlow.waiting);
            this.stepFlow.currentStep = SignTaskStep.complete.value;
        } else {
            this.flowRunner.onStatusChanged(this.runContext, this.task, this.taskState,
                    stepFlow.state, StepStatus.create("上报任务失败", TaskStateCodes.PUSH_FAIL), stepFlow.waiting);
        }
    }
}
