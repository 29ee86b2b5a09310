/*
 * Decides whether the ASO target app must be removed before a task starts, and removes it through
 * the system uninstall screen when needed. run reports each stage through StepListener and passes
 * an execute gate after it. It uninstalls only when the target package is present and its
 * last-update time differs from the value stored under "aso_install_time". The uninstall and the
 * final wait poll every 200 ms until they finish or the step stops being active. createResult and
 * onStepEnd restore and save the TaskState and currentStep in the primary preferences.
 */
package app.aso.task;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.overlay.module.apk.ApkUtils;
import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskState;
import com.yj.mcsdk.module.aso.list.detail.task.TaskWrapper;
import com.yj.mcsdk.task.StepStatus;

public class AppInstallCheckAction extends Step<TaskWrapper, TaskState> {

    /**
     * Read from and written back to "aso_key_step"; nothing in this class changes it in between.
     */
    public int currentStep = 0;

    /**
     * A saved result counts only while the step is active and the target app is either absent or
     * still has the recorded update time, so a later reinstall invalidates it.
     */
    @Override
    public boolean checkResult(Object value) {
        TaskState result = (TaskState) value;
        return result != null
                && result.getTaskInfo() != null
                && isActive()
                && (!ApkUtils.isInstalled(result.getTaskInfo().getAppPkgName()) || isInstallTimeUnchanged(result.getTaskInfo().getAppPkgName(), result));
    }

    /**
     * Blocks the caller: true means the package is gone and the step is still active; false means
     * no uninstall screen exists, the user backed out, or the step stopped.
     */
    public final boolean uninstallPackage(String packageName) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        Uri packageUri = Uri.parse("package:" + packageName);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallIntent.setData(packageUri);
        boolean handled = (ActivityTracker.application.getPackageManager().resolveActivity(uninstallIntent, 0) != null);

        if (!handled) {
            return false;
        }
        ActivityTracker.application.startActivity(uninstallIntent);

        // First waits until ActivityTracker stops reporting an alive activity; wait(200) works as
        // a sleep that a notify on this object can cut short, and an interrupt is only logged, so
        // polling goes on.
        while (ActivityTracker.isActivityAlive() && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Counts only polls made while the tracked activity is alive and is never reset, so the
        // 16th such poll, after 15 waits of 200 ms, returns false.
        int resumedPolls = 0;
        while (ApkUtils.isInstalled(packageName) && isActive()) {
            synchronized (this) {
                try {
                    // Our activity is back and the package is still installed 3 s later, so the
                    // uninstall was cancelled (from Android 10 the system uninstalls after its
                    // dialog has closed).
                    if (ActivityTracker.isActivityAlive() && ++resumedPolls > 15) return false;
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return isActive();
    }

    @Override
    public TaskState createResult(Task task, TaskWrapper input) {
        // Returns null when nothing was saved, and run then builds a fresh TaskState.
        currentStep = getPrimaryResult().getInt("aso_key_step", 0);
        return (TaskState) getPrimaryResult().getSerializable("AppCheckAction", null);
    }

    @Override
    public TaskState run(TaskWrapper input, TaskState result, Task task, StepListener listener) {
        if (input == null || input.getTaskInfo() == null) return null;
        AsoTaskInfo taskInfo = input.getTaskInfo();
        if (result == null) result = new TaskState();

        result.setTaskInfo(taskInfo);

        listener.onStatusChanged(task, input, result, state, StepStatus.normal("正在检查任务软件的安装情况", AsoStepID.CHECK_TARGET_APP_INSTALL_CONDITION), waiting);
        // A false from execute ends the step with the partly filled result; the same gate follows
        // each status change below.
        if (!execute(listener, task, input, result)) return result;

        String targetAppPkgName = taskInfo.getAppPkgName();
        // 当前id对应的app存在，并且安装时间与上次记录不同，说明更新或重装了app，则先卸载
        if (ApkUtils.isInstalled(targetAppPkgName) && !isInstallTimeUnchanged(targetAppPkgName, result)) {
            listener.onStatusChanged(task, input, result, state, StepStatus.normal("正在卸载已经存在的任务软件", AsoStepID.UNINSTALL_TARGET_APP), waiting);
            if (!execute(listener, task, input, result)) return result;
            if (!uninstallPackage(targetAppPkgName)) {
                listener.onStatusChanged(task, input, result, state, StepStatus.error("任务软件尚未卸载,任务终止", AsoStepID.ERROR), waiting);
                // The error status still goes through execute, but the result is returned whatever
                // execute decides.
                execute(listener,task, input, result);
                return result;
            }
            listener.onStatusChanged(task, input, result, state, StepStatus.normal("卸载完成, 点击继续", AsoStepID.UNINSTALL_TARGET_APP_SUCCESS), waiting);
            if(!execute(listener, task,input,result)) return result;
        }
        //回到主App
        waitForForegroundPackage(ActivityTracker.application.getPackageName());
        return result;
    }

    @Override
    public void onStepEnd(Task task, TaskWrapper input, TaskState output, boolean willInterruptTask) {
        // The TaskState and currentStep go through one editor and are committed once.
        getPrimaryResult().editor.putValue("AppCheckAction", output);
        getPrimaryResult().editor.putInt("aso_key_step", currentStep).commit();
    }

    @Override
    public boolean isValidInput(TaskWrapper input, TaskState old) {
        // Rejects every input and previous result.
        return false;
    }

    public final boolean isInstallTimeUnchanged(String pkgName, TaskState taskState) {
        if (taskState == null || pkgName == null) return false;

        // 对比手机里最后一次已知的安装时间和当前安装时间，判断app是否重装过
        boolean unchanged = false;
        CachedSharedPreferences prefs = getPrimaryResult();
        // -1 means no time was recorded; nothing in this class writes this key.
        long lastInstallTime = prefs.getLong("aso_install_time", -1);
        long currentInstallTime = -1;
        try {
            PackageInfo packageInfo = ActivityTracker.application.getPackageManager().getPackageInfo(pkgName, 0);
            currentInstallTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Example: stored 5000 and the package reporting 5000 gives true, 6000 gives false; stored
        // -1 with the package absent also gives true, since both sides are -1.
        unchanged = lastInstallTime == currentInstallTime;
        return unchanged;
    }

    public final void waitForForegroundPackage(String packageName) {
        // run passes the host app's own package name, so the step ends only once it is in the
        // foreground again or the step stops; callers cannot tell which.
        while (!packageName.equals(ApkUtils.getForegroundPackageName()) && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getKey() {
        // Also the preferences key used by createResult and onStepEnd, so changing it orphans
        // saved results.
        return "AppCheckAction";
    }

}
