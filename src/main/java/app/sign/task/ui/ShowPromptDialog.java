/*
 * Builds and shows the permission prompt that SignTaskController.showPermissionDialog posts to the
 * main thread after pausing the step. The description comes from title and the confirm label from
 * buttonText; confirming resumes the step and cancelling stops it, so the paused step stays
 * waiting until the user answers.
 */
package app.sign.task.ui;

import android.view.View;

import app.dialog.NoticeDialog;
import app.flow.step.Task;

public class ShowPromptDialog implements Runnable {

    public final SignTaskController controller;
    public final String title;
    public final String buttonText;
    public final Task stepHandle;

    public ShowPromptDialog(SignTaskController acImpl, String str, String str2, Task stepHandle) {
        this.controller = acImpl;
        this.title = str;
        this.buttonText = str2;
        this.stepHandle = stepHandle;
    }

    @Override
    public void run() {
        NoticeDialog noticeDialog = NoticeDialog.builder(this.controller.activity);
        // The dialog title is always the fixed notice text; the title field is shown as the
        // description instead.
        noticeDialog.titleText.setText("温馨提示");
        noticeDialog.titleText.setVisibility(View.VISIBLE);
        noticeDialog.setDescription(this.title);
        // Confirming resumes the paused step, dismissing stops it
        noticeDialog.setConfirmButton(this.buttonText, new NoticeDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                stepHandle.resume();
            }
        });
        noticeDialog.setCancelCallback(new NoticeDialog.CancelCallback() {
            @Override
            public void onCancel() {
                stepHandle.stop();
            }
        });
        noticeDialog.show();
    }
}
