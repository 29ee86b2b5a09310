/*
 * Relays download progress, while the DownloadTask is active, both to the event bus for a progress
 * bar and to the step listener. Updates arriving after the task goes inactive are dropped.
 */
package app.cpa.task.action;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskLinkHolder;

import app.flow.step.StepListener;
import app.flow.step.Task;
import app.overlay.http.DownloadManager2;
import app.util2.EventBus;

import java.text.DecimalFormat;

public class DownloadProgressListener implements DownloadManager2.Request.ProgressListener {

  public final Task context;
  public final DownloadTask downloadTask;
  public final StepListener stepReporter;
  public final TaskInfoBox taskInfo;
  public final TaskLinkHolder stepInfo;

  public DownloadProgressListener(DownloadTask downloadTask, StepListener stepReporter,
      Task context, TaskInfoBox taskInfo, TaskLinkHolder stepInfo) {
    this.downloadTask = downloadTask;
    this.stepReporter = stepReporter;
    this.context = context;
    this.taskInfo = taskInfo;
    this.stepInfo = stepInfo;
  }

  @Override public void onProgress(int progress, long sent, long total) {
    if (downloadTask.isActive()) {
      // Converts bytes to MiB with one decimal place; for example, 5,242,880 bytes sent gives
      // "5.0".
      String downloadedText = new DecimalFormat("######0.0").format(sent / (1024.0 * 1024.0));
      downloadTask.downloadParams.put("downloaded", downloadedText);
      // The shared downloadParams map is updated in place before publishing, so subscribers
      // receive that same map.
      EventBus.BusHolder.DEFAULT_BUS.publish("UPDATE_PROGRESS_BAR", downloadTask.downloadParams);

      stepReporter.onProgress(context, taskInfo, stepInfo, downloadTask.state, progress, sent,
          downloadTask.waiting);
    }
  }
}
