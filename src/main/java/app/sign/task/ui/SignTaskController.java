/*
 * Holds the sign-task screen's shared state (activity, action button, progress, status messages)
 * and shows its dialogs. The listener classes write progress and read messages as statuses arrive;
 * both result dialogs finish the activity on either button, while the permission prompt pauses the
 * step and leaves resume or stop to the user.
 */
package app.sign.task.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.yj.mcsdk.R;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import app.aso.task.ScreenshotSource;
import app.dialog.NoticeDialog;
import app.dialog.ConfirmClickListener;
import app.flow.step.Task;
import app.task.core.TaskExecutor;

public class SignTaskController {

    public Activity activity;
    public Button actionButton;
    public int progress;
    public SparseArray<String> messages = new SparseArray<>();
    /**
     * Both fields refer to the same SparseArray, so an entry put through either is seen through
     * messages, which the listeners look up by status id.
     */
    public SparseArray<String> stateMessages = messages;
    public ScreenshotSource taskRecord;
    public SignTaskInfo taskInfo;
    public Task stepRunner;

    public static void showTaskExpired(SignTaskController controller) {
        NoticeDialog noticeDialog = NoticeDialog.builder(controller.activity);
        noticeDialog.descText.setText("任务已失效，请重新申请任务");
        noticeDialog.descText.setVisibility(View.VISIBLE);
        noticeDialog.setCancelCallback(new FinishOnBack(controller));
        NoticeDialog.ConfirmCallback finishOnAction = new FinishOnAction(controller);
        noticeDialog.confirmButton.setText("知道了");
        noticeDialog.confirmButton.setOnClickListener(new ConfirmClickListener(noticeDialog, finishOnAction));
        noticeDialog.show();
    }

    public static void showTaskCompleted(SignTaskController controller) {
        NoticeDialog noticeDialog = NoticeDialog.builder(controller.activity);
        noticeDialog.titleText.setText("任务已完成");
        noticeDialog.titleText.setVisibility(View.VISIBLE);
        noticeDialog.setFlagImage(R.drawable.task_finish);
        noticeDialog.setCancelCallback(new FinishOnCancel(controller));
        NoticeDialog.ConfirmCallback finishOnConfirm = new FinishOnConfirm(controller);
        noticeDialog.confirmButton.setText("继续赚钱");
        noticeDialog.confirmButton.setOnClickListener(new ConfirmClickListener(noticeDialog, finishOnConfirm));
        noticeDialog.show();
    }

    /**
     * Runs on the caller's thread, and the pause happens before the dialog is posted to the main
     * thread, so the step is already paused when the prompt appears.
     */
    public static void showPermissionDialog(SignTaskController controller, Task stepHandle, String title, String buttonText) {
        // Pause the step until the user answers the prompt
        stepHandle.pause();
        TaskExecutor.tasksOf(controller).postToMain(new ShowPromptDialog(controller, title, buttonText, stepHandle));
    }
}
