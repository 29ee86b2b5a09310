package app.mytask.wait;

import com.yj.mcsdk.manager.ActivityTracker;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

/**
 * Flow step that opens MyTaskActivity and holds the calling thread until that activity is on top,
 * for at most about four seconds.
 */
public class MyTaskWaiter extends Step {
    // MyTaskActivity is not in the build yet (issue 9, job 7): it is named by class name, so the
    // step fails as a missing class does.
    private static final String MY_TASK = "com.yj.mcsdk.module.mytask.list.MyTaskActivity";
    @Override
    public Object run(Object o, Object next, final Task task, StepListener listener) {
        String value = (String) o;
        final String nextFlow = (String) next;
        waitForTaskActivity(nextFlow);
        return nextFlow;
    }

    /**
     * Returns nextFlow whether or not the activity came up.
     */
    public String waitForTaskActivity(String nextFlow){
        ActivityTracker.startActivity(ActivityTracker.screen(MY_TASK), null);
        int i = 0;
        // poll up to 20 times (200 ms each) until MyTaskActivity is on top
        while (!ActivityTracker.isTopActivity(ActivityTracker.screen(MY_TASK)) && i < 20) {
            // wait() must run while holding this object's monitor, or it throws
            // IllegalMonitorStateException.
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
