/*
 * Runs the screenshot stage of a task. It waits until a tracked activity is alive, and for tasks
 * that need screenshots waits until the callback supplies a path for each sample. It then
 * compresses those files into the app's files directory, reports the capture step to the server,
 * uploads each compressed file and posts the completion with the collected addresses. Tasks
 * without screenshots go straight to the completion post with an empty list. Each stage posts a
 * status to the listener and then calls execute, whose false result ends the run.
 */
package app.aso.task;

import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;
import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;
import com.yj.mcsdk.module.aso.list.detail.task.TaskHolder;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.module.apk.ApkUtils;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.http.HttpFactory;
import app.overlay.http.HttpResponse;
import app.overlay.http.HttpRequest;
import app.util2.LogHelper;

import app.overlay.http.DownloadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Step whose result is a Boolean; canSkip always returns false, so this stage runs every time it
 * is reached.
 */
public class CaptureStep extends Step {
    /**
     * Last server step index reached. restoreStep loads it, pushStep advances it, and saveStep
     * writes it under the same aso_key_step key that InstallStep uses for its own index.
     */
    public int stepIndex2;

    @Override
    public boolean canSkip(Object holder, Object completed) {
        return false;
    }

    @Override
    public boolean checkResult(Object value) {
        // A null value and a false value both count as failure; only a true Boolean passes.
        Boolean result = (Boolean) value;
        return result != null && result;
    }

    @Override
    public void saveStep(Task task, Object holder, Object completed, boolean status) {
        // Only the step index goes to the shared editor; the holder, completion flag and status
        // are not stored.
        getPrimaryResult().editor
            .putInt("aso_key_step", stepIndex2);
    }

    @Override
    public Object restoreStep(Task task, Object holder) {
        // Defaults to runApp's value when nothing is saved. The return value is null, so no
        // earlier result is handed back.
        stepIndex2 = getPrimaryResult().getInt("aso_key_step", TaskStep.runApp.value);
        return null;
    }

    @Override
    public Object run(Object holderValue, Object completedValue, Task task, StepListener listener) {
        TaskHolder holder = (TaskHolder) holderValue;
        Boolean completed = (Boolean) completedValue;
        // Without a holder, callback or task info, the incoming completion flag is returned
        // unchanged, and that flag may itself be null.
        if (holder == null || holder.getCallback() == null || holder.getTaskInfo() == null) {
            return completed;
        }
        final AsoTaskInfo info = holder.getTaskInfo();
        final ScreenshotSource screenshotSource = holder.getCallback();
        //上传后的截图地址
        final List<String> urls = new ArrayList<>();
        //等待APP在前台
        if (!waitUntilReady()) {
            return false;
        }
        //需要截图的任务
        if (info.isScreenshot()) {
            //等待APP在前台
            if (!waitUntilReady()) {
                return false;
            }
            //等待截图存好后触发回调
            if (info.getScreenshotSimples() != null && info.getScreenshotSimples().size() != 0
                    && !waitForScreenshots(holder, info, screenshotSource, task, listener)) {
                return false;
            }
            //压缩截图
            boolean result = false;
            // result only becomes true at the end of the upload loop. Every early exit or failure
            // below leaves it false, so the completion post is skipped.
            if (isActive()) {
                // Cleared so that only addresses from this run are sent with the completion.
                urls.clear();
                //通知
                listener.onStatusChanged(task, holder, false, executing, StepStatus.info("开始压缩截图", AsoStepID.COMPRESS_CAPTURE), waiting);
                if (execute(listener, task, holder, false)) {
                    final List<String> list = screenshotSource.getScreenshotPaths();
                    final List<String> strings = new ArrayList<>();
                    if (list != null) {
                        for (String value : list) {
                            final File file = new File(value);
                            // Each compressed copy keeps the source file name but is placed in the
                            // app's files directory, so two sources with the same name map to one
                            // cache file.
                            final File cacheFile = new File(ActivityTracker.application.getFilesDir(), file.getName());
                            // A file whose compression returns false is dropped from the list
                            // instead of ending the step; the call receives the arguments 480, 800
                            // and 80.
                            if (ApkUtils.compressImage(value, 480, 800, 80, cacheFile.getPath())) {
                                strings.add(cacheFile.getPath());
                            }
                        }
                    }
                    //检查截图数量
                    if (strings.size() < info.getScreenshotSimples().size()) {
                        //通知
                        listener.onStatusChanged(task, holder, false, executing, StepStatus.error("截图压缩失败，请检查图片", AsoStepID.COMPRESS_CAPTURE_FAILURE), waiting);
                        // Example: three sample screenshots with only two compressed files gives
                        // this failure status. The execute result is ignored here because result
                        // is still false.
                        execute(listener, task, holder, false);
                    } else {
                        //通知
                        listener.onStatusChanged(task, holder, false, executing, StepStatus.info("截图压缩完成", AsoStepID.COMPRESS_CAPTURE_SUCCESS), waiting);
                        if (execute(listener, task, holder, false)) {
                            //通知
                            listener.onStatusChanged(task, holder, false, executing, StepStatus.info("正在更新任务状态", AsoStepID.START_PUSH_CAPTURE_STEP), waiting);
                            if (execute(listener, task, holder, false)) {
                                //更新当前任务
                                stepIndex2 = TaskBoostClient.pushStep(task, info, stepIndex2, TaskStep.capture);
                                if (TaskBoostClient.pushSucceeded) {
                                    //通知
                                    listener.onStatusChanged(task, holder, false, executing, StepStatus.info("更新任务状态成功", AsoStepID.PUSH_CAPTURE_STEP_SUCCESS), waiting);
                                    if (execute(listener, task, holder, false)) {
                                        //开始上传截图
                                        final Iterator<String> iterator = strings.iterator();
                                        int index = 0;
                                        while (true) {
                                            if (iterator.hasNext()) {
                                                final String url = iterator.next();
                                                if (!TextUtils.isEmpty(url)) {
                                                    if (!isActive()) {
                                                        // Stopping mid-upload leaves result false and posts
                                                        // no failure status.
                                                        break;
                                                    }
                                                    try {
                                                        // index counts from 1 and is raised before the
                                                        // request, so a failure on the second file reports 2
                                                        // in its message.
                                                        ++index;
                                                        // Each file goes out as a multipart form together
                                                        // with two fixed project and module fields.
                                                        final HttpRequest request = DownloadFactory.post("http://uploads.example/api/Upload");
                                                        final HttpFactory.FormBuilder builderForm = HttpFactory.formBuilder();
                                                        final File captureFile = new File(url);
                                                        builderForm.params.put("file", captureFile);
                                                        builderForm.params.put("ProjectName", "MagicCubeSDK");
                                                        builderForm.params.put("ModuleName", "ASO");
                                                        request.body = builderForm.build();
                                                        request.url = "http://uploads.example/api/Upload";
                                                        final HttpResponse response = request.execute(String.class, String.class);
                                                        if (response != null && response.isSuccessful()) {
                                                            // On success the response body is appended to the
                                                            // upload host prefix and kept for the completion
                                                            // post.
                                                            urls.add("http://uploads.example" + (String) response.body);
                                                            continue;
                                                        }
                                                        // A missing or unsuccessful response stops the
                                                        // remaining uploads, and result stays false.
                                                        listener.onStatusChanged(task, holder, false, executing, StepStatus.error(String.format("上传第%s张截图失败", index), AsoStepID.UPLOAD_CAPTURE_FAILURE), waiting);
                                                        break;
                                                    } catch (Exception e) {
                                                        // An exception ends the uploads with the failure
                                                        // status and leaves result false.
                                                        e.printStackTrace();
                                                        listener.onStatusChanged(task, holder, false, executing, StepStatus.error(String.format("上传第%s张截图失败", index), AsoStepID.UPLOAD_CAPTURE_FAILURE), waiting);
                                                        break;
                                                    }
                                                }
                                            }
                                            //全部上传完成，或遇到空路径时按完成处理
                                            listener.onStatusChanged(task, holder, false, executing, StepStatus.info(String.format("上传截图成功", index), AsoStepID.UPLOAD_CAPTURE_SUCCESS), waiting);
                                            // Reached once the iterator is exhausted or an empty
                                            // path is met; result becomes whatever execute
                                            // returns.
                                            result = execute(listener, task, holder, false);
                                            break;
                                        }
                                    }
                                } else {
                                    listener.onStatusChanged(task, holder, false, executing, StepStatus.error("更新任务状态失败", AsoStepID.PUSH_CAPTURE_STEP_FAILURE), waiting);
                                    execute(listener, task, holder, false);
                                }
                            }
                        }
                    }
                }
            }
            //检查截图上传
            if (result) {
                // The completion post carries only the addresses collected in the upload loop.
                result = pushCompleteStatus(holder, info, task, listener, urls);
            }
            return result;
        } else {
            //通知
            listener.onStatusChanged(task, holder, false, executing, StepStatus.info("直接完成任务", AsoStepID.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE), waiting);
            // Tasks without screenshots post completion with the address list that is still empty.
            return execute(listener, task, holder, false) && pushCompleteStatus(holder, info, task, listener, urls);
        }
    }

    @Override
    public void onComplete(Task task, Object payload, Object result, StepState status) {
        // Requests under both tags are cancelled whatever the final state is.
        DownloadFactory.cancelTag((Object) "http://uploads.example/api/Upload");
        DownloadFactory.cancelTag((Object) "http://tasks.example/api/aso/task/boost");
    }

    public final boolean waitUntilReady() {
        // Polls every 200 ms until some tracked activity is alive or the step stops. An interrupt
        // is printed and the loop simply checks again.
        while (!ActivityTracker.isActivityAlive() && isActive()) {
            synchronized (this) {
                try {
                    wait(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // True only when the wait ended with the step still active.
        return isActive();
    }

    /**
     * 根据截图是否存在状态
     */
    public final boolean waitForScreenshots(TaskHolder holder, AsoTaskInfo info, ScreenshotSource screenshotSource, Task task, StepListener<TaskHolder, Boolean> listener) {
        // lastStatus starts at -1, so the first missing index always produces a status.
        int lastStatus = -1;
        while (true) {
            //第一个缺少的截图位置，-1表示没有缺少
            int status = -1;
            final List<String> captureFiles = screenshotSource.getScreenshotPaths();
            // Example: the paths a, empty, c give status 1. A list without empty entries gives -1
            // even when it is shorter than the sample list.
            if (captureFiles != null && !captureFiles.isEmpty()) {
                for (int i = 0; i < captureFiles.size(); i++) {
                    final String file = captureFiles.get(i);
                    if (TextUtils.isEmpty(file)) {
                        status = i;
                        break;
                    }
                }
            } else {
                // A missing or empty path list counts as missing from index 0, but only when
                // samples are expected.
                if (info.getScreenshotSimples() != null && info.getScreenshotSimples().size() != 0) {
                    status = 0;
                }
            }
            if (status == -1 || !isActive()) {
                break;
            }
            //缺少的截图变化时才通知
            if (lastStatus != status) {
                listener.onStatusChanged(task, holder, false, executing, StepStatus.error("上传截图", AsoStepID.DISABLE_UPLOAD_CAPTURE), waiting);
                // A false execute ends the wait at once with false.
                if (!execute(listener, task, holder, false)) {
                    return false;
                }
            }
            synchronized (this) {
                try {
                    wait(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Recorded after the pause, so an index that is still missing on the next poll is
                // not announced again.
                lastStatus = status;
            }
        }
        // The loop also exits when the step stops; in that case false is returned without the
        // ready notice.
        if (isActive()) {
            listener.onStatusChanged(task, holder, false, executing, StepStatus.info("正在准备截图上传", AsoStepID.ENABLE_UPLOAD_CAPTURE), waiting);
            return execute(listener, task, holder, false);
        }
        return false;
    }

    public final boolean pushCompleteStatus(TaskHolder holder, final AsoTaskInfo info, Task task, StepListener listener, final List toFileList) {
        // success3 turns true only for a non-null response whose isSuccess is true. An exception
        // leaves it false.
        boolean success3 = false;
        try {
            listener.onStatusChanged(task, holder, false, executing, StepStatus.info("正在更新任务状态", AsoStepID.START_PUSH_COMPLETE), waiting);
            if (!execute(listener, task, holder, false)) {
                return false;
            }
            //更新上传截图
            final TaskResponse taskResponse = TaskBoostClient.postBoostWithScreenshots(info.getId(), toFileList);
            if (taskResponse != null) {
                // The response text is logged at warning level whether or not the update
                // succeeded.
                final String logResponse = taskResponse.toString();
                LogHelper.logWarning(LogHelper.tag, logResponse);
            }
            if (taskResponse != null && taskResponse.isSuccess()) {
                success3 = true;
            }
        } catch (Exception e) {
            // Exceptions are printed and treated as a failed update.
            e.printStackTrace();
        }
        if (success3) {
            //通知
            listener.onStatusChanged(task, holder, false, executing, StepStatus.info("更新任务状态成功", AsoStepID.PUSH_COMPLETE_SUCCESS), waiting);
            return execute(listener, task, holder, false);
        } else {
            //通知
            listener.onStatusChanged(task, holder, false, executing, StepStatus.info("更新任务状态失败,任务停止", AsoStepID.PUSH_COMPLETE_FAILURE), waiting);
            // The failure branch returns false whatever execute gives.
            execute(listener, task, holder, false);
            return false;
        }
    }
}
