/*
 * Step that casts its input and extra to String, which throws on other types, then publishes an
 * empty payload on "CPA_LIST_REFRESH_KEY" to the default event bus and returns null.
 */
package app.sign.task.flow;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.util2.EventBus;

public class CpaListRefreshStep extends Step {
	@Override
	public Object run(Object input, Object extra,
			Task context, StepListener runner) {
		String taskId = (String)input;
		String packageName = (String)extra;
		
		EventBus.BusHolder.DEFAULT_BUS.publish("CPA_LIST_REFRESH_KEY", "");

		return null;
	}

}
