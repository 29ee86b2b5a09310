/*
 * Mirrors the apply listener for the application-result step. The button shows the applying label
 * on start, and a flagged start posts "1" to PROGRESS_BAR_STATE. A failure callback with a false
 * first flag pauses the progress dialog and toasts 申请任务成功 (task applied successfully).
 */
package app.cpa.task;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoRef;

import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.util2.EventBus;
import app.util2.ToastHelper;

public class TaskApplyResultListener extends StepListener {
    public final CpaTaskPage holder;

    public TaskApplyResultListener(CpaTaskPage holder) {
        this.holder = holder;
    }

    @Override
    public void onStart(Task task, Object ref, Object box, StepState state, boolean lastStart) {
        // The casts require a TaskInfoRef and a TaskInfoBox; other types throw ClassCastException.
        TaskInfoRef pRef = (TaskInfoRef) ref;
        TaskInfoBox pBox = (TaskInfoBox) box;
        holder.actionButton.setText("任务申请中......");
    }

    @Override
    public void onFailFlagged(Task task, Object ref, Object box, StepState state, boolean mutableBoolean, boolean lastStart) {
        TaskInfoRef pRef = (TaskInfoRef) ref;
        TaskInfoBox pBox = (TaskInfoBox) box;
        // The pause and the toast happen together, and only when this flag is false; a true flag
        // leaves both untouched.
        if (!mutableBoolean) {
            holder.progressDialog.pause();
            ToastHelper.Holder.instance.show("申请任务成功", 0);
        }
    }

    @Override
    public void onStartFlagged(Task task, Object ref, Object box, StepState state, boolean lastStart, boolean ignored) {
        TaskInfoRef pRef = (TaskInfoRef) ref;
        TaskInfoBox pBox = (TaskInfoBox) box;
        EventBus.instance.post("PROGRESS_BAR_STATE", "1");
    }
}
