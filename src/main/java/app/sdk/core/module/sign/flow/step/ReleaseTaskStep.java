package app.sdk.core.module.sign.flow.step;

import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

/**
 * The one stage of the "DEFAULT_TASK_RELEASE" chain (input: the task id): gives the task back to
 * the server and drops the progress its chain saved (Task.taskPrefs of the task's key), so the
 * task starts over when it is opened again.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ReleaseTaskStep extends Step {

    @Override
    public Object run(Object input, Object extra, Task task, StepListener listener) {
        String taskId = (String) input;
        if (taskId == null) {
            return null;
        }
        boolean released = CompleteTaskStep.report("api/cpa/task/releasesignintask", Integer.parseInt(taskId));
        CachedSharedPreferences.getInstance("mcsdk_task_" + taskId).edit().clear().commit();
        return released ? taskId : null;
    }
}
