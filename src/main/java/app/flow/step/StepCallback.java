/*
 * Base listener for chain progress. Its methods are all empty, so a subclass overrides only the
 * overloads it needs. Progress and completion each come in four overloads that differ only in
 * carrying an extra flag, a speed and fraction pair, or a StepStatus. The step field links the
 * listener to one stage so that getStatus can read that stage's status.
 */
package app.flow.step;

import com.yj.mcsdk.task.StepStatus;

public class StepCallback {
    @SuppressWarnings("WeakerAccess")
    public Step<?, ?> step;

    /**
     * Falls back to STEP_STATUS_INIT, which is 0, when no stage is attached yet.
     */
    public final int getStatus() {
        return step == null ? Step.STEP_STATUS_INIT : step.status;
    }

    public void onProgress(Task context, StepState controller,
                           int currentProgress, int totalProgress, boolean enqueue) {

    }

    public void onProgress(Task context, StepState controller,
                           int currentProgress, int totalProgress, boolean enqueue, boolean e) {

    }

    public void onProgress(Task context, StepState controller,
                           int currentProgress, int totalProgress, float speedKBs, float progress, boolean e) {

    }

    /**
     * Every method here returns nothing, so a listener cannot veto or change the chain's course
     * through these hooks.
     */
    public void onProgress(Task context, StepState controller,
                           StepStatus status, int currentProgress, int totalProgress, boolean enqueue) {

    }

    public void onComplete(Task context, StepState controller,
                           int currentProgress, int totalProgress, boolean enqueue) {

    }

    public void onComplete(Task context, StepState controller,
                           int currentProgress, int totalProgress, boolean enqueue, boolean e) {

    }

    public void onComplete(Task context, StepState controller,
                           int currentProgress, int totalProgress, float speedKBs, float progress, boolean e) {

    }

    public void onComplete(Task context, StepState controller,
                           StepStatus status, int currentProgress, int totalProgress, boolean enqueue) {

    }

    /**
     * onCancel and onError take the same five arguments as the plain onProgress overload.
     */
    public void onCancel(Task context, StepState controller,
                         int currentProgress, int totalProgress, boolean enqueue) {

    }

    /** A stage starts (its index in the chain), on the main thread. */
    public void onStepStart(Task context, StepState controller, int index, int total, boolean finishTime) {
    }

    /** A stage reported a status (every status comes here and to onComplete with a status), on the main thread. */
    public void onStepError(Task context, StepState controller, StepStatus status, int index, int total, boolean finishTime) {
    }

    /** A stage ended with an accepted result, on the main thread. */
    public void onStepFinished(Task context, StepState controller, int index, int total, boolean finishTime, boolean ok) {
    }

    public void onError(Task context, StepState controller,
                        int currentProgress, int totalProgress, boolean enqueue) {

    }
}
