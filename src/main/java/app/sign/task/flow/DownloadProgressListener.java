/*
 * Passes download progress into the owning AppInstallStep's reporting. It keeps the step,
 * listener, task context, item and detail that AppInstallStep supplies when it starts a download.
 * While the step is active, each progress event formats the downloaded size in megabytes into
 * step.extras, publishes that map on the event bus, and forwards the raw numbers to the runner
 * with the step's state and waiting fields.
 */
package app.sign.task.flow;

import com.yj.mcsdk.module.sign.detail.task.SignTaskDetail;
import com.yj.mcsdk.module.sign.detail.task.SignTaskItem;

import app.flow.step.StepListener;
import app.flow.step.Task;
import app.overlay.http.DownloadManager2;
import app.util2.EventBus;

import java.text.DecimalFormat;

public class DownloadProgressListener implements DownloadManager2.ProgressListener {
	public final AppInstallStep step;
	public final StepListener runner;
	public final Task context;
	public final SignTaskItem task;
	public final SignTaskDetail status;
	public DownloadProgressListener(AppInstallStep s, StepListener r, Task c, SignTaskItem t, SignTaskDetail st) {
		this.step = s;
		this.runner = r;
		this.context = c;
		this.task = t;
		this.status = st;
	}

	@Override
	public void onProgress(int progress, long downloaded, long length) {
		// Events that arrive after the step stops are dropped without any report.
		if (step.isActive()) {
			// One decimal place with at least one integer digit: 3670016 bytes / 1048576 = 3.5
			// gives "3.5", and 51200 bytes gives "0.0".
			DecimalFormat format = new DecimalFormat("######0.0");
			String currentSize = format.format(downloaded / (1024.0 * 1024));
			step.extras.put("downloaded", currentSize);
			EventBus.instance.publish("SIGN_UPDATE_PROGRESS_BAR", step.extras);
			runner.onProgress(context, task, status, step.state, progress, downloaded, step.waiting);
		}
	}
}
