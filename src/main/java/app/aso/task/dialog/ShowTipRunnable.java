/*
 * Shows a tip dialog for a task that TaskPageHolder.showTipDialog paused before posting this
 * runnable. Confirming resumes the task and cancelling stops it, so the task stays paused until
 * the user takes one of the two actions.
 */
package app.aso.task.dialog;

import app.dialog.NoticeDialog;
import app.flow.step.Task;

public class ShowTipRunnable implements Runnable {
    public final TaskPageHolder page;
    public final String tipText;
    public final String confirmText;
    public final Task callback;

    public ShowTipRunnable(TaskPageHolder page, String tipText, String confirmText, Task callback) {
        this.page = page;
        this.tipText = tipText;
        this.confirmText = confirmText;
        this.callback = callback;
    }

    @Override
    public void run() {
        NoticeDialog.builder(page.activity)
                .setDescription(tipText)
                .setConfirmButton(confirmText, new NoticeDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        callback.resume();
                    }
                })
                .setCancelCallback(new NoticeDialog.CancelCallback() {
                    @Override
                    public void onCancel() {
                        callback.stop();
                    }
                })
                .setTitle("温馨提示")
                .show();
    }
}
