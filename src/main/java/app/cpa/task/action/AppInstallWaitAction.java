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
        if (box == null || box.getTaskInfo() == null) {
            return null;
        }
        CpaTaskInfo info = box.getTaskInfo();
        TaskLinkHolder holder = new TaskLinkHolder();
        holder.setTaskInfo(info);
        try {
            JSONObject first = new JSONObject(info.getCpaTaskInitialSteps().get(0));
            holder.setAppUrl(first.getString("FileUrl"));
            holder.setPackageName(first.getString("PackageName"));
        } catch (Exception e) {
            return null;
        }
        listener.onStatusChanged(task, box, holder, state, StepStatus.info("", TaskStateCodes.CHECK_TARGET_APP_INSTALL_CONDITION), waiting);
        while (!ApkUtils.isInstalled(holder.getPackageName()) && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    return holder;
                }
            }
        }
        if (!isActive()) {
            return holder;
        }
        step = CpaTaskBooster.reportCurrentStep(task, info, step, TaskStage.installApp);
        listener.onStatusChanged(task, box, holder, state, StepStatus.info("", TaskStateCodes.TARGET_APP_INSTALLED), waiting);
        return holder;
    }
}
