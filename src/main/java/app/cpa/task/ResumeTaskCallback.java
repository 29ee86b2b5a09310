package app.cpa.task;

import android.widget.Toast;

import app.sdk.core.util.event.EventCallback;
import app.util2.ToastHelper;

public class ResumeTaskCallback implements EventCallback {
    public final TaskDetailController owner;

    public ResumeTaskCallback(TaskDetailController owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        // The event must be a String, because it is passed to openUrl.
        final String target = (String) event;
        if (owner.taskInfo.isUnderway()) {
            owner.progressDialog.advanceProgress();
            TaskDetailController.openUrl(owner, target);
        } else if (owner.step == 2) {
            TaskDetailController.openUrl(owner, target);
            owner.progressDialog.startProgress();
        } else if (owner.step > 2) {
            owner.progressDialog.advanceProgress();
        } else {
            ToastHelper.INSTANCE.show("请先申请任务", Toast.LENGTH_SHORT);
        }
    }
}
