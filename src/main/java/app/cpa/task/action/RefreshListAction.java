/*
 * Ignores its inputs, publishes an empty-payload event on CPA_LIST_REFRESH_KEY to refresh the
 * list, and returns null.
 */
package app.cpa.task.action;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.util2.EventBus;

public class RefreshListAction extends Step {

  @Override public Object run(Object o1, Object o2, Task task, StepListener reporter) {
    String taskKey = (String) o1;
    String testKey = (String) o2;

    EventBus.BusHolder.DEFAULT_BUS.publish("CPA_LIST_REFRESH_KEY", "");
    return null;
  }
}
