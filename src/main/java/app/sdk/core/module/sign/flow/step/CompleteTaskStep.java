package app.sdk.core.module.sign.flow.step;

import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;
import com.yj.mcsdk.module.sign.detail.task.SignTaskBinding;
import com.yj.mcsdk.module.sign.detail.task.SignTaskResult;
import com.yj.mcsdk.task.StepStatus;

import org.json.JSONException;
import org.json.JSONObject;

import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.overlay.RequestParamBuilder;
import app.overlay.http.DownloadFactory;
import app.overlay.http.HttpRequest;
import app.overlay.http.HttpResponse;
import app.overlay.http.JsonBody;
import app.sign.task.flow.TaskStateCodes;
import app.util2.JsonMapper;

/**
 * Last stage of the sign-in chain: reports the task complete to the server. A refusal reports
 * PUSH_COMPLETE_FAILURE (the screen shows its expired-task dialog) and ends the chain.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CompleteTaskStep extends Step {

    @Override
    public Object run(Object input, Object extra, Task task, StepListener listener) {
        SignTaskBinding binding = (SignTaskBinding) input;
        if (binding == null || binding.getTaskInfo() == null || !execute(listener, task, input, extra)) {
            return null;
        }
        listener.onStatusChanged(task, input, extra, state,
                StepStatus.create("正在提交任务", TaskStateCodes.START_PUSH_COMPLETE), waiting);
        if (!report("api/cpa/task/completesignintask", binding.getTaskInfo().getId())) {
            listener.onStatusChanged(task, input, extra, state,
                    StepStatus.error("更新任务状态失败,任务停止", TaskStateCodes.PUSH_COMPLETE_FAILURE), waiting);
            return null;
        }
        SignTaskResult result = new SignTaskResult();
        result.setTaskInfo(binding.getTaskInfo());
        result.startTime = System.currentTimeMillis();
        listener.onStatusChanged(task, input, result, state,
                StepStatus.create("任务已提交", TaskStateCodes.PUSH_COMPLETE_SUCCESS), waiting);
        return result;
    }

    @Override
    public boolean checkResult(Object result) {
        return result != null && isActive();
    }

    /** POSTs {TaskId} to the SDK server's path (signed like every request); true when it succeeds. */
    static boolean report(String path, int taskId) {
        try {
            RequestParamBuilder builder = RequestParamBuilder.getInstance();
            JSONObject params = builder.baseParams();
            JSONObject busParam = new JSONObject();
            busParam.put("TaskId", taskId);
            params.put("BusParam", busParam);
            HttpRequest request = DownloadFactory.create(HttpRequest.SDK_HOST + path);
            request.body = new JsonBody(builder.sign(params.toString()));
            request.headers.add("appKey", builder.appKey);
            HttpResponse<String> response = request.execute(String.class, String.class);
            TaskResponse reply = response != null && response.isSuccessful()
                    ? JsonMapper.parseJson(response.body, TaskResponse.class) : null;
            return reply != null && reply.isSuccess();
        } catch (JSONException e) {
            return false;
        }
    }
}
