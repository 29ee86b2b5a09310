/*
 * A Step that brings a task list screen to the front and waits for it. If AsoTaskListActivity is
 * already on top, it returns false at once. Otherwise the asoEnabled and cpaEnabled settings pick
 * which list activity to start, and the step polls every 200 ms, up to 20 times, for that activity
 * to reach the top while the step is active. Any other combination of settings shows a toast and
 * starts nothing.
 */
package app.task.gate;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.task.core.AppConfig;
import app.util2.ToastHelper;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;
import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

public class AsoTaskCondition extends Step {

    @Override
    public Object run(Object machine, Object data, Task routine,
                      StepListener listener) {

        return ActivityTracker.isTopActivity(AsoTaskListActivity.class)
                ? false
                : waitForTaskList();
    }

    private boolean waitForTaskList() {
        // Twenty trials of 200 ms cap the wait at about 4 seconds; an interrupted wait is not
        // counted as a trial.
        int maxTrials = 20, trialCount = 0;
        // Throws NullPointerException if either setting is null, because equals is called on the
        // field.
        if (AppConfig.Holder.instance.asoEnabled.equals("true")
                && AppConfig.Holder.instance.cpaEnabled.equals("true")) {
            ActivityTracker.startActivity(AsoAndCpaTaskListActivity.class, null);
            while (!ActivityTracker.isTopActivity(AsoAndCpaTaskListActivity.class)
                    && trialCount < maxTrials && isActive()) {
                // wait needs this object's monitor; a notify on this step from another thread ends
                // the current wait early.
                synchronized (this) {
                    try {
                        wait(200);
                        trialCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else if (AppConfig.Holder.instance.asoEnabled.equals("true")
                && AppConfig.Holder.instance.cpaEnabled.equals("false")) {
            ActivityTracker.startActivity(AsoTaskListActivity.class, null);
            while (!ActivityTracker.isTopActivity(AsoTaskListActivity.class)
                    && trialCount < maxTrials && isActive()) {
                synchronized (this) {
                    try {
                        wait(200);
                        trialCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else if (AppConfig.Holder.instance.asoEnabled.equals("false")
                && AppConfig.Holder.instance.cpaEnabled.equals("true")) {
            ActivityTracker.startActivity(CpaTaskListActivity.class, null);
            while (!ActivityTracker.isTopActivity(CpaTaskListActivity.class)
                    && trialCount < maxTrials && isActive()) {
                synchronized (this) {
                    try {
                        wait(200);
                        trialCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            // This branch leaves trialCount at 0.
            ToastHelper.Holder.instance.showToast("请在后台配置任务类型", 0);

        }


        // True only when trials remain and the step is no longer active; reaching the top after 5
        // trials while still active gives false, and so does running out all 20.
        return trialCount < maxTrials && !isActive();
    }
}
