/*
 * Flow step that opens the task detail screen and then waits for it. run starts the activity with
 * the given bundle and polls until it is on top. checkResult accepts once that same activity is on
 * top and a string result exists. The boost-test activity replaces the detail activity whenever
 * AsoTaskListActivity.loaded is set.
 */
package app.aso.tasklist;

import android.os.Bundle;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;
import com.yj.mcsdk.module.aso.list.detail.AsoTaskBoostTestActivity;
import com.yj.mcsdk.module.aso.list.detail.AsoTaskDetailActivity;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

public class TaskDetailGate extends Step {
    @Override
    public boolean checkResult(Object object) {
        String param = (String) object;
        Class cls = AsoTaskDetailActivity.class;
        if (AsoTaskListActivity.loaded) {
            cls = AsoTaskBoostTestActivity.class;
        }
        return isActive() && ActivityTracker.isTopActivity(cls) && param != null;
    }

    @Override
    public Object run(Object object, Object result, Task task, StepListener listener) {
        Bundle bundle = (Bundle) object;
        String param = (String) result;
        waitForActivity(bundle, param);
        return param;
    }

    public String waitForActivity(Bundle bundle, String param) {
        if (bundle == null) {
            return param;
        }
        Class cls = AsoTaskDetailActivity.class;
        if (AsoTaskListActivity.loaded) {
            cls = AsoTaskBoostTestActivity.class;
        }
        ActivityTracker.startActivity(cls, bundle);
        int i = 0;
        // Polls every 200 ms up to 20 times, about 4 seconds, and stops early once the step is no
        // longer active. An interrupt is logged and retried without counting toward the limit.
        while (!ActivityTracker.isTopActivity(cls) && i < 20 && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return param;
    }
}
