/*
 * Finishes the controller's activity when the task-expired dialog from
 * SignTaskController.showTaskExpired is cancelled.
 */
package app.sign.task.ui;

import app.dialog.NoticeDialog;

public class FinishOnBack implements NoticeDialog.CancelCallback {

    public final SignTaskController controller;

    public FinishOnBack(SignTaskController acImpl) {
        this.controller = acImpl;
    }

    @Override
    public void onCancel() {
        this.controller.activity.finish();
    }
}
