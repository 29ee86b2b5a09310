/*
 * Finishes the controller's activity when the user confirms the task-expired dialog built by
 * SignTaskController.
 */
package app.sign.task.ui;

import app.dialog.NoticeDialog;

public class FinishOnAction implements NoticeDialog.ConfirmCallback {

    public final SignTaskController controller;

    public FinishOnAction(SignTaskController acImpl) {
        this.controller = acImpl;
    }

    @Override
    public void onConfirm() {
        this.controller.activity.finish();
    }
}
