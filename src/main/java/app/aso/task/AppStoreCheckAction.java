/*
 * Makes sure the market app named by the task is installed: it copies the task keyword to the
 * clipboard, checks whether the market package is present, and if not reuses a cached APK or
 * downloads one, copies it to external storage and blocks until the package shows as installed.
 * prepare restores the step counter and last payload from preferences under the step key, and save
 * writes both back. evict deletes the cached APK, whose path is kept in the payload's task id.
 * Between stages run checks execute and, whenever it returns false, returns the current payload
 * without going further, so the saved state can be picked up again.
 */
package app.aso.task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskPayload;
import com.yj.mcsdk.module.aso.list.detail.task.TaskState;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.module.apk.ApkUtils;
import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.http.DownloadManager.DownloadRequest;
import app.util2.ToastHelper;
import app.overlay.http.DownloadFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 检查应用商城是否安装
 */
public class AppStoreCheckAction extends Step<TaskState, TaskPayload> {

    /**
     * Step counter loaded from and stored under the "aso_key_step" preference; this class only
     * carries it between prepare and save and never changes it.
     */
    public int step;
    /**
     * URL from the most recent run; onComplete falls back to it when the task info gives none, so
     * it can still cancel that download.
     */
    public String marketDownloadUrl;

    /**
     * Counts as done only when the payload's task info names a market package and that package is
     * installed; a null payload, null info or empty package name all give false.
     */
    @Override
    public boolean checkResult(Object value) {
        TaskPayload result = (TaskPayload) value;
        if (result != null) {
            AsoTaskInfo model = result.getTaskInfo();
            if (model != null) {
                String packageName = model.getMarketPkgName();
                if (!TextUtils.isEmpty(packageName)) {
                    return ApkUtils.isInstalled(packageName);
                }
            }

        }
        return false;
    }

    @Override
    public TaskPayload prepare(Task pipeline, TaskState input) {
        final CachedSharedPreferences primaryResult = getPrimaryResult();
        step = primaryResult.getInt("aso_key_step", 0);
        // Null when nothing was saved, in which case run creates a fresh payload.
        return (TaskPayload) primaryResult.getSerializable("AppStoreCheckAction", null);
    }

    @Override
    public TaskPayload run(TaskState input, TaskPayload result, Task pipeline, StepListener listener) {
        if (input == null) {
            return null;
        }

        AsoTaskInfo model = input.getTaskInfo();
        if (model == null) {
            return null;
        }

        if (!execute(listener, pipeline, input, result)) {
            return result;
        }

        String marketPkgName = model.getMarketPkgName();
        marketDownloadUrl = model.getMarketDownloadUrl();
        if (result == null) {
            result = new TaskPayload();
        }
        // Task info is set on every run, so a restored payload always carries the current task
        // rather than the one it was saved with.
        result.setTaskInfo(model);

        // 复制关键字
        {
            String keyword = model.getKeyword();
            // The clipboard copy and toast happen only when the inherited enabled flag is set; the
            // status reporting below runs either way.
            if (enabled) {
                ClipboardManager cm = (ClipboardManager) ActivityTracker.application.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", keyword));
                ToastHelper.Holder.INSTANCE.show(String.format("已复制【%s】到剪贴板中", keyword), 0);
            }
        }


        listener.onStatusChanged(pipeline, input, result, state,
                StepStatus.info("正在检查应用商城是否安装", AsoStepID.CHECK_APP_STORE_INSTALL_CONDITION), lock);

        if (!execute(listener, pipeline, input, result)) {
            return result;
        }

        // An installed market skips the download and install stages entirely and only reports
        // success.
        if (ApkUtils.isInstalled(marketPkgName)) {
            // 已经安装
            listener.onStatusChanged(pipeline, input, result, state,
                    StepStatus.info("已经安装应用商城", AsoStepID.INSTALL_APP_STORE_SUCCESS), lock);
            execute(listener, pipeline, input, result);
        } else {
            // 2. 开始下载应用商城
            if (!execute(listener, pipeline, input, result)) {
                return result;
            }

            // Set when a usable APK is available, either from the cache or from a fresh download.
            boolean downloaded = false;
            {
                String downloadUrl = marketDownloadUrl;
                //check local cache
                final String taskId = result.getTaskId();
                if (!TextUtils.isEmpty(taskId)
                        && !TextUtils.isEmpty(result.getTaskName())
                        && result.getTaskName().equals(marketPkgName)) {
                    File file = new File(taskId);
                    if (file.exists() && isValidApk(file)) {
                        downloaded = true;
                    }
                }

                // The else branch sets downloaded to true both when the cache was valid and when
                // the step is no longer active; the install stage then relies on whatever path the
                // task id holds.
                if (!downloaded && isActive()) {
                    listener.onStatusChanged(pipeline, input, result, state,
                            StepStatus.info("开始下载应用商城", AsoStepID.DOWNLOAD_APP_STORE), lock);
                    if (execute(listener, pipeline, input, result)) {
                        // 下载
                        String downloadPath = null;

                        Context context = ActivityTracker.application;
                        // The APK is saved under the app's internal files directory.
                        String appDownloadDir = context.getFilesDir().getPath();
                        try {
                            final DownloadRequest.Builder builder = new DownloadRequest.Builder();
                            builder.savePath = appDownloadDir;
                            builder.url = downloadUrl;
                            builder.progressListener = new DownloadProgressListener(this, listener, pipeline, input, result);
                            // Returns the saved file path; any exception leaves downloadPath null,
                            // which is then reported as a failure.
                            downloadPath = builder.download();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 下载结果文件不存在时不上报下载状态
                        boolean fileMissing = false;
                        // Outcomes: an empty path reports failure; an existing valid APK reports
                        // success and stores path and package for reuse; an existing invalid file
                        // reports failure; a path whose file is absent reports nothing.
                        if (!TextUtils.isEmpty(downloadPath)) {
                            File targetFile = new File(downloadPath);
                            if (targetFile.exists()) {
                                if (isValidApk(targetFile)) {
                                    downloaded = true;
                                    result.setTaskId(downloadPath);
                                    result.setTaskName(marketPkgName);
                                }
                            } else {
                                fileMissing = true;
                            }
                        }

                        if (!fileMissing) {
                            if (downloaded) {
                                listener.onStatusChanged(pipeline, input, result, state,
                                        StepStatus.info("应用商城下载成功", AsoStepID.DOWNLOAD_APP_STORE_SUCCESS), lock);

                            } else {
                                listener.onStatusChanged(pipeline, input, result, state,
                                        StepStatus.error("应用商城下载失败", AsoStepID.ERROR), lock);
                            }
                        }
                    }
                } else {
                    downloaded = true;
                }
            }

            // 3. 开始安装
            if (!execute(listener, pipeline, input, result)) {
                return result;
            }

            if (downloaded) {
                // The task id holds either the cached path or the one just downloaded; an empty id
                // skips installation with no status.
                String taskId = result.getTaskId();
                File targetFile = (TextUtils.isEmpty(taskId)) ? null : new File(taskId);
                if (targetFile != null) {
                    listener.onStatusChanged(pipeline, input, result, state,
                            StepStatus.info("正在安装应用商城", AsoStepID.START_INSTALL_APP_STORE), lock);
                    if (!execute(listener, pipeline, input, result)) {
                        return result;
                    }
                    // Blocks until the package is installed, the user returns to the app, or the
                    // step stops being active.
                    boolean installSuccess = copyApkToStorage(targetFile, marketPkgName);
                    // No status is reported once the step has become inactive during the wait.
                    if (isActive()) {
                        if (!installSuccess) {
                            listener.onStatusChanged(pipeline, input, result, state,
                                    StepStatus.error("应用商城尚未安装完成", AsoStepID.ERROR), lock);
                        } else {
                            listener.onStatusChanged(pipeline, input, result, state,
                                    StepStatus.info("已经安装应用商城", AsoStepID.INSTALL_APP_STORE_SUCCESS), lock);
                            execute(listener, pipeline, input, result);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onComplete(Task pipeline, TaskState input, TaskPayload result, StepState state) {
        // Runs only with non-null input and task info. It takes the URL from the task, or else the
        // one remembered from run, stores it, and cancels requests tagged with that URL and with
        // the boost endpoint.
        String marketDownloadUrl = null;
        if (input != null && input.getTaskInfo() != null) {
            marketDownloadUrl = input.getTaskInfo().getMarketDownloadUrl();
            if (TextUtils.isEmpty(marketDownloadUrl)) {
                marketDownloadUrl = this.marketDownloadUrl;
            }
            this.marketDownloadUrl = marketDownloadUrl;

            if (!TextUtils.isEmpty(marketDownloadUrl)) {
                DownloadFactory.cancelTag(marketDownloadUrl);
                DownloadFactory.cancelTag("http://api.sdk.example/api/aso/task/boost");
            }
        }
    }

    @Override
    public void save(Task pipeline, TaskState input, TaskPayload result, boolean isFail) {
        // Payload and step counter go into one editor and one commit, under the same keys prepare
        // reads; isFail is not consulted.
        CachedSharedPreferences stepResult = getPrimaryResult();
        final CachedSharedPreferences.EditorImpl editor = stepResult.editor;
        editor.putValue("AppStoreCheckAction", result);
        editor.putInt("aso_key_step", step).commit();
    }

    @Override
    public boolean isFinished(TaskState input, TaskPayload result) {
        if (input == null) {
            return false;
        }

        AsoTaskInfo info = input.getTaskInfo();
        if (info == null) {
            return false;
        }

        // Every path through this method returns false, whatever the input.
        String marketPkgName = info.getMarketPkgName();
        TextUtils.isEmpty(marketPkgName);

        return false;
    }

    /**
     * Asks PackageManager to parse the file as an archive; the file counts as an APK only when a
     * non-empty package name comes back. Any exception gives false.
     */
    public final boolean isValidApk(File apkFile) {
        try {
            PackageManager packageManager = ActivityTracker.application.getPackageManager();
            String packagePath = apkFile.getPath();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(packagePath, 0);
            String packageName = packageInfo != null ? packageInfo.packageName : null;
            return !TextUtils.isEmpty(packageName);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The copy goes to the external storage root with the source file's name. Its result is true
     * only when the copy parses as an APK and the waiting loops end, either by installation or by
     * the step becoming inactive in the second loop.
     */
    public final boolean copyApkToStorage(File fromFile, String packageName) {
        boolean success = false;
        final File destinationFile = new File(Environment.getExternalStorageDirectory(), fromFile.getName());
        if (fromFile.exists()) {
            // An existing destination is deleted; FileOutputStream then creates it again.
            // Otherwise parent directories and an empty file are created first.
            if (destinationFile.exists()) {
                destinationFile.delete();
            } else {
                final File parentFile = destinationFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }

                try {
                    destinationFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                input = new FileInputStream(fromFile);
                output = new FileOutputStream(destinationFile);


                // 5 KB (5120 byte) chunks.
                byte[] buffer = new byte[1024 * 5];
                int len = 0;
                while (true) {
                    len = input.read(buffer);
                    // Copying stops early as soon as the step is no longer active, leaving a
                    // shorter file behind.
                    if (len != -1 && isActive()) {
                        output.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }

                if (isActive()) {
                    output.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
        }

        // The file is checked by PackageManager again after the copy, so a truncated copy fails
        // here and gives false.
        if (destinationFile.exists() && isValidApk(destinationFile)) {
            if (!ApkUtils.isValidApk(destinationFile)) {
            } else {
                // 当前界面存活时持续等待
                while (ActivityTracker.isActivityAlive() && isActive()) {
                    // Polls every 1000 / 5 = 200 ms while an activity of this app is alive, i.e.
                    // until the user has left the app for the installer. The wait is on this
                    // object's monitor, so a notify on this step wakes it early.
                    synchronized (this) {
                        try {
                            wait(1000L / 5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Becoming inactive during the first wait gives false.
                if (!isActive()) return success;

                // 等待商城安装完成，界面重新存活则放弃
                while (!ApkUtils.isInstalled(packageName) && isActive()) {
                    // Polls every 200 ms until the package is installed; if an activity of this
                    // app comes back alive first, the install is treated as abandoned and false is
                    // returned.
                    synchronized (this) {
                        try {
                            wait(1000L / 5);
                            if (ActivityTracker.isActivityAlive()) {
                                return false;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached after the second loop ends, which also happens when the step stops being
            // active, not only on installation.
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Null is skipped; a failing close is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void evict(Task pipeline) {
        // Reads the saved payload straight from preferences and deletes the APK at its task id
        // path; nothing happens with no saved payload or an empty id. The preference entry itself
        // is left in place.
        CachedSharedPreferences stepResult = getPrimaryResult();
        TaskPayload taskState = (TaskPayload) stepResult.getSerializable("AppStoreCheckAction", null);
        if (taskState == null) {
            return;
        }

        String taskId = taskState.getTaskId();
        File file = TextUtils.isEmpty(taskId) ? null : new File(taskId);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public String getKey() {
        // The same key names the preference entry used by prepare, save and evict.
        return "AppStoreCheckAction";
    }
}
