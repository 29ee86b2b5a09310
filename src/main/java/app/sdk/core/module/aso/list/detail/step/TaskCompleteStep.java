package app.sdk.core.module.aso.list.detail.step;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

/**
 * Last stage of the ASO detail's chain, after the completion was reported: the task is done, so the
 * records its steps saved under the task's key are dropped and a later run of it starts afresh.
 */
public class TaskCompleteStep extends Step<Boolean, Boolean> {
    @Override
    public Boolean run(Boolean completed, Boolean old, Task task, StepListener<Boolean, Boolean> listener) {
        if (Boolean.TRUE.equals(completed)) {
            getPrimaryResult().editor.clear().commit();
        }
        return completed;
    }

    @Override
    public boolean checkResult(Object result) {
        return Boolean.TRUE.equals(result) && isActive();
    }
}
