/*
 * A step that releases the task whose id is its input by posting the release step, logs whether it
 * succeeded and passes the id on unchanged.
 */
package app.aso.task;

import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.util2.LogHelper;
import app.overlay.http.DownloadFactory;

/**
 * 释放任务
 */
public class TaskReleaseAction extends Step<String, String> {

    @Override
    public String run(String taskId, String result, Task pipeline, StepListener listener) {
        // 释放任务
        try {
            // A null or non-numeric id makes parseInt throw; the catch logs that as a release
            // failure like any other.
            TaskResponse response = TaskBoostClient.postBoost(Integer.parseInt(taskId), TaskStep.release);
            if (null != response && response.isSuccess()) {
                String msg = String.format("任务%s释放成功", taskId);
                LogHelper.logWarning(LogHelper.tag, msg);
            } else {
                String msg = String.format("任务%s释放失败", taskId);
                LogHelper.logWarning(LogHelper.tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = String.format("任务%s释放失败", taskId);
            LogHelper.logWarning(LogHelper.tag, msg);
        }
        // The id is returned whether the release succeeded or not.
        return taskId;
    }

    @Override
    public void onComplete(Task pipeline, String input, String result, StepState state) {
        // Cancels any boost request still pending once the step completes.
        DownloadFactory.cancelTag("http://api.sdk.example/api/aso/task/boost");
    }
}
