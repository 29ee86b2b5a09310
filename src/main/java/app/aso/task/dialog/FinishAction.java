/*
 * Confirm action for a notice dialog that finishes the task page's activity.
 */
package app.aso.task.dialog;

import app.dialog.NoticeDialog;

public class FinishAction implements NoticeDialog.ConfirmCallback {
    public final TaskPageHolder page;

    public FinishAction(TaskPageHolder page) {
        this.page = page;
    }

    @Override
    public void onConfirm() {
        page.activity.finish();
    }
}
