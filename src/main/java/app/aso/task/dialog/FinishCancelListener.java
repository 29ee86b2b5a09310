/*
 * Cancel action for a notice dialog that finishes the task page's activity.
 */
package app.aso.task.dialog;

import app.dialog.NoticeDialog;

public class FinishCancelListener implements NoticeDialog.CancelCallback {
    public final TaskPageHolder page;

    public FinishCancelListener(TaskPageHolder page) {
        this.page = page;
    }

    @Override
    public void onCancel() {
        page.activity.finish();
    }
}
