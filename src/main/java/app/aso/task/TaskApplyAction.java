/*
 * Applies for a task by reporting the apply step through TaskBoostClient and announcing the result
 * through the listener. prepare restores the step counter and last wrapper from preferences, run
 * updates the counter from the report, and save writes both back under the same "aso_key_step" key
 * AppStoreCheckAction uses.
 */
package app.aso.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskRecord;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;
import com.yj.mcsdk.module.aso.list.detail.task.TaskWrapper;
import com.yj.mcsdk.task.StepStatus;

import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.http.DownloadFactory;

/**
 * 申请任务
 */
public class TaskApplyAction extends Step<TaskRecord, TaskWrapper> {

    public int step;

    @Override
    public boolean checkResult(Object value) {
        TaskWrapper result = (TaskWrapper) value;
        // Done once a wrapper with task info exists and the counter has reached the apply value;
        // equal is enough here.
        return result != null && result.getTaskInfo() != null && step >= TaskStep.apply.value;
    }

    @Override
    public TaskWrapper prepare(Task pipeline, TaskRecord input) {
        final CachedSharedPreferences primaryResult = getPrimaryResult();
        step = primaryResult.getInt("aso_key_step", 0);

        return (TaskWrapper) primaryResult.getSerializable("AsoTaskApplyAction", null);
    }

    @Override
    public TaskWrapper run(TaskRecord input, TaskWrapper result, Task pipeline, StepListener listener) {
        if (input == null) {
            return null;
        }

        AsoTaskInfo taskInfo = input.getTaskInfo();
        if (taskInfo == null) {
            return null;
        }

        if (!execute(listener, pipeline, input, result)) {
            return result;
        }

        if (result == null) {
            result = new TaskWrapper();
        }
        result.setTaskInfo(taskInfo);

        // 申请中
        listener.onStatusChanged(pipeline, input, result, state,
                StepStatus.info("任务申请中......", AsoStepID.APPLY_TASK), lock);

        if (!execute(listener, pipeline, input, result)) {
            return result;
        }

        // 上报任务状态
        int nextStep = TaskBoostClient.pushStep(pipeline, taskInfo, step, TaskStep.apply);
        step = nextStep;
        // The flag is static and set by the pushStep call just made, so it must be read before any
        // other report runs.
        if (TaskBoostClient.pushSucceeded) {
            // 申请任务成功
            listener.onStatusChanged(pipeline, input, result, state,
                    StepStatus.info("申请任务成功", AsoStepID.APPLY_TASK_SUCCESS), lock);
        } else {
            // 申请任务失败
            listener.onStatusChanged(pipeline, input, result, state,
                    StepStatus.error("申请任务失败", AsoStepID.PUSH_TASK_STATE_FAILURE), lock);
        }

        if (!execute(listener, pipeline, input, result)) {
            return result;
        }

        return result;
    }

    @Override
    public void onComplete(Task pipeline, TaskRecord input, TaskWrapper result, StepState state) {
        // Cancels any boost request still in flight when the step ends.
        DownloadFactory.cancelTag("http://api.sdk.example/api/aso/task/boost");
    }

    @Override
    public void save(Task pipeline, TaskRecord input, TaskWrapper result, boolean isFail) {
        CachedSharedPreferences stepResult = getPrimaryResult();
        final CachedSharedPreferences.EditorImpl editor = stepResult.editor;
        editor.putValue("AsoTaskApplyAction", result);
        editor.putInt("aso_key_step", step).commit();
    }

    @Override
    public boolean isFinished(TaskRecord input, TaskWrapper result) {
        if (input == null) {
            return false;
        }

        AsoTaskInfo info = input.getTaskInfo();
        if (info == null) {
            return false;
        }
        // Stricter than checkResult: the counter must be beyond the apply value, so a counter
        // equal to it is not yet finished.
        return super.isFinished(input, result) && step > TaskStep.apply.value;
    }

    @Override
    public String getKey() {
        return "AsoTaskApplyAction";
    }
}
