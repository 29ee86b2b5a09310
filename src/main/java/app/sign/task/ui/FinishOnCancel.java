/*
 * Finishes the controller's activity when the task-completed dialog from
 * SignTaskController.showTaskCompleted is cancelled.
 */
package app.sign.task.ui;

import app.dialog.NoticeDialog;

public class FinishOnCancel implements NoticeDialog.CancelCallback {

    public final SignTaskController controller;

    public FinishOnCancel(SignTaskController acImpl) {
        this.controller = acImpl;
    }

    @Override
    public void onCancel() {
        this.controller.activity.finish();
    }
}
