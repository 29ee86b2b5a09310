/*
 * Follows the apply phase of a task for the host page. On start, the action button shows an
 * applying label. A flagged failure pauses the progress dialog only when its flag is false. A
 * flagged start publishes "1" under PROGRESS_BAR_STATE on the event bus. The ref and box arguments
 * are cast to TaskInfoRef and TaskInfoBox, so other types passed by the engine throw
 * ClassCastException.
 */
package app.cpa.task;

import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.util2.EventBus;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoRef;

public class TaskApplyCallback extends StepListener {


    public final CpaTaskPage host;

    public TaskApplyCallback(CpaTaskPage host) {
        this.host = host;

    }

    @Override
    public void onStart(Task task, Object ref, Object box, StepState state, boolean flagged) {

        TaskInfoRef target = (TaskInfoRef) ref;
        TaskInfoBox base = (TaskInfoBox) box;
        host.actionButton.setText("任务申请中......");
    }

    @Override
    public void onFailFlagged(Task task, Object ref, Object box, StepState state, boolean flagged, boolean allowed) {

        TaskInfoRef target = (TaskInfoRef) ref;
        TaskInfoBox base = (TaskInfoBox) box;
        // A flagged failure leaves the dialog running; only an unflagged one pauses it.
        if(!flagged){
            host.progressDialog.pause();
        }
    }

    @Override
    public void onStartFlagged(Task task, Object ref, Object box, StepState state, boolean flagged, boolean allowed) {
        TaskInfoRef target = (TaskInfoRef) ref;
        TaskInfoBox base = (TaskInfoBox) box;
        // Subscribers keyed on PROGRESS_BAR_STATE receive the string "1", not a number.
        EventBus.INSTANCE.publish("PROGRESS_BAR_STATE", "1");
    }
}
