package app.cpa.task.action;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskInfoBox;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskLinkHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.task.StepStatus;

import org.json.JSONObject;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.overlay.module.apk.ApkUtils;
import app.sign.task.flow.TaskStateCodes;

/**
 * Link task with an app: the user installs the app from the task's link (TASK_LINK_STATE2 opens
 * it); waits until the package (PackageName of the first initial step) is installed and reports
 * the install stage. Gives the next step the package and the link.
 */
public class AppInstallWaitAction extends Step {
    public int step;

    @Override
    public boolean checkResult(Object result) {
        TaskLinkHolder holder = (TaskLinkHolder) result;
        return holder != null && ApkUtils.isInstalled(holder.getPackageName()) && isActive();
    }

    @Override
    public Object run(Object input, Object restored, Task task, StepListener listener) {
        TaskInfoBox box = (TaskInfoBox) input;
        TaskLinkHolder holder = box == null ? null : holderOf(box.getTaskInfo());
        if (holder == null) {
            return null;
        }
        listener.onStatusChanged(task, box, holder, state, StepStatus.info("", TaskStateCodes.CHECK_TARGET_APP_INSTALL_CONDITION), waiting);
        if (waitForInstall(holder.getPackageName())) {
            reportInstalled(task, box, holder, listener);
        }
        return holder;
    }

    /** The package and file URL of the task's first initial step; null when the task has none. */
    protected TaskLinkHolder holderOf(CpaTaskInfo info) {
        if (info == null) {
            return null;
        }
        TaskLinkHolder holder = new TaskLinkHolder();
        holder.setTaskInfo(info);
        try {
            JSONObject first = new JSONObject(info.getCpaTaskInitialSteps().get(0));
            holder.setAppUrl(first.getString("FileUrl"));
            holder.setPackageName(first.getString("PackageName"));
        } catch (Exception e) {
            return null;
        }
        return holder;
    }

    /** Waits until the package is installed; false when the task stopped first. */
    protected boolean waitForInstall(String packageName) {
        while (!ApkUtils.isInstalled(packageName) && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return isActive();
    }

    /** Reports the install stage to the server and the screen. */
    protected void reportInstalled(Task task, TaskInfoBox box, TaskLinkHolder holder, StepListener listener) {
        step = CpaTaskBooster.reportCurrentStep(task, holder.getTaskInfo(), step, TaskStage.installApp);
        listener.onStatusChanged(task, box, holder, state, StepStatus.info("", TaskStateCodes.TARGET_APP_INSTALLED), waiting);
    }
}
