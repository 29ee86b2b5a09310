/*
 * Marks a sign task as applied. run copies the task info from the SignTaskWrapper into a
 * SignTaskItem, reports APPLY_TASK, sets savedStep to the apply breakpoint and reports
 * APPLY_TASK_SUCCESS. createResult and onStepEnd reload and store the item and savedStep, using
 * the same "sign_key_step" key name as AppInstallStep.
 */
package app.sign.task.flow;

import com.yj.mcsdk.module.sign.SignTaskInfo;
import com.yj.mcsdk.module.sign.detail.task.SignTaskItem;
import com.yj.mcsdk.module.sign.detail.task.SignTaskWrapper;
import com.yj.mcsdk.module.sign.detail.task.TaskBreakPoint;
import com.yj.mcsdk.task.StepStatus;

import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;

public class SignTaskApplyStep extends Step {

	/**
	 * Breakpoint saved by onStepEnd; it stays at its reloaded value, 0 by default, unless run gets
	 * past the first status report.
	 */
	public int savedStep;
	@Override
	public String getKey() {
		return "SignTaskApplyAction";
	}

	/**
	 * Returns false for every argument after the casts, which still throw on wrong types.
	 */
	@Override
	public boolean isValidInput(Object input, Object extra) {
		SignTaskWrapper taskItem = (SignTaskWrapper) input;
		SignTaskItem statuses = (SignTaskItem) extra;
		return false;
	}

	@Override
	public Object createResult(Task context, Object input) {
		SignTaskWrapper task = (SignTaskWrapper) input;
		savedStep = getPrimaryResult().getInt("sign_key_step", 0);
		return (SignTaskItem) getPrimaryResult().getSerializable("SignTaskApplyAction", null);
	}

	/**
	 * Succeeds for any stored or produced item that carries task info.
	 */
	@Override
	public boolean checkResult(Object result) {
		SignTaskItem status = (SignTaskItem) result;
		return status != null && status.getTaskInfo()!=null;
	}

	@Override
	public Object run(Object input, Object extra, Task context, StepListener runner) {

		SignTaskWrapper task = (SignTaskWrapper) input;
		SignTaskItem status = (SignTaskItem) extra;
		if (task == null || task.getTaskInfo()==null)
			return null;
		if(!execute(runner, context, task, status))
			return status;
		SignTaskInfo taskItem = task.getTaskInfo();
		if(taskItem!=null) {
			if (status == null)
				status = new SignTaskItem();
			status.setTaskInfo(taskItem);
			runner.onStatusChanged(context, task, status, state,
					StepStatus.progress("任务申请中......", TaskStateCodes.APPLY_TASK), waiting);
			if(!execute(runner, context, task, status))
				return status;

			// Set before the success report, so a stop at the final execute still saves the apply
			// breakpoint.
			savedStep = TaskBreakPoint.apply.value;
			runner.onStatusChanged(context, task, status, state,
					StepStatus.progress("继续任务", TaskStateCodes.APPLY_TASK_SUCCESS), waiting);
			execute(runner, context, task, status);
			return status;
		}

		return null;
	}

	/**
	 * Unlike AppInstallStep, it saves even when the result is null, writing the null item together
	 * with savedStep.
	 */
	@Override
	public void onStepEnd(Task context, Object input, Object result,
                             boolean success) {
		SignTaskWrapper taskItem = (SignTaskWrapper) input;
		SignTaskItem status = (SignTaskItem) result;
		CachedSharedPreferences.Editor editor = getPrimaryResult().editor;
		editor.putValue("SignTaskApplyAction", status);
		editor.putInt("sign_key_step", savedStep)
				.commit();
	}
}
