/*
 * Asks the server, through CpaTaskBooster.submitBoost with the release stage, to release the task
 * whose id arrives as a numeric string. It logs whether that succeeded and returns the id in every
 * case, including failures.
 */
package app.cpa.task.action;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.http.DownloadFactory;
import app.util2.LogHelper;

import com.yj.mcsdk.module.cpa.list.detail.task.TaskResponseResult;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;

public class ReleaseTaskAction extends Step {

  @Override public Object run(Object o1, Object o2, Task task, StepListener reporter) {
    String taskId = (String) o1;
    String token = (String) o2;

    // A non-numeric id makes Integer.parseInt throw; that, like any submit failure, is caught and
    // logged as a release failure.
    try {
      TaskResponseResult result =
          CpaTaskBooster.submitBoost(Integer.parseInt(taskId), TaskStage.release);

      if (result == null || !result.isSuccess()) {
        String log = String.format("任务%s释放失败", taskId);
        LogHelper.logWarning(LogHelper.tag, log);
      } else {
        String log = String.format("任务%s释放成功", taskId);
        LogHelper.logWarning(LogHelper.tag, log);
      }
    } catch (Exception e1) {
      e1.printStackTrace();
      String log = String.format("任务%s释放失败", taskId);
      LogHelper.logWarning(LogHelper.tag, log);
    }

    return taskId;
  }

  @Override public void onStepStart(Task task, Object o1, Object o2, StepState state) {
    String pid = (String) o1;
    String token = (String) o2;
    DownloadFactory.create("http://api.sdk.example/api/cpa/task/boost");
  }
}
