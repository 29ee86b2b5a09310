/*
 * Gathers permissions before a CPA task, in order: usage access, then drawing over other apps,
 * then writing external storage. Each request either opens a system settings screen from the
 * current activity and waits for the host app to leave and come back, or goes through
 * PermissionHelper, polling every 200 ms. Status messages go to the StepListener around each
 * request, with execute checked in between so the flow can stop. The overlay flag is static;
 * outside Xiaomi devices it is restored from the result store, so an earlier request is not
 * repeated.
 */
package app.cpa.task.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.overlay.module.apk.ApkUtils;
import app.cache.prefs.CachedSharedPreferences;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.permission.PermissionHelper;
import app.permission.PermissionResultCallback;
import app.util2.SystemInfo;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoRef;
import com.yj.mcsdk.permission.Permission;
import com.yj.mcsdk.task.StepStatus;

import java.util.List;

public class PermissionCheckAction extends Step {

  /**
   * Stays null until the permission callback fires; any callback ends the storage wait loop.
   */
  public Boolean storageGranted = null;
  public int stepIndex5;
  /**
   * Static, so the value is shared across every instance of this step.
   */
  public static boolean overlayGranted = false;

  /**
   * Completion here depends only on usage access, not on the overlay or storage permissions.
   */
  @Override public boolean checkResult(Object result) {
    TaskInfoRef currentStep = (TaskInfoRef) result;

    return currentStep != null && hasUsageAccess() && isActive();
  }

  /**
   * Returns the actual permission state after the loop, so a callback reporting denial ends the
   * wait but still yields false.
   */
  public final boolean requestStoragePermission() {
    PermissionHelper.ofCurrentActivity()
        .request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
        .setCallback(new PermissionResultCallback() {
          @Override public void onResults(List<Permission> permissions) {
            storageGranted = true;
          }
        });

    while (!PermissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        && isActive()
        && storageGranted == null) {

      synchronized (this) {
        try {
          wait(200);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }

    return PermissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
  }

  /**
   * Used after waitForAppBackground to detect that the user left for a settings screen and came
   * back.
   */
  public final boolean waitForAppForeground() {
    while (!ActivityTracker.isActivityAlive() && isActive()) {
      synchronized (this) {
        try {
          wait(200);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }

    return isActive();
  }

  public final boolean waitForAppBackground() {
    while (ActivityTracker.isActivityAlive() && isActive()) {
      synchronized (this) {
        try {
          wait(200);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }

    return isActive();
  }

  public final boolean hasUsageAccess() {
    return ApkUtils.checkUsageAccess();
  }

  /**
   * Below API 23 the overlay permission is granted at install time, so this is true.
   */
  public final boolean canDrawOverlays() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        Settings.canDrawOverlays(ActivityTracker.application);
  }

  @Override public String getKey() {
    return "PermissionCheckAction";
  }

  /**
   * Restores the stage index and the saved TaskInfoRef. The overlay flag is only restored on
   * non-Xiaomi devices; otherwise it keeps its in-memory value.
   */
  @Override public Object createResult(Task task, Object o) {
    CpaTaskInfo taskKey = (CpaTaskInfo) o;

    stepIndex5 = getPrimaryResult().getInt("cpa_key_step", 0);
    if (!SystemInfo.isXiaomi()) {
      overlayGranted = getResult().getBoolean("cpa_key_has_request_floating", false);
    }

    TaskInfoRef taskInfoHolder = (TaskInfoRef) getPrimaryResult().getSerializable(getKey(), null);
    return taskInfoHolder;
  }

  @Override public Object run(Object o1, Object o2, Task task, StepListener reporter) {
    CpaTaskInfo taskKey = (CpaTaskInfo) o1;

    TaskInfoRef taskInfoHolder = (TaskInfoRef) o2;

    if (taskKey == null) return null;

    if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

    if (taskInfoHolder == null) taskInfoHolder = new TaskInfoRef();
    // The stage copied here is what isValidInput later compares against the task's current step.
    if (enabled) {
      stepIndex5 = taskKey.getCurrentStep();
    }
    taskInfoHolder.setTaskInfo(taskKey);

    if (!isActive()) return taskInfoHolder;
    if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

    if (!hasUsageAccess()) {
      reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
          StepStatus.info("正在申请应用查看使用情况权限", TaskStateCodes.REQUEST_USAGE), waiting);

      if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

      // Checked again after execute, since access may have been granted during the status report.
      boolean requestSuccess = hasUsageAccess();
      if (!requestSuccess) {
        Activity activity = ActivityTracker.currentActivity();
        boolean launched = false;
        if (activity != null) {
          Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
          if (ActivityTracker.application.getPackageManager()
              .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivityForResult(intent, 9527);
            launched = true;
          }
        }

        // The waits only run when the settings screen was launched. Success needs leaving and
        // returning to the host app, usage access granted and the step still active.
        requestSuccess = launched && waitForAppBackground() && waitForAppForeground()
            && hasUsageAccess() && isActive();
      }

      if (!isActive()) return taskInfoHolder;

      if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

      if (!requestSuccess) {
        reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
            StepStatus.error("应用查看使用情况权限申请失败，任务停止", TaskStateCodes.ERROR), waiting);
        return taskInfoHolder;
      }
      reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
          StepStatus.info("申请应用查看使用情况权限成功", TaskStateCodes.REQUEST_USAGE_SUCCESS), waiting);

      if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;
    }

    if (!canDrawOverlays() && !overlayGranted) {

      reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
          StepStatus.info("正在申请悬浮窗权限", TaskStateCodes.REQUEST_FLOATING), waiting);

      if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

      // Keeps retrying the settings screen. Any completed round trip sets overlayGranted and ends
      // the loop whether or not the permission was given; the outcome is reported below.
      while (!canDrawOverlays() && isActive() && !overlayGranted) {
        Activity activity = ActivityTracker.currentActivity();

        boolean requestSuccess = false;

        if (activity != null) {
          PackageManager pm = activity.getPackageManager();
          Intent actionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
          if (pm.resolveActivity(actionIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            actionIntent.setData(
                Uri.parse(new StringBuilder("package:").append(
                    activity.getPackageName()).toString()));

            activity.startActivityForResult(actionIntent, 9526);

            requestSuccess = waitForAppBackground() && waitForAppForeground();
          }
        }

        // When there is no current activity or the settings screen cannot be resolved, waits 200
        // ms before trying again.
        if (!requestSuccess) {
          synchronized (this) {
            try {
              wait(200);
            } catch (InterruptedException e1) {
              e1.printStackTrace();
            }
          }
        }

        overlayGranted = requestSuccess;
      }

      // An overlay failure is only a warning and the flow continues, unlike the usage and storage
      // failures, which return early.
      if (canDrawOverlays()) {
        reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
            StepStatus.info("申请悬浮窗权限成功", TaskStateCodes.REQUEST_FLOATING_SUCCESS), waiting);
      } else {
        reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
            StepStatus.warning("申请悬浮窗权限失败", TaskStateCodes.ERROR), waiting);
      }
    }

    if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

    if (!PermissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
      reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
          StepStatus.info("正在申请读写外存储权限",
              TaskStateCodes.REQUEST_EXTERNAL_STORAGE), waiting);

      if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

      boolean granted = requestStoragePermission();
      if (!granted) {
        // The error is reported only while still active, so a step cancelled mid-request ends
        // silently.
        if (isActive()) {
          reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
              StepStatus.error("没有外存储读写权限,任务停止", TaskStateCodes.ERROR), waiting);
        }
        return taskInfoHolder;
      }
    }

    if (!isActive()) return taskInfoHolder;

    // Also reached when storage permission was already held, so this success status is sent in
    // both cases.
    reporter.onStatusChanged(task, taskKey, taskInfoHolder, state,
        StepStatus.info("申请读写外存储权限成功", TaskStateCodes.REQUEST_EXTERNAL_STORAGE_SUCCESS),
        waiting);

    if (!execute(reporter, task, taskKey, taskInfoHolder)) return taskInfoHolder;

    return taskInfoHolder;
  }

  /**
   * Saves the holder, the stage index and the overlay flag. The flag is written on every device,
   * including Xiaomi, where createResult skips reading it.
   */
  @Override public void onStepEnd(Task task, Object o1, Object step, boolean done) {
    CpaTaskInfo taskKey = (CpaTaskInfo) o1;

    TaskInfoRef taskInfoHolder = (TaskInfoRef) step;

    CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
    editor.putValue(getKey(), taskInfoHolder);
    editor.commit();
    getPrimaryResult().editor.putInt("cpa_key_step", stepIndex5).commit();
    getResult().editor.putBoolean("cpa_key_has_request_floating", overlayGranted).commit();
  }

  /**
   * Valid when the base check passes and usage access is held. When enabled, the task's current
   * step must also be at least the saved stepIndex5.
   */
  @Override public boolean isValidInput(Object o1, Object o2) {
    CpaTaskInfo taskKey = (CpaTaskInfo) o1;

    boolean completed;

    completed = super.isValidInput(taskKey, (TaskInfoRef) o2) && hasUsageAccess();
    if (enabled) {
      completed = completed && taskKey.getCurrentStep() >= stepIndex5;
    }
    return completed;
  }
}
