/*
 * Handles an event-bus event carrying a target string and chooses an action from the owner page's
 * state. An underway task resumes the dialog and opens the target. Step 2 opens the target, then
 * starts the dialog. A later step only resumes the dialog. Anything else shows an apply-first
 * toast.
 */
package app.cpa.task;

import android.widget.Toast;

import app.util2.EventBus.Callback;
import app.util2.ToastHelper;

public class ResumeTaskCallback implements Callback {
    public final CpaTaskPage owner;

    public ResumeTaskCallback(CpaTaskPage owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        final String target = (String) event;
        if (owner.taskInfo.isUnderway()) {
            owner.progressDialog.resume();
            CpaTaskPage.openUrl(owner, target);
        } else if (owner.step == 2) {
            CpaTaskPage.openUrl(owner, target);
            owner.progressDialog.start();
        } else if (owner.step > 2) {
            owner.progressDialog.resume();
        } else {
            ToastHelper.Holder.INSTANCE.show("请先申请任务", Toast.LENGTH_SHORT);
        }
    }
}
