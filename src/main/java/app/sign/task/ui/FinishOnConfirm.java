/*
 * Finishes the controller's activity when the user confirms the task-completed dialog from
 * SignTaskController.showTaskCompleted.
 */
package app.sign.task.ui;

import app.dialog.NoticeDialog;

public class FinishOnConfirm implements NoticeDialog.ConfirmCallback {

    public final SignTaskController controller;

    public FinishOnConfirm(SignTaskController acImpl) {
        this.controller = acImpl;
    }

    @Override
    public void onConfirm() {
        this.controller.activity.finish();
    }
}
