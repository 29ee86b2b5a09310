/*
 * Builds a TaskCallbackHolder that pairs the task's CpaTaskInfo with the ScreenshotSource given at
 * construction, and saves it under getKey() when the step ends. A null TaskInfoBox yields a null
 * holder, which makes checkResult and isValidInput false.
 */
package app.cpa.task.action;

import app.aso.task.ScreenshotSource;
import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskCallbackHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;

public class CaptureConnectionAction extends Step {

  public ScreenshotSource screenshotSource;

  public CaptureConnectionAction(ScreenshotSource screenshotSource) {
    this.screenshotSource = screenshotSource;
  }

  @Override public boolean checkResult(Object result) {
    return ((TaskCallbackHolder) result) != null && isActive();
  }

  /**
   * Builds a fresh holder exactly as run does; nothing is restored from storage.
   */
  @Override public Object createResult(Task task, Object task2) {
    TaskInfoBox stepInfo = (TaskInfoBox) task2;
    TaskCallbackHolder callbackHolder = stepInfo == null ? null : new TaskCallbackHolder();
    if (callbackHolder != null) {
      callbackHolder.setTaskInfo(((TaskInfoBox) task2).getTaskInfo());
      callbackHolder.setCallback(screenshotSource);
    }
    return callbackHolder;
  }

  @Override public Object run(Object task1, Object step, Task task, StepListener reporter) {
    TaskInfoBox stepInfo = (TaskInfoBox) task1;
    TaskCallbackHolder previousStep = (TaskCallbackHolder) step;
    TaskCallbackHolder currentStep = stepInfo == null ? null : new TaskCallbackHolder();

    if (currentStep != null) {
      currentStep.setTaskInfo(((TaskInfoBox) task1).getTaskInfo());
      currentStep.setCallback(screenshotSource);
    }
    return currentStep;
  }

  @Override public void onStepEnd(Task task, Object t1, Object step, boolean done) {
    TaskInfoBox stepInfo = (TaskInfoBox) t1;
    TaskCallbackHolder currentStep = (TaskCallbackHolder) step;
    CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
    editor.putValue(getKey(), currentStep);
    editor.commit();
  }

  /**
   * Valid only when a holder exists, the step is active and the waiting flag is set.
   */
  @Override public boolean isValidInput(Object input, Object output) {
    TaskInfoBox stepInfo = (TaskInfoBox) input;
    TaskCallbackHolder currentStep = (TaskCallbackHolder) output;

    return currentStep != null && isActive() && waiting;
  }

  /**
   * String concatenation yields the key "AppRunningCaptureConnectionAction1".
   */
  @Override public String getKey() {
    return "AppRunningCaptureConnectionAction" + 1;
  }
}
