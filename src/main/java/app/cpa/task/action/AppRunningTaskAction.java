/*
 * Runs one step of a CPA task that launches a target app, waits until it is running, reports the
 * run-app stage through CpaTaskBooster, and then counts one unit for each second the app is
 * running until the task's activation count is reached. For tasks flagged as activity tasks, it
 * also polls UsageStatsManager for a foreground event whose class name contains the required
 * activity name, and marks the TaskProgress as reported when it finds one. createResult restores
 * the saved progress and stage index, run advances them, and onStepEnd writes both back.
 * checkResult and isValidInput apply the same count-and-stage test. Every wait loop sleeps on this
 * object's monitor and stops once isActive turns false.
 */
package app.cpa.task.action;

import android.content.Context;
import android.text.TextUtils;

import app.overlay.module.apk.ApkUtils;
import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskLinkHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskProgress;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.task.StepStatus;

public class AppRunningTaskAction extends Step {

  /**
   * Last server stage reached for this task. It is loaded from and saved to "cpa_key_step" and
   * compared with TaskStage.runApp.value to decide completion.
   */
  public int stepIndex4;
  /**
   * Set by countRunningTime once the required activity has been seen, so run can skip the separate
   * waitForUsageEvent loop.
   */
  public boolean activityOpened = false;

  /**
   * Done when the count has reached activationTimes, the step is active and the stage is at least
   * runApp; activity tasks also need isReported. A negative activationTimes always gives false.
   * Example: activationTimes 30 with count 30 and stepIndex4 equal to runApp gives true.
   */
  @Override public boolean checkResult(Object result) {
    boolean completed = false;
    TaskProgress currentStep = (TaskProgress) result;

    if (currentStep != null && currentStep.getTaskInfo() != null) {
      long activationTimes = currentStep.getTaskInfo().getActivationTimes();

      if (activationTimes >= 0) {

        if (currentStep.getTaskInfo().isActivity()) {
          completed =
              currentStep.getCount() >= activationTimes
                  && currentStep.isReported()
                  && isActive()
                  && stepIndex4 >= TaskStage.runApp.value;
        } else {

          completed =
              currentStep.getCount() >= activationTimes
                  && isActive()
                  && stepIndex4 >= TaskStage.runApp.value;
        }
      }
    }

    return completed;
  }

  /**
   * Launches the app, then polls every 200 ms. An interrupted wait does not advance the counter.
   */
  public final boolean waitUntilAppRunning(String packageName) {
    ApkUtils.launchApp(packageName);
    int count = 0;

    while (!ApkUtils.isAppRunning(packageName) && isActive()) {
      synchronized (this) {
        try {
          wait(200);
          count++;
          // 5 * 5 is 25, so the 26th completed wait (about 5.2 s) gives up and returns false even
          // if the step is still active.
          if (count > 5 * 5) return false;
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    return isActive();
  }

  @Override public String getKey() {
    return "AppTaskAction";
  }

  /**
   * Ignores the incoming holder and reloads the stage index and the serialized TaskProgress saved
   * under getKey(). Returns null when nothing was saved.
   */
  @Override public Object createResult(Task task, Object task1) {
    TaskLinkHolder stepInfo = (TaskLinkHolder) task1;
    stepIndex4 = getPrimaryResult().getInt("cpa_key_step", 0);
    TaskProgress progress = (TaskProgress) getPrimaryResult().getSerializable(getKey(), null);
    return progress;
  }

  /**
   * Between status reports, execute is checked; when it returns false, the progress built so far
   * is returned at once. Returns null when the holder or its task info is missing, or when the
   * package name is empty.
   */
  @Override public Object run(Object task1, Object step, Task task, StepListener reporter) {
    TaskLinkHolder stepInfo = (TaskLinkHolder) task1;

    TaskProgress currentStep = (TaskProgress) step;

    if (stepInfo == null || stepInfo.getTaskInfo() == null) return null;

    if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;

    CpaTaskInfo taskInfo = stepInfo.getTaskInfo();
    String packageName = taskInfo.getPackageName();
    if (!TextUtils.isEmpty(packageName)) {
      if (currentStep == null) {
        currentStep = new TaskProgress();
      }
      // Attached here because checkResult and countRunningTime read activation times and the
      // activity flag from the progress object.
      currentStep.setTaskInfo(taskInfo);

      reporter.onStatusChanged(task, stepInfo, currentStep, state, StepStatus.info(
          String.format("正在检查%s的运行状态", taskInfo.getTaskName()),
          TaskStateCodes.CHECK_TARGET_APP_RUNNING_CONDITION), waiting);

      if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;

      // Returns as soon as either the host app has a live activity or the target app is running,
      // with no timeout.
      waitForForeground(packageName);

      if (!isActive()) {
        return currentStep;
      }

      // The host app still in front means the target was not brought up, so it is launched again
      // and awaited.
      if (ActivityTracker.isActivityAlive()) {
        reporter.onStatusChanged(task, stepInfo, currentStep, state,
            StepStatus.info("已返回当前应用", TaskStateCodes.IS_IN_CURRENT), waiting);

        if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;

        if (!waitUntilAppRunning(packageName)) return currentStep;
      }

      reporter.onStatusChanged(task, stepInfo, currentStep, state,
          StepStatus.info(String.format("%s已经打开", taskInfo.getTaskName()),
              TaskStateCodes.TARGET_APP_IS_RUNNING), waiting);

      if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;

      reporter.onStatusChanged(task, stepInfo, currentStep, state,
          StepStatus.info("正在更新任务状态", TaskStateCodes.START_PUSH_APP_RUNNING_STEP), waiting);

      // reportCurrentStep returns the new stage index, and its outcome is read afterwards from the
      // static pushSuccess flag, so that check must follow this call.
      stepIndex4 =
          CpaTaskBooster.reportCurrentStep(task, taskInfo, stepIndex4, TaskStage.runApp);

      if (CpaTaskBooster.pushSuccess) {

        reporter.onStatusChanged(task, stepInfo, currentStep, state,
            StepStatus.info("状态更新成功", TaskStateCodes.PUSH_APP_RUNNING_STEP_SUCCESS), waiting);

        if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;

        // Completion is only reported when counting finishes while active. For an activity task
        // not yet seen, it is reported only after waitForUsageEvent returns true.
        if (countRunningTime(packageName, currentStep, stepInfo, task, reporter)) {

          if (currentStep.getTaskInfo().isActivity()) {
            if (!activityOpened) {
              boolean canPush = waitForUsageEvent(
                  currentStep.getTaskInfo().getActivityName(), currentStep);
              if (canPush) {
                reporter.onStatusChanged(task, stepInfo, currentStep, state,
                    StepStatus.info("运行任务已完成", TaskStateCodes.APP_RUNNING_COMPLETE), waiting);
              }
            } else {
              reporter.onStatusChanged(task, stepInfo, currentStep, state,
                  StepStatus.info("运行任务已完成", TaskStateCodes.APP_RUNNING_COMPLETE), waiting);
            }
          } else {
            reporter.onStatusChanged(task, stepInfo, currentStep, state,
                StepStatus.info("运行任务已完成", TaskStateCodes.APP_RUNNING_COMPLETE), waiting);
          }
        }

        if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;
      } else {
        reporter.onStatusChanged(task, stepInfo, currentStep, state,
            StepStatus.error("状态更新失败", TaskStateCodes.PUSH_TASK_STATE_FAILURE), waiting);

        if (!execute(reporter, task, stepInfo, currentStep)) return currentStep;
      }
      return currentStep;
    }

    return null;
  }

  /**
   * Looks at the last 30 minutes of usage events (1000 * 60 * 30 = 1,800,000 ms), keeps the latest
   * MOVE_TO_FOREGROUND event, and matches its class name by substring. Sets reported to true on a
   * match and false when activityName is null or no foreground event exists. A non-matching class,
   * a missing service or an exception leaves the flag unchanged.
   */
  public final boolean isActivityInForeground(String activityName, TaskProgress currentStep) {
    if (activityName == null) {
      currentStep.setReported(false);
      return false;
    }

    try {
      android.app.usage.UsageStatsManager usageStatsManager = (android.app.usage.UsageStatsManager)
          ActivityTracker.application.getSystemService(Context.USAGE_STATS_SERVICE);

      if (usageStatsManager != null) {
        long ts = System.currentTimeMillis();
        android.app.usage.UsageEvents usageEvents =
            usageStatsManager.queryEvents(ts - 1000 * 60 * 30, ts);

        if (usageEvents != null) {
          // A freshly constructed Event carries no class name, so when no foreground event exists
          // the null check below returns false.
          android.app.usage.UsageEvents.Event lastClass = new android.app.usage.UsageEvents.Event();

          while (usageEvents.hasNextEvent()) {
            android.app.usage.UsageEvents.Event e =
                new android.app.usage.UsageEvents.Event();
            usageEvents.getNextEvent(e);

            if (e.getEventType() == android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND) {
              lastClass = e;
            }
          }

          String className = lastClass.getClassName();
          if (className == null) {
            currentStep.setReported(false);
            return false;
          }

          if (className.contains(activityName)) {
            currentStep.setReported(true);
            return true;
          }
        }
      }
    } catch (Exception e) {
      return false;
    }

    return false;
  }

  /**
   * Saves the progress and the stage index under the same keys createResult reads, committing once
   * after both puts.
   */
  @Override public void onStepEnd(Task task, Object o1, Object step, boolean done) {
    TaskLinkHolder stepInfo = (TaskLinkHolder) o1;
    TaskProgress currentStep = (TaskProgress) step;
    CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
    editor.putValue(getKey(), currentStep);
    editor.putInt("cpa_key_step", stepIndex4).commit();
  }

  /**
   * Same test as checkResult, but it also requires the base validity check and a non-null
   * progress, and it does not check isActive.
   */
  @Override public boolean isValidInput(Object o1, Object step) {
    TaskLinkHolder stepInfo = (TaskLinkHolder) o1;
    boolean completed = false;
    TaskProgress currentStep = (TaskProgress) step;

    if (stepInfo == null || stepInfo.getTaskInfo() == null || currentStep == null) {
      return false;
    }

    long activationTimes = stepInfo.getTaskInfo().getActivationTimes();
    if (activationTimes >= 0) {

      if (stepInfo.getTaskInfo().isActivity()) {
        completed =
            super.isValidInput(stepInfo, currentStep)
                && currentStep.getCount() >= activationTimes
                && currentStep.isReported()
                && stepIndex4 >= TaskStage.runApp.value;
      } else {

        completed =
            super.isValidInput(stepInfo, currentStep)
                && currentStep.getCount() >= activationTimes
                && stepIndex4 >= TaskStage.runApp.value;
      }
    }
    return completed;
  }

  /**
   * Polls every 200 ms with no timeout; only isActive ends the loop if neither app comes up.
   */
  public final void waitForForeground(String pkg) {
    while (!ActivityTracker.isActivityAlive() && !ApkUtils.isAppRunning(pkg) && isActive()) {
      synchronized (this) {
        try {
          wait(200);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Each one-second tick checks the required activity for activity tasks. It adds one to the count
   * only when the target app is running, then reports progress as count out of activationTimes.
   * Example: activationTimes 30 needs about 30 running seconds. Returns false when execute stops
   * the flow, and otherwise returns isActive.
   */
  public final boolean countRunningTime(String packageName, TaskProgress currentStep,
      TaskLinkHolder stepInfo, Task task, StepListener<TaskLinkHolder, TaskProgress> reporter) {
    long activationTimes = currentStep.getTaskInfo().getActivationTimes();

    // Limits the "continue" status to one message per stretch while the target is not running; it
    // is reset after each counted second.
    boolean reportedFirst = true;

    while (currentStep.getCount() < activationTimes && isActive()) {

      synchronized (this) {
        try {
          wait(1000);

          if (currentStep.getTaskInfo().isActivity()) {
            boolean reported =
                isActivityInForeground(currentStep.getTaskInfo().getActivityName(), currentStep);
            if (reported) {
              currentStep.setReported(true);
              activityOpened = true;
            }
          }

          if (!ApkUtils.isAppRunning(packageName)) {

            boolean isAlive = ActivityTracker.isActivityAlive();

            if (isAlive) {
              if (reportedFirst) {
                reportedFirst = false;
                reporter.onStatusChanged(task, stepInfo, currentStep, state,
                    StepStatus.info("继续任务", TaskStateCodes.COUNT_APP_RUNNING_TIME), waiting);
              }
            }

            // While the target app is not running, no second is counted, but execute still runs so
            // the flow can be stopped.
            if (!execute(reporter, task, stepInfo, currentStep)) return false;

            continue;
          }

          currentStep.setCount(currentStep.getCount() + 1);

          reportedFirst = true;
          reporter.onProgress(task, stepInfo, currentStep, state, currentStep.getCount(),
              activationTimes, waiting);
          reporter.onStatusChanged(task, stepInfo, currentStep, state,
              StepStatus.info("继续任务", TaskStateCodes.COUNT_APP_RUNNING_TIME), waiting);

          if (!execute(reporter, task, stepInfo, currentStep)) return false;
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    reporter.onStatusChanged(task, stepInfo, currentStep, state,
        StepStatus.info("继续任务", TaskStateCodes.COUNT_APP_RUNNING_TIME), waiting);

    return isActive();
  }

  /**
   * Polls the usage events once per second with no timeout, until a match is found or the step
   * goes inactive.
   */
  public final boolean waitForUsageEvent(String activityName, TaskProgress currentStep) {
    while (!isActivityInForeground(activityName, currentStep) && isActive()) {

      synchronized (this) {
        try {
          wait(1000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return isActive();
  }
}
