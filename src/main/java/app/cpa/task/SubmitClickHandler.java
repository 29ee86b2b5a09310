/*
 * Acts as an event-bus callback on the task page with the same branching as the action handler. It
 * starts the progress dialog when the task is underway and resumes it once a step has started.
 * Otherwise it toasts a request to apply for the task first.
 */
package app.cpa.task;

import app.util2.EventBus.Callback;
import app.util2.ToastHelper;

public class SubmitClickHandler implements Callback {
    public final CpaTaskPage holder;

    public SubmitClickHandler(CpaTaskPage holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Object event) {
        // A non-String event throws ClassCastException here.
        String PBState = (String) event;
        if (holder.taskInfo.isUnderway()) {
            holder.progressDialog.start();
        } else if (holder.isStepStarted()) {
            holder.progressDialog.resume();
        } else {
            ToastHelper.Holder.instance.show("请先申请任务", 0);
        }
    }
}
