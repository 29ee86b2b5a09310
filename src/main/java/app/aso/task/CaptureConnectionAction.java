/*
 * A step that wraps the input's task info together with a screenshot callback in a new TaskHolder;
 * prepare and run build the holder the same way, giving null for null input, and save stores it
 * under the step key.
 */
package app.aso.task;

import com.yj.mcsdk.module.aso.list.detail.task.TaskHolder;
import com.yj.mcsdk.module.aso.list.detail.task.TaskProgress;

import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

public class CaptureConnectionAction extends Step<TaskProgress, TaskHolder> {

    /**
     * Passed to every holder built, so each holder shares this one callback object.
     */
    public ScreenshotSource callback;

    public CaptureConnectionAction(ScreenshotSource callback) {
        this.callback = callback;
    }

    @Override
    public boolean checkResult(Object value) {
        TaskHolder result = (TaskHolder) value;
        // A holder counts only while the step is still active.
        return null != result && isActive();
    }

    @Override
    public TaskHolder prepare(Task pipeline, TaskProgress input) {
        TaskHolder result = null;
        if (input != null) {
            result = new TaskHolder();
            result.setTaskInfo(input.getTaskInfo());
            result.setCallback(callback);
        }
        return result;
    }

    @Override
    public TaskHolder run(TaskProgress input, TaskHolder result, Task pipeline, StepListener listener) {
        TaskHolder out = null;
        if (input != null) {
            out = new TaskHolder();
            out.setTaskInfo(input.getTaskInfo());
            out.setCallback(callback);
        }
        return out;
    }

    @Override
    public void save(Task pipeline, TaskProgress input, TaskHolder result, boolean isFail) {
        CachedSharedPreferences stepResult = getPrimaryResult();
        final CachedSharedPreferences.EditorImpl editor = stepResult.editor;
        // Written whether or not the step failed.
        editor.putValue("AppRunningCaptureConnectionAction", result);
        editor.commit();
    }

    @Override
    public boolean isFinished(TaskProgress input, TaskHolder result) {
        // Finished only when a holder exists, the step is active and the inherited lock flag is
        // set.
        return result != null && isActive() && lock;
    }

    @Override
    public String getKey() {
        return "AppRunningCaptureConnectionAction";
    }

}
