/*
 * Handles an event-bus event whose payload is a target string. If the owner page's task is
 * underway or a step has started, it starts or resumes the progress dialog and opens the target
 * through the page. Otherwise it shows a short toast asking the user to apply for the task first.
 */
package app.cpa.task;

import android.widget.Toast;

import app.util2.EventBus.Callback;
import app.util2.ToastHelper;

public class ApplyTaskCallback implements Callback {
    public final CpaTaskPage owner;

    public ApplyTaskCallback(CpaTaskPage owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        // The payload must be a String; any other type throws ClassCastException here.
        String target = (String) event;
        if (owner.taskInfo.isUnderway()) {
            owner.progressDialog.start();
            CpaTaskPage.openUrl(owner, target);

        } else if (owner.isStepStarted()) {
            owner.progressDialog.resume();
            CpaTaskPage.openUrl(owner, target);

        } else {
            ToastHelper.Holder.INSTANCE.show("请先申请任务", Toast.LENGTH_SHORT);
        }
    }
}
