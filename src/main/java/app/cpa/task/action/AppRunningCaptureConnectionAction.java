/*
 * Builds a TaskCallbackHolder that pairs the task info from an incoming TaskProgress with this
 * step's ScreenshotSource as its callback. Both createResult and run produce that holder the same
 * way, and return null when no TaskProgress is given. onStepEnd writes the holder into the step's
 * shared preferences under the step key. checkResult and isValidInput accept only a non-null
 * holder while the step is active, and isValidInput also requires the waiting flag.
 */
package app.cpa.task.action;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskCallbackHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskProgress;

import app.cache.prefs.CachedSharedPreferences;
import app.aso.task.ScreenshotSource;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

public class AppRunningCaptureConnectionAction extends Step {

    /**
     * Set once at construction and attached as the callback of every holder this step builds.
     */
    public ScreenshotSource connection;

    public AppRunningCaptureConnectionAction(ScreenshotSource connection) {
        this.connection = connection;
    }


    @Override
    public boolean checkResult(Object pre) {
        // A null holder fails the check regardless of the step's active state.
        return (TaskCallbackHolder) pre != null && isActive();
    }


    @Override
    public Object createResult(Task task, Object param) {
        TaskProgress taskProgress = (TaskProgress) param;
        if (taskProgress == null) {
            return null;
        }
        // A new holder is built on every call, so no earlier holder is reused or changed.
        TaskCallbackHolder callbackHolder = new TaskCallbackHolder();
        callbackHolder.setTaskInfo(taskProgress.getTaskInfo());
        callbackHolder.setCallback(connection);
        return callbackHolder;
    }

    @Override
    public Object run(Object param, Object holder, Task task, StepListener listener) {
        TaskProgress taskProgress = (TaskProgress) param;
        TaskCallbackHolder callbackHolder = (TaskCallbackHolder) holder;
        if (taskProgress == null) {
            return null;
        }
        // Any holder passed in is replaced, so the result depends only on the TaskProgress and the
        // connection.
        callbackHolder = new TaskCallbackHolder();
        callbackHolder.setTaskInfo(taskProgress.getTaskInfo());
        callbackHolder.setCallback(connection);
        return callbackHolder;
    }

    @Override
    public void onStepEnd(Task task, Object param, Object value, boolean success) {
        TaskProgress taskProgress = (TaskProgress) param;
        TaskCallbackHolder callbackHolder = (TaskCallbackHolder) value;
        CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
        // The preference key equals getKey(), so the stored holder can be found under the step's
        // own key.
        editor.putValue("AppRunningCaptureConnectionAction", callbackHolder);
        editor.commit();
    }

    @Override
    public boolean isValidInput(Object param, Object value) {
        TaskProgress taskProgress = (TaskProgress) param;
        TaskCallbackHolder callbackHolder = (TaskCallbackHolder) value;
        return callbackHolder != null && isActive() && waiting;
    }

    @Override
    public String getKey() {
        return "AppRunningCaptureConnectionAction";
    }
}
