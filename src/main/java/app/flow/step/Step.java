/*
 * Base for each stage in a chain. Subclasses implement run, which turns the previous stage's
 * result and an accumulated value into a new result, and checkResult, which decides whether the
 * chain may go on. A stage shares a StepState with its Task, and isActive reads that state, so
 * every wait loop and result check ends once the state stops running or fails. The save and
 * restore hooks are empty here and subclasses override the ones they need; prepare and save just
 * forward to restoreStep and saveStep.
 */
package app.flow.step;

import app.cache.prefs.CachedSharedPreferences;
import app.task.core.TaskExecutor;
import org.json.JSONException;

public abstract class Step<Start, End> {
    public boolean enabled = true;
    public int status = STEP_STATUS_INIT;
    public Task context;
    public int stepIndex;
    public static final int STEP_STATUS_INIT = 0;
    public StepState state;
    public boolean waiting;
    /** The names the ASO steps use: lock for waiting, executing for the task's state. */
    public boolean lock;
    public StepState executing;
    /**
     * Cancels every task the TaskExecutor keeps for this step object, if it has any; the task
     * argument is not used.
     */
    public void evict(Task task) {
        if (TaskExecutor.Holder.instance.tasksByObject.containsKey(this)) {
            TaskExecutor.tasksOf(this).cancelAll();
        }
    }

    public boolean isValidInput(Start step1Result, End step2Result) {
        return step1Result != null && step2Result != null;
    }

    public void onStepStart(Task task, Start step1Result, End step2Result, StepState state) {

    }

    /**
     * save receives failed as the negation of success, and onComplete runs only on success, with
     * the step's own state.
     */
    public void onStepEnd(Task task, Start step1Result, End step2Result, boolean success) {
        save(task, step1Result, step2Result, !success);
        if (success) {
            onComplete(task, step1Result, step2Result, state);
        }
    }

    // The ASO steps' names for the same hooks: prepare/restoreStep restore a saved result,
    // save/saveStep store it, onComplete follows a step that ended well, isFinished/canSkip judge
    // a saved result like isValidInput.
    public End prepare(Task task, Start input) {
        return restoreStep(task, input);
    }

    public End restoreStep(Task task, Start input) {
        return null;
    }

    public void save(Task task, Start input, End output, boolean failed) {
        saveStep(task, input, output, failed);
    }

    public void saveStep(Task task, Start input, End output, boolean failed) {
    }

    public void onComplete(Task task, Start input, End output, StepState state) {
    }

    public boolean isFinished(Start input, End output) {
        return isValidInput(input, output);
    }

    public boolean canSkip(Start input, End output) {
        return isFinished(input, output);
    }

    public final CachedSharedPreferences getPrimaryResult() {
        return context.taskPrefs();
    }

    public final CachedSharedPreferences getResult() {
        return context.globalPrefs();
    }

    /**
     * When the shared state is waiting, this reports onCancel, blocks until waiting clears or the
     * step stops, then reports onFail if the step is still active. The return value tells the
     * caller whether it may run the stage.
     */
    public final boolean execute(StepListener<Start, End> stepListener, Task task, Start step1Result, End step2Result) {
        if (state.isWaiting()) {
            stepListener.onCancel(task, step1Result, step2Result, state, waiting);
            // block until the waiting flag clears or the step stops
            while (state.isWaiting() && isActive()) {
                synchronized (this) {
                    try {
                        wait(200);
                    } catch (InterruptedException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
            if (isActive()) {
                stepListener.onFail(task, step1Result, step2Result, state, waiting);
            }
        }
        return isActive();
    }

    /**
     * Failed overrides running, so a failed state makes every stage that shares it inactive.
     */
    public final boolean isActive() {
        return state.isRunning() && !state.isFailed();
    }

    public String getKey() {
        return null;
    }

    public abstract End run(Start tartContainer, End step2Result, Task task, StepListener<Start, End> stepListener) throws JSONException;

    public boolean checkResult(Object result) {
        return isActive();
    }

    public End createResult(Task task, Start result) {
        return prepare(task, result);
    }
}
