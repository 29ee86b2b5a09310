/*
 * Opens the CPA task detail screen with the given Bundle and waits for it to come to the top
 * before the step's result passes through unchanged. The wait polls every 200 ms for at most 20
 * rounds, about 4 seconds, and stops early once the step is no longer active. checkResult accepts
 * a non-null result only while the step is active and the detail screen is on top.
 */
package app.cpa.task.wait;

import android.os.Bundle;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.list.detail.CpaTaskDetailActivity;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

public class CpaTaskDetailWaitAction extends Step {

    @Override
    public boolean checkResult(Object pre) {
        String result = (String) pre;
        return isActive() && ActivityTracker.isTopActivity(CpaTaskDetailActivity.class) && result != null;
    }

    @Override
    public Object run(Object param, Object holder, Task task, StepListener listener) {
        Bundle bundle = (Bundle) param;
        String result = (String) holder;
        waitForDetailActivity(bundle, result);
        return result;
    }

    public String waitForDetailActivity(Bundle bundle, String result) {
        // Without a bundle no screen is launched and the result is returned at once.
        if (bundle == null) {
            return result;
        }
        ActivityTracker.startActivity(CpaTaskDetailActivity.class, bundle);
        int count = 20;
        // The counter is lowered only after a full wait, so an interrupted wait does not use up
        // one of the 20 rounds.
        while (!ActivityTracker.isTopActivity(CpaTaskDetailActivity.class) && count > 0 && isActive()) {

            synchronized (this) {
                try {
                    wait(200);
                    count--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
