package app.sdk.core.module.sign.flow.step;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.sign.SignTaskInfo;
import com.yj.mcsdk.module.sign.detail.task.SignTaskWrapper;
import com.yj.mcsdk.task.StepStatus;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.sign.task.flow.TaskStateCodes;

/**
 * First stage of the sign-in chain: the run stage watches the task's app through usage access, so
 * without it the step reports REQUEST_USAGE (the screen pauses the task and asks), and after the
 * user's yes opens the usage-access settings and waits until it is granted.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PermissionStep extends Step {

    @Override
    public Object run(Object input, Object extra, Task task, StepListener listener) {
        SignTaskInfo info = (SignTaskInfo) input;
        if (info == null || !execute(listener, task, input, extra)) {
            return null;
        }
        SignTaskWrapper wrapper = new SignTaskWrapper();
        wrapper.setTaskInfo(info);
        if (!usageAccess()) {
            listener.onStatusChanged(task, input, wrapper, state,
                    StepStatus.create("正在申请应用查看使用情况权限", TaskStateCodes.REQUEST_USAGE), waiting);
            // the screen pauses the task while it asks; the answer resumes or stops it
            pause(1000, false);
            if (!execute(listener, task, input, wrapper)) {
                return null;
            }
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTracker.application.startActivity(intent);
            pause(Long.MAX_VALUE, true);
            if (!isActive()) {
                return null;
            }
        }
        listener.onStatusChanged(task, input, wrapper, state,
                StepStatus.create("申请应用查看使用情况权限成功", TaskStateCodes.REQUEST_USAGE_SUCCESS), waiting);
        return wrapper;
    }

    @Override
    public boolean checkResult(Object result) {
        return result != null && isActive();
    }

    /** Waits up to max ms while active: until the task is paused, or (untilGranted) until access is granted. */
    private void pause(long max, boolean untilGranted) {
        long end = System.currentTimeMillis() + Math.min(max, Long.MAX_VALUE / 2);
        while (isActive() && System.currentTimeMillis() < end
                && (untilGranted ? !usageAccess() : !state.isWaiting())) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static boolean usageAccess() {
        Context context = ActivityTracker.application;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
