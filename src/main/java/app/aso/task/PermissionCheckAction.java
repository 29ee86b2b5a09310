/*
 * Makes sure the host app holds usage access, the overlay permission and external-storage write
 * permission, in that order, before an ASO task goes on. For the first two, run opens the matching
 * system settings screen and polls every 200 ms until the tracked activity goes away and comes
 * back; storage is requested through PermissionHelper. Each stage reports a status through
 * StepListener and then passes an execute gate that can end the step early. Missing usage access
 * or storage stops the task with an error; a missing overlay permission only gives a warning.
 */
package app.aso.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.overlay.module.apk.ApkUtils;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.permission.PermissionHelper;
import app.permission.PermissionResultCallback;
import app.util.StringUtils;
import app.util2.SystemInfo;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskRecord;
import com.yj.mcsdk.permission.Permission;
import com.yj.mcsdk.task.StepStatus;

import java.util.List;

public class PermissionCheckAction extends Step<AsoTaskInfo, TaskRecord> {
    /**
     * Taken from the input when enabled, otherwise from "aso_key_step"; isValidInput compares
     * later inputs against it.
     */
    public int currentStep;
    /**
     * Static, so shared by all instances; it turns true after one completed trip to the overlay
     * settings screen, granted or not, and from then on the overlay request is skipped.
     */
    public static boolean floatingWindowGranted;
    /**
     * Stays null until the callback fires, which sets true whatever the results say, so it only
     * marks that an answer arrived.
     */
    public Boolean storagePermissionGranted = null;

    @Override
    public boolean checkResult(Object value) {
        TaskRecord result = (TaskRecord) value;
        return result != null
                && hasUsageAccess()
                && isActive();
    }

    public final boolean requestStoragePermission() {
        PermissionHelper.ofCurrentActivity()
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setCallback(new PermissionResultCallback() {
                    @Override
                    public void onResults(List<Permission> results) {
                        storagePermissionGranted = true;
                    }
                });
        // The return reads the real permission state, so a denied request gives false even after
        // the callback has fired.
        while (!PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && isActive()
                && storagePermissionGranted == null) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public final boolean waitUntilOverlayChecked() {
        while (!ActivityTracker.isActivityAlive() && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isActive();
    }

    /**
     * Paired with waitUntilOverlayChecked after launching a settings screen: first wait for the
     * tracked activity to go away, then for it to return.
     */
    public final boolean waitUntilOverlayCleared() {
        while (ActivityTracker.isActivityAlive() && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isActive();
    }

    public final boolean hasUsageAccess() {
        return ApkUtils.hasUsageAccessPermission();
    }

    public final boolean hasOverlayPermission() {
        // Below API 23 the overlay permission is granted at install, so it counts as held.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(ActivityTracker.application);
    }

    @Override
    public TaskRecord createResult(Task task, AsoTaskInfo input) {
        currentStep = getPrimaryResult().getInt("aso_key_step", 0);
        // On Xiaomi devices the flag is not restored, so the overlay request runs again unless the
        // static value is already true in this process.
        if (!SystemInfo.isXiaomi())
            floatingWindowGranted = getResult().getBoolean("aso_key_has_request_floating", false);
        return (TaskRecord) getPrimaryResult().getSerializable("PermissionCheckAction", null);
    }

    @Override
    public TaskRecord run(AsoTaskInfo input, TaskRecord result, Task task, StepListener listener) {
        boolean setupPermissionSuccess = true;

        if(input == null) return null;
        // This gate runs before result is created, so the listener may get a null result.
        if(!execute(listener,task, input, result))return result;

        if (result == null) result = new TaskRecord();
        if (enabled) currentStep = input.getCurrentStep();
        result.setTaskInfo(input);

        if(!isActive()) return result;
        if(!execute(listener,task, input, result)) return result;

        if (!hasUsageAccess()) {
            listener.onStatusChanged(task, input, result, state, StepStatus.normal("正在申请应用查看使用情况权限", AsoStepID.REQUEST_USAGE), waiting);
            if(!execute(listener,task, input, result)) return result;

            // Checked again because access may have been granted while waiting at the gate; then
            // no settings screen is opened and the stage succeeds.
            if (!hasUsageAccess()) {
                Activity activity = ActivityTracker.currentActivity();
                boolean launched = false;
                if (activity != null) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    ResolveInfo resolveInfo = ActivityTracker.application.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        activity.startActivityForResult(intent, 9527);
                        launched = true;
                    }
                }
                // Short-circuit order matters: the app must be left and then returned to before
                // access is checked again; no activity or no settings screen also fails the stage.
                if (!launched || !waitUntilOverlayCleared() || !waitUntilOverlayChecked() || !hasUsageAccess() || !isActive()) {
                    setupPermissionSuccess = false;
                }
            }

            if (!isActive()) return result;

            if(!execute(listener,task, input, result)) return result;

            if (!setupPermissionSuccess) {
                listener.onStatusChanged(task, input, result, state, StepStatus.error("应用查看使用情况权限申请失败，任务停止", AsoStepID.ERROR), waiting);
                return result;
            }else{
                listener.onStatusChanged(task, input, result, state, StepStatus.normal("申请应用查看使用情况权限成功", AsoStepID.REQUEST_USAGE_SUCCESS), waiting);
            }

            if(!execute(listener,task, input, result)) return result;
        }

        if (!hasOverlayPermission() && !floatingWindowGranted) {
            listener.onStatusChanged(task, input, result, state, StepStatus.normal("正在申请悬浮窗权限", AsoStepID.REQUEST_FLOATING), waiting);
            if(!execute(listener,task, input, result)) return result;
            // If no activity or settings screen is available, the pass sleeps 200 ms and retries;
            // otherwise the first round trip sets floatingWindowGranted and ends the loop.
            while (!hasOverlayPermission() && isActive() && !floatingWindowGranted) {
                Activity activity = ActivityTracker.currentActivity();
                boolean canOpenSetting = false;
                if (activity != null) {
                    PackageManager manager = activity.getPackageManager();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    ResolveInfo resolveInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (resolveInfo != null) {
                        intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(activity.getPackageName()).toString()));
                        activity.startActivityForResult(intent, 9526);
                        canOpenSetting = waitUntilOverlayCleared() && waitUntilOverlayChecked();
                    }
                }
                if (!canOpenSetting) {
                    synchronized (this) {
                        try {
                            wait(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                floatingWindowGranted = canOpenSetting;
            }
            // Decided by the real permission, so a declined request yields a warning and the step
            // goes on.
            if (hasOverlayPermission()) {
                listener.onStatusChanged(task, input, result, state, StepStatus.normal("申请悬浮窗权限成功", AsoStepID.REQUEST_FLOATING_SUCCESS), waiting);
            } else {
                listener.onStatusChanged(task, input, result, state, StepStatus.warning("申请悬浮窗权限失败", AsoStepID.ERROR), waiting);
            }
        }
        if(!execute(listener,task, input, result)) return result;

        if (!PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listener.onStatusChanged(task, input, result, state, StepStatus.normal("正在申请读写外存储权限", AsoStepID.REQUEST_EXTERNAL_STORAGE), waiting);
            if(!execute(listener,task, input, result)) return result;
            boolean permissionHasBeenGranted = requestStoragePermission();
            if(!permissionHasBeenGranted){
                if(isActive()) listener.onStatusChanged(task, input, result, state, StepStatus.error("没有外存储读写权限,任务停止", AsoStepID.ERROR), waiting);
                return result;
            }
        }
        // Reached both after a fresh grant and when the permission was already held, so this
        // success status is sent in either case.
        if(isActive()) {
            listener.onStatusChanged(task, input, result, state, StepStatus.normal("申请读写外存储权限成功", AsoStepID.REQUEST_EXTERNAL_STORAGE_SUCCESS), waiting);
            if(!execute(listener,task, input, result)) return result;
        }

        return result;
    }

    @Override
    public void onStepEnd(Task task, AsoTaskInfo input, TaskRecord output, boolean willInterruptTask) {
        getPrimaryResult().editor.putValue("PermissionCheckAction", output);
        getPrimaryResult().editor.commit();
        getPrimaryResult().editor.putInt("aso_key_step", currentStep).commit();
        // The flag goes to getResult() rather than the primary preferences, matching where
        // createResult reads it.
        getResult().editor.putBoolean("aso_key_has_request_floating", floatingWindowGranted).commit();
    }

    @Override
    public boolean isValidInput(AsoTaskInfo input, TaskRecord old) {
        // Example: with currentStep 3 and enabled set, an input at step 2 is rejected and one at
        // step 3 or 4 passes; when enabled is false the step number is ignored.
        return super.isValidInput(input,old) && hasUsageAccess() && (!enabled || (input.getCurrentStep() >= currentStep));
    }

    @Override
    public String getKey() {
        // Also the key under which onStepEnd saves the TaskRecord and createResult restores it.
        return "PermissionCheckAction";
    }
}
