/*
 * Forwards download progress to the step listener together with the pipeline, request, payload and
 * the owning step's current state and lock, dropping updates once the owning step is no longer
 * active.
 */
package app.aso.task;

import com.yj.mcsdk.module.aso.list.detail.task.TaskPayload;
import com.yj.mcsdk.module.aso.list.detail.task.TaskState;

import app.flow.step.StepListener;
import app.flow.step.Task;
import app.overlay.http.DownloadManager.DownloadEvents;

public class DownloadProgressListener implements DownloadEvents.ProgressListener {

    public final AppStoreCheckAction owner;
    public final StepListener executor;
    public final Task taskContext;
    public final TaskState taskRequest;
    public final TaskPayload taskState;

    public DownloadProgressListener(AppStoreCheckAction owner, StepListener executor, Task taskContext, TaskState taskRequest, TaskPayload taskState) {
        this.owner = owner;
        this.executor = executor;
        this.taskContext = taskContext;
        this.taskRequest = taskRequest;
        this.taskState = taskState;
    }

    @Override
    public void onProgress(int id, final long progress, final long total) {
        if (!owner.isActive()) {
            return;
        }
        // owner.state and owner.lock are read on each call, so every update carries the step's
        // latest values rather than those at construction.
        executor.onProgress(taskContext, taskRequest, taskState, owner.state, id,
                progress, owner.lock);
    }
}
