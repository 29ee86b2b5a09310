/*
 * Drives the apply stage of a CPA task: it wraps the task info in a TaskInfoBox, reports the apply
 * stage to the server through CpaTaskBooster, and posts status updates to the listener. The
 * progress value step and the box are saved to shared preferences in onStepEnd and reloaded in
 * createResult, so a later run resumes from the saved stage. run checks execute() before and after
 * each status change and returns the current box as soon as it reports false. checkResult treats
 * the stage as done once step has reached the apply stage value.
 */
package app.cpa.task.action;

import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoRef;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.http.DownloadFactory;
import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;

public class CpaTaskApplyAction extends Step {

    /**
     * Highest task stage reached so far. It is loaded from "cpa_key_step" in createResult, raised
     * by reportCurrentStep in run, and written back in onStepEnd.
     */
    public int step;

    @Override
    public boolean checkResult(Object pre) {
        TaskInfoBox taskInfoBox = (TaskInfoBox) pre;

        // A box that holds task info passes only once step is at least the apply stage value.
        return taskInfoBox != null &&
                taskInfoBox.getTaskInfo() != null &&
                step >= TaskStage.apply.value;
    }

    @Override
    public Object createResult(Task task, Object param) {
        TaskInfoRef infoRef = (TaskInfoRef) param;

        // Restores the saved stage before the saved box, defaulting to 0 when nothing has been
        // stored yet.
        step = getPrimaryResult().getInt("cpa_key_step", 0);
        return (TaskInfoBox) getPrimaryResult().getSerializable("CpaTaskApplyAction", null);
    }

    @Override
    public Object run(Object param, Object holder, Task task, StepListener listener) {
        TaskInfoRef infoRef = (TaskInfoRef) param;
        TaskInfoBox taskInfoBox = (TaskInfoBox) holder;
        // Without a task reference there is nothing to apply for, so the step produces no result.
        if (infoRef == null || infoRef.getTaskInfo() == null) {
            return null;
        }
        // Returning the incoming box, which may be null, lets a stopped run keep whatever result
        // it already had.
        if (!execute(listener, task, param, taskInfoBox)) {
            return taskInfoBox;
        }

        CpaTaskInfo task_wrap = infoRef.getTaskInfo();
        if (task_wrap != null) {

            // The saved box is reused when present, and only its task info is refreshed.
            if (taskInfoBox == null) {
                taskInfoBox = new TaskInfoBox();
            }
            taskInfoBox.setTaskInfo(task_wrap);

            listener.onStatusChanged(task, param, taskInfoBox, state,
                    StepStatus.normal("任务申请中......", TaskStateCodes.APPLY_TASK), waiting);
            if (!execute(listener, task, param, taskInfoBox)) {
                return taskInfoBox;
            }

            // reportCurrentStep returns the larger of the local and server stage, or the apply
            // stage after a successful report; pushSuccess must be read right after it because
            // that call resets the static flag.
            step = CpaTaskBooster.reportCurrentStep(task, task_wrap, step, TaskStage.apply);
            if (CpaTaskBooster.pushSuccess) {
                listener.onStatusChanged(task, param, taskInfoBox, state,
                        StepStatus.normal("继续任务", TaskStateCodes.APPLY_TASK_SUCCESS), waiting);
            } else {
                listener.onStatusChanged(task, param, taskInfoBox, state,
                        StepStatus.failed("申请任务失败", TaskStateCodes.PUSH_TASK_STATE_FAILURE), waiting);
            }


            // The result of this last check is not needed, since the box is returned either way.
            execute(listener, task, param, taskInfoBox);

            return taskInfoBox;
        }


        return null;
    }


    @Override
    public void onStepStart(Task task, Object param, Object value, StepState state) {
        TaskInfoRef infoRef = (TaskInfoRef) param;
        TaskInfoBox taskInfoBox = (TaskInfoBox) value;
        DownloadFactory.create("https://api.sdk.vendor.example/api/aso/task/boost");
    }


    @Override
    public void onStepEnd(Task task, Object param, Object value, boolean success) {
        TaskInfoRef infoRef = (TaskInfoRef) param;
        TaskInfoBox taskInfoBox = (TaskInfoBox) value;
        CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
        editor.putValue("CpaTaskApplyAction", taskInfoBox);
        // Chained commit persists both the box and the stage in one write, so createResult later
        // reads a matching pair.
        editor.putInt("cpa_key_step", step).commit();
    }

    @Override
    public boolean isValidInput(Object param, Object value) {
        TaskInfoRef infoRef = (TaskInfoRef) param;
        TaskInfoBox taskInfoBox = (TaskInfoBox) value;

        // Requires step to be strictly above the apply stage, unlike checkResult's at-least test,
        // so a step exactly at the apply stage passes checkResult but not this check.
        return infoRef != null &&
                infoRef.getTaskInfo() != null &&
                super.isValidInput(infoRef, taskInfoBox) &&
                step > TaskStage.apply.value;
    }

    @Override
    public String getKey() {
        return "CpaTaskApplyAction";
    }
}
