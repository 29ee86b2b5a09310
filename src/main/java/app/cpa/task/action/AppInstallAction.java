package app.cpa.task.action;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskLinkHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.task.StepStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;


import app.flow.step.StepListener;
import app.flow.step.Task;
import app.manager.ApkInstaller;
import app.overlay.http.HttpRequest;
import app.overlay.module.apk.ApkUtils;
import app.sign.task.flow.TaskStateCodes;
import app.util2.EventBus;

/**
 * App task: downloads the task's APK (FileUrl of its first initial step; the size on
 * UPDATE_PROGRESS_BAR), hands it to the installer and waits until the package is installed, then
 * reports the download and install stages. Gives the next step the package and the file's URL.
 */
public class AppInstallAction extends AppInstallWaitAction {

    @Override
    public Object run(Object input, Object restored, Task task, StepListener listener) {
        TaskInfoBox box = (TaskInfoBox) input;
        TaskLinkHolder holder = box == null ? null : holderOf(box.getTaskInfo());
        if (holder == null) {
            return null;
        }
        String pkg = holder.getPackageName();
        listener.onStatusChanged(task, box, holder, state, StepStatus.info("", TaskStateCodes.CHECK_TARGET_APP_INSTALL_CONDITION), waiting);
        if (!ApkUtils.isInstalled(pkg)) {
            File apk = new File(ActivityTracker.application.getFilesDir(), pkg + ".apk");
            if (!download(holder.getAppUrl(), apk)) {
                listener.onStatusChanged(task, box, holder, state, StepStatus.error("下载失败", TaskStateCodes.INSTALL_APP_FAIL), waiting);
                return holder;
            }
            step = CpaTaskBooster.reportCurrentStep(task, holder.getTaskInfo(), step, TaskStage.downloadApp);
            ApkInstaller.getInstance().installApk(ActivityTracker.application, apk);
            if (!waitForInstall(pkg)) {
                return holder;
            }
        }
        reportInstalled(task, box, holder, listener);
        return holder;
    }

    /** The file from url, its progress in MB on UPDATE_PROGRESS_BAR ("downloaded"). */
    private boolean download(String url, File target) {
        HashMap<String, String> progress = new HashMap<>();
        try (InputStream in = new URL(HttpRequest.resolve(url)).openStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0 && isActive(); ) {
                out.write(buffer, 0, n);
                sent += n;
                progress.put("downloaded", new DecimalFormat("######0.0").format(sent / (1024.0 * 1024.0)));
                EventBus.BusHolder.DEFAULT_BUS.publish("UPDATE_PROGRESS_BAR", new HashMap<>(progress));
            }
            return isActive();
        } catch (Exception e) {
            return false;
        }
    }
}
