package app.flow.step;

import com.yj.mcsdk.task.StepStatus;

/**
 * Hooks of one stage of a chain (its start, its status reports, waiting and failure); every hook
 * but the status report is empty, so a listener overrides only what it needs.
 */
public class StepListener<Start, End> {

    public void onStart(Task task, Start input, End result, StepState state, boolean waiting) {
    }

    public void onStartFlagged(Task task, Start input, End result, StepState state, boolean waiting, boolean last) {
    }

    /** Passes the status on to the task's callbacks (Task.report). */
    public void onStatusChanged(Task task, Start input, End result, StepState state, StepStatus status, boolean waiting) {
        task.report(status, waiting);
    }

    public void onProgress(Task task, Start input, End result, StepState state, int progress, boolean waiting) {
    }

    /** A count of a long-running stage: seconds run, bytes loaded. */
    public void onProgress(Task task, Start input, End result, StepState state, long progress, long total, boolean waiting) {
    }

    /** The stage found its task waiting (paused) before it ran. */
    public void onCancel(Task task, Start input, End result, StepState state, boolean waiting) {
    }

    /** The task was resumed after waiting. */
    public void onFail(Task task, Start input, End result, StepState state, boolean waiting) {
    }

    public void onFailFlagged(Task task, Start input, End result, StepState state, boolean waiting, boolean last) {
    }
}
