/*
 * Tracks how long a task's target app stays in the foreground and moves the task forward once it
 * has run long enough. run() checks the package, waits for the target app to be in front and
 * relaunches it if the user is back in the host app. It then pushes the runApp step through
 * TaskBoostClient and hands off to countRunningTime, which adds one to the progress count for each
 * one-second tick while the target app is in front. Between stages, run calls execute(...), and a
 * false result ends run at once with the current progress. Progress and runAppLevel are saved in
 * onStepEnd and read back in createResult under the same two keys.
 */
package app.aso.task;

import android.text.TextUtils;

import app.overlay.module.apk.ApkUtils;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskProgress;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;
import com.yj.mcsdk.module.aso.list.detail.task.TaskVerifyState;
import com.yj.mcsdk.task.StepStatus;

import app.cache.prefs.CachedSharedPreferences;

public class AppRunningStep extends Step {

    /**
     * Step level reached for this task. It is read from stored results in createResult (default
     * 0), replaced by the return value of TaskBoostClient.pushStep in run, and saved in onStepEnd;
     * isValidInput and checkResult require it to be at least TaskStep.runApp.value.
     */
    public int runAppLevel;

    @Override
    public boolean isValidInput(Object taskState, Object taskProgress) {
        TaskVerifyState state = (TaskVerifyState) taskState;
        TaskProgress oldProgress = (TaskProgress) taskProgress;
        AsoTaskInfo taskInfo = null;
        // A missing state, task info or progress makes the input invalid; taskInfo is assigned
        // inside the condition so the duration can be read next.
        if (state == null || (taskInfo = state.getTaskInfo()) == null || oldProgress == null) return false;
        long duration = taskInfo.getTaskDuration();
        // True only when the counted seconds already cover the duration and the runApp level was
        // reached; with a duration of 30, a count of 29 gives false and a count of 30 gives true.
        return duration >= 0
                && super.isValidInput(taskState, taskProgress)
                && oldProgress.getCount() >= duration
                && runAppLevel >= TaskStep.runApp.value;
    }

    @Override
    public String getKey() {
        // The same key is used in createResult and onStepEnd to load and save the stored
        // TaskProgress.
        return "AppTaskAction";
    }

    // launches the app and waits until it is in the foreground, giving up after 25 checks
    public final boolean waitUntilAppOpened(String pkg) {
        ApkUtils.launchApp(pkg);

        // Each wait is 200 ms, and the counter rises only after a wait that was not interrupted,
        // so false comes on the 26th uninterrupted wait, about 5.2 seconds after launch.
        int check = 0;
        while (!ApkUtils.isAppInForeground(pkg) && isActive()) {
            synchronized (this) {
                try {
                    this.wait(200);
                    if (++check > 25) return false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns false if the step was stopped, even when the app did reach the foreground.
        return isActive();
    }

    /**
     * Has no timeout: returns once the host app has a live activity, the target app is in front,
     * or the step is no longer active.
     */
    public final void waitForForeground(String pkg) {
        while (!ActivityTracker.isActivityAlive() && !ApkUtils.isAppInForeground(pkg) && isActive()) {
            synchronized (this) {
                try {
                    this.wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Object createResult(final Task runner, Object taskState) {
        TaskVerifyState state = (TaskVerifyState) taskState;
        // Restores the level saved by onStepEnd; 0 when nothing was stored.
        runAppLevel = getPrimaryResult().getInt("aso_key_step", 0);
        // Returns the progress saved by onStepEnd, or null when none was stored.
        return getPrimaryResult().getSerializable("AppTaskAction", null);
    }

    // counts one second for every second the target app is in the foreground
    public final boolean countRunningTime(String pkg, TaskProgress progress, final TaskVerifyState taskState, Task runner, final StepListener<TaskVerifyState, TaskProgress> l) {
        long duration = progress.getTaskInfo().getTaskDuration();
        // Lets the "back in host app" status fire once each time the user leaves the target app,
        // instead of on every tick until the user returns to it.
        boolean sameForeground = true;
        // Seconds spent outside the target app are not counted, so a 60-second duration needs 60
        // ticks with the app in front, however long it takes.
        while (progress.getCount() < duration && isActive()) {
            synchronized (this) {
                try {
                    this.wait(1000);
                    if (ApkUtils.isAppInForeground(pkg)) {
                        progress.setCount(progress.getCount() + 1);
                        l.onProgress(runner, taskState, progress, this.state, progress.getCount(), duration, waiting);
                        l.onStatusChanged(runner, taskState, progress, this.state, StepStatus.create("继续任务", AsoStepID.COUNT_APP_RUNNING_TIME), waiting);
                        sameForeground = true;
                    } else if (ActivityTracker.isActivityAlive() && sameForeground) {
                        l.onStatusChanged(runner, taskState, progress, this.state, StepStatus.create(String.format("继续任务"), AsoStepID.COUNT_APP_RUNNING_TIME), waiting);
                        sameForeground = false;
                    }
                    // Checked on every tick, so the caller can end counting between seconds; a
                    // false result returns false with the count reached so far kept in progress.
                    if (!execute(l, runner, taskState, progress)) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // True when the loop ended because the count reached the duration while the step was still
        // active.
        return isActive();
    }

    @Override
    public Object run(Object taskState, Object taskProgress, Task runner, StepListener l) {
        TaskVerifyState state = (TaskVerifyState) taskState;
        TaskProgress oldProgress = (TaskProgress) taskProgress;
        AsoTaskInfo taskInfo;
        // Without a state or task info there is nothing to check, so the result is null.
        if (state == null || (taskInfo = state.getTaskInfo()) == null) {
            return null;
        }
        if (!execute(l, runner, state, oldProgress)) {
            return oldProgress;
        }

        String pkg = taskInfo.getAppPkgName();

        if (!TextUtils.isEmpty(pkg)) {
            // A fresh progress is made when none was passed in, and the task info is attached so
            // countRunningTime can read the duration from it.
            if (oldProgress == null) {
                oldProgress = new TaskProgress();
            }
            oldProgress.setTaskInfo(taskInfo);
            l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.create(String.format("正在检查%s的运行状态", taskInfo.getAppName()), AsoStepID.CHECK_TARGET_APP_RUNNING_CONDITION), waiting);
            if (!execute(l, runner, state, oldProgress)) {
                return oldProgress;
            }
            waitForForeground(pkg);
            if (!isActive()) {
                return oldProgress;
            }
            // A live host activity after the wait means the user is in the host app, not the
            // target app, so the target app is launched again; if it is not in front within about
            // 5 seconds, run returns the progress unchanged.
            if (ActivityTracker.isActivityAlive()) {
                l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.create("已返回当前应用", AsoStepID.IS_IN_CURRENT), waiting);
                if (!execute(l, runner, state, oldProgress) || !waitUntilAppOpened(pkg)) {
                    return oldProgress;
                }
            }
            l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.create(String.format("%s已经打开", taskInfo.getAppName()), AsoStepID.TARGET_APP_IS_RUNNING), waiting);
            if (!execute(l, runner, state, oldProgress)) {
                return oldProgress;
            }
            l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.create("正在更新任务状态", AsoStepID.START_PUSH_APP_RUNNING_STEP), waiting);
            // pushStep returns the new level, and its outcome is read from the static
            // TaskBoostClient.pushSucceeded flag right after the call.
            runAppLevel = TaskBoostClient.pushStep(runner, taskInfo, runAppLevel, TaskStep.runApp);
            if (TaskBoostClient.pushSucceeded) {
                l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.create("状态更新成功", AsoStepID.PUSH_APP_RUNNING_STEP_SUCCESS), waiting);
                if (!execute(l, runner, state, oldProgress)) {
                    return oldProgress;
                }
                // The completion status is sent only when counting finished with the step active;
                // execute is called afterwards in both cases.
                if (countRunningTime(pkg, oldProgress, state, runner, l)) {
                    l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.create("运行任务已完成", AsoStepID.APP_RUNNING_COMPLETE), waiting);
                }
                execute(l, runner, state, oldProgress);

            } else {
                l.onStatusChanged(runner, state, oldProgress, this.state, StepStatus.createError("状态更新失败", AsoStepID.PUSH_TASK_STATE_FAILURE), waiting);
                execute(l, runner, state, oldProgress);
            }
            // Every path with a non-empty package returns the progress object, even when it ended
            // early; an empty package returns null.
            return oldProgress;
        }
        return null;
    }

    @Override
    public void onStepEnd(Task runner, Object taskState, Object taskProgress, boolean isSuccess) {
        TaskVerifyState state = (TaskVerifyState) taskState;
        TaskProgress oldProgress = (TaskProgress) taskProgress;
        // Writes progress and level whether or not the step succeeded; the single commit after
        // putInt stores both values.
        CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
        editor.putValue("AppTaskAction", oldProgress);
        editor.putInt("aso_key_step", runAppLevel).commit();
    }

    @Override
    public boolean checkResult(Object taskResult) {
        TaskProgress oldProgress = (TaskProgress) taskResult;
        // Unlike isValidInput, this also requires the step to still be active.
        if (oldProgress == null || oldProgress.getTaskInfo() == null) return false;
        long duration = oldProgress.getTaskInfo().getTaskDuration();
        return duration >= 0
                && oldProgress.getCount() >= duration
                && isActive()
                && runAppLevel >= TaskStep.runApp.value;
    }
}
