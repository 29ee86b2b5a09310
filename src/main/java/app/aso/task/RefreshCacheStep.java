/*
 * Asks the ASO and CPA task lists to refresh by publishing an empty payload on each list's refresh
 * key on the default event bus; the step inputs are not used and the result is null.
 */
package app.aso.task;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.util2.EventBus;

public class RefreshCacheStep extends Step {

    @Override
    public Object run(Object initState, Object taskState, Task runner, StepListener callback) {
        String key = (String) initState;
        String taskResult = (String) taskState;
        EventBus.BusHolder.DEFAULT_BUS.publish("ASO_LIST_REFRESH_KEY", "");
        EventBus.BusHolder.DEFAULT_BUS.publish("CPA_LIST_REFRESH_KEY", "");
        return null;
    }
}
