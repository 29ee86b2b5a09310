/*
 * Shows a notice dialog on the page's activity with a fixed heading, the given message and confirm
 * label. Confirming resumes the stored task and cancelling stops it. As a Runnable it can be
 * posted to run later.
 */
package app.cpa.task;

import android.view.View;

import app.dialog.NoticeDialog;
import app.flow.step.Task;

public class WarmTipDialogTask implements Runnable {
    public final CpaTaskPage holder;
    public final String title;
    public final String confirmText;
    public final Task controller;

    public WarmTipDialogTask(CpaTaskPage holder, String title,
                             String confirmText, Task controller) {
        this.holder = holder;
        this.title = title;
        this.confirmText = confirmText;
        this.controller = controller;
    }

    @Override
    public void run() {
        final NoticeDialog dialog = NoticeDialog.builder(holder.activity);
        // The heading is always 温馨提示 (friendly reminder) and is forced visible; the title field
        // supplies the body text, not the heading.
        dialog.titleText.setText("温馨提示");
        dialog.titleText.setVisibility(View.VISIBLE);
        dialog.setDescription(title);
        // The task is resumed only from the confirm button; the cancel callback below is the only
        // path that stops it.
        dialog.setConfirmButton(confirmText, new NoticeDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                controller.resume();
            }
        });
        dialog.setCancelCallback(new NoticeDialog.CancelCallback() {
            @Override
            public void onCancel() {
                controller.stop();
            }
        });
        dialog.show();
    }
}
