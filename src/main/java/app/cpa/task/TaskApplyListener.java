/*
 * Reflects the task-application step on the page. Starting the step shows an applying label on the
 * button. A failure callback whose first flag is false pauses the progress dialog. A flagged start
 * posts "1" on the PROGRESS_BAR_STATE event-bus channel.
 */
package app.cpa.task;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoRef;

import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.util2.EventBus;

public class TaskApplyListener extends StepListener {
    public final CpaTaskPage holder;

    public TaskApplyListener(CpaTaskPage holder) {
        this.holder = holder;
    }

    @Override
    public void onStart(Task task, Object ref, Object box, StepState state, boolean flag) {
        // ref and box must be a TaskInfoRef and a TaskInfoBox; any other type throws
        // ClassCastException before the UI is touched.
        TaskInfoRef pRef = (TaskInfoRef) ref;
        TaskInfoBox pBox = (TaskInfoBox) box;
        holder.actionButton.setText("任务申请中......");
    }

    @Override
    public void onFailFlagged(Task task, Object ref, Object box, StepState state, boolean mutableBoolean, boolean flag) {
        TaskInfoRef pRef = (TaskInfoRef) ref;
        TaskInfoBox pBox = (TaskInfoBox) box;
        // When the flag is true, the progress dialog keeps its current state.
        if (!mutableBoolean) {
            holder.progressDialog.pause();
        }
    }

    @Override
    public void onStartFlagged(Task task, Object ref, Object box, StepState state, boolean lastStart, boolean ignored) {
        TaskInfoRef pRef = (TaskInfoRef) ref;
        TaskInfoBox pBox = (TaskInfoBox) box;
        EventBus.instance.post("PROGRESS_BAR_STATE", "1");
    }
}
