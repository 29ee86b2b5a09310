/*
 * Starts MyTaskActivity through ActivityTracker and blocks the calling thread until that activity
 * is reported on top or about four seconds pass. It then hands the next-flow string on unchanged
 * as the step's result.
 */
package app.mytask.wait;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.mytask.list.MyTaskActivity;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

public class MyTaskWaiter extends Step {
    @Override
    public Object run(Object o, Object next, final Task task, StepListener listener) {
        String value = (String) o;
        final String nextFlow = (String) next;
        // The return value of the wait is not used, because run already holds the same string.
        waitForTaskActivity(nextFlow);
        return nextFlow;
    }

    public String waitForTaskActivity(String nextFlow){
        ActivityTracker.startActivity(MyTaskActivity.class, null);
        int i = 0;
        // poll up to 20 times (200 ms each) until MyTaskActivity is on top
        while (!ActivityTracker.isTopActivity(MyTaskActivity.class) && i < 20) {
            // wait needs this object's monitor. An interrupted wait skips i++, so interrupts do
            // not use up any of the 20 tries.
            synchronized (this) {
                try {
                    wait(200);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return nextFlow;
    }
}
