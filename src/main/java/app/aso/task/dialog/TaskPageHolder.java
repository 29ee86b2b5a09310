/*
 * Holds the state of one task detail page: the task info, its activity, the task runner, views and
 * the current step index. The static helpers pause the runner and post a tip dialog through the
 * page's executor, or show one themed list entry as a long toast.
 */
package app.aso.task.dialog;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoActionStep;

import app.overlay.FloatingWindow;
import app.aso.task.ScreenshotSource;
import app.flow.step.Task;
import app.task.core.TaskExecutor;
import app.util2.ToastHelper;

import java.util.ArrayList;

public class TaskPageHolder {
    public AsoTaskInfo taskInfo;
    public Activity activity;
    public Task stepRunner;
    public FloatingWindow toolbarOwner;
    public Button actionButton;
    public ScreenshotSource screenshotSource;
    public SparseArray<String> stepMessages = new SparseArray<>();
    public ImageView iconView;
    public TextView titleView;
    /**
     * Compared with AsoActionStep.RUN_APP.value to decide whether the task has moved past the
     * run-app stage.
     */
    public int stepIndex;

    public boolean canShowScreenshot() {
        // True only after the run-app stage, and only for tasks that need a screenshot; taskInfo
        // must be set before this is called.
        return stepIndex > AsoActionStep.RUN_APP.value
                && taskInfo.isScreenshot();
    }

    public static void showTipDialog(TaskPageHolder page, Task callback, String tipText, String confirmText) {
        // Pausing before posting holds the task while the dialog waits in the queue, until
        // ShowTipRunnable's confirm resumes it or its cancel stops it.
        callback.pause();
        TaskExecutor.tasksOf(page)
                .post(new ShowTipRunnable(page, tipText, confirmText, callback));
    }

    public void showTipDialog(Task callback, String tipText, String confirmText) {
        showTipDialog(this, callback, tipText, confirmText);
    }

    public void showListItem(ArrayList<String> list, int index) {
        showListItem(this, list, index);
    }

    public static void showListItem(TaskPageHolder page, ArrayList<String> list, int index) {
        // An index at or past the end of the list, or a null list, shows nothing.
        if (list != null && list.size() > index) {
            ToastHelper.ToastHelperHolder.HELPER.show(ThemeStyleManager.toThemedHtml(list.get(index)), Toast.LENGTH_LONG);
        }
    }
}
