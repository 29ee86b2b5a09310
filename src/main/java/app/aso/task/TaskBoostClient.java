/*
 * Reports task progress to the boost endpoint. pushStep decides whether a step still needs
 * reporting, returns the resulting step counter and records the outcome in the static
 * pushSucceeded flag. postBoost and postBoostWithScreenshots build the same signed JSON request
 * and differ only in the step sent and the screenshot list.
 */
package app.aso.task;

import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;

import app.flow.step.Task;
import app.overlay.RequestParamBuilder;
import app.overlay.http.HttpRequest;
import app.overlay.http.HttpResponse;
import app.overlay.http.JsonBody;
import app.task.core.AppConfig;
import app.util2.JsonMapper;
import app.util2.LogHelper;
import app.util.StringUtils;
import app.overlay.http.DownloadFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskBoostClient {

    /**
     * Reset to true at the start of each pushStep; only a rejected, missing or failed report sets
     * it false. Being static, it is shared by all callers.
     */
    public static boolean pushSucceeded = true;

    /**
     * 上报任务状态
     */
    public static int pushStep(Task pipeline, AsoTaskInfo taskInfo, int currentStep, TaskStep step) {
        pushSucceeded = true;
        // Null arguments return the counter unchanged with the flag left true.
        if (taskInfo == null || pipeline == null || step == null) return currentStep;

        // Uses whichever of the local counter and the task's own current step is larger. For
        // example, local 1 and task 3 with a requested step value of 2 sends nothing and returns
        // 3.
        if (taskInfo.getCurrentStep() > currentStep) {
            currentStep = taskInfo.getCurrentStep();
        }

        // Only forward moves are reported.
        if (currentStep < step.value) {
            try {
                TaskResponse pushResult = postBoost(taskInfo.getId(), step);

                String msg = "pushResult=" + pushResult;
                LogHelper.logWarning(LogHelper.tag, msg);

                if (pushResult != null && pushResult.isSuccess()) {
                    String currentStepMsg = String.format("上报状态成功，状态码%s", step.value);
                    LogHelper.logWarning(LogHelper.tag, currentStepMsg);
                    currentStep = step.value;
                } else {
                    if (pushResult != null) {
                        String currentStepMsg = String.format("上报状态失败，状态码：%s,错误信息：%s", step.value,
                                pushResult.getMessage());
                        LogHelper.logWarning(LogHelper.tag, currentStepMsg);
                    }
                    // A rejected or missing response resets the counter to the display value,
                    // while an exception below leaves it as it was; both clear the flag.
                    currentStep = TaskStep.display.value;
                    pushSucceeded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                pushSucceeded = false;
            }
        }
        String currentStepMsg = StringUtils.append("currentStep=", currentStep);
        LogHelper.logWarning(LogHelper.tag, currentStepMsg);
        return currentStep;
    }

    /**
     * 按指定步骤调用 boost 接口，截图列表为空
     */
    public static TaskResponse postBoost(int taskId, TaskStep step) throws JSONException {
        String msg = step.toString();
        LogHelper.logWarning(LogHelper.tag, msg);

        // The common request parameters come from the builder, and the step-specific fields are
        // nested under "BusParam".
        JSONObject requestParamJson = RequestParamBuilder.getInstance().build();

        JSONObject busParam = new JSONObject();
        JSONArray screenshots = new JSONArray();
        busParam.put("BoostStep", step.value);
        busParam.put("TaskId", taskId);
        busParam.put("ScreenshotPaths", screenshots);

        // 设置
        requestParamJson.put("BusParam", busParam);

        String paramMsg = requestParamJson.toString();
        LogHelper.logWarning(LogHelper.tag, paramMsg);

        //签名
        String signData = RequestParamBuilder.getInstance().sign(requestParamJson.toString());

        //请求
        String appKey = AppConfig.Holder.instance.appId;
        String url = "http://api.sdk.example/api/aso/task/boost";
        HttpRequest request = DownloadFactory.post(url);
        request.body = new JsonBody(signData);
        request.headers.add("appKey", appKey);
        request.url = url;
        HttpResponse<String> response = request.execute(String.class, String.class);
        // Null when there is no response or the status is unsuccessful; a body that fails to parse
        // throws JSONException to the caller.
        if (response == null) {
            return null;
        }
        if (response.isSuccessful()) {
            JSONObject json = new JSONObject(response.body);
            TaskResponse result = JsonMapper.fromJson(json, TaskResponse.class);
            return result;
        }
        return null;
    }

    /**
     * 以 complete 步骤提交截图
     */
    public static TaskResponse postBoostWithScreenshots(int taskId, List<String> screenShotPaths) throws
            JSONException {

        JSONObject requestParamJson = RequestParamBuilder.getInstance().build();

        // The paths become the screenshot array, and the step is always the complete value.
        JSONArray screenshots = new JSONArray(screenShotPaths);
        JSONObject busParam = new JSONObject();
        busParam.put("BoostStep", TaskStep.complete.value);
        busParam.put("TaskId", taskId);
        busParam.put("ScreenshotPaths", screenshots);

        // 设置
        requestParamJson.put("BusParam", busParam);

        String paramMsg = requestParamJson.toString();
        LogHelper.logWarning(LogHelper.tag, paramMsg);

        //签名
        String signData = RequestParamBuilder.getInstance().sign(requestParamJson.toString());

        //请求
        String appKey = AppConfig.Holder.instance.appId;
        String url = "http://api.sdk.example/api/aso/task/boost";
        HttpRequest request = DownloadFactory.post(url);
        request.body = new JsonBody(signData);
        request.headers.add("appKey", appKey);
        request.url = url;
        HttpResponse<String> response = request.execute(String.class, String.class);
        if (response == null) {
            return null;
        }
        if (response.isSuccessful()) {
            JSONObject json = new JSONObject(response.body);
            TaskResponse result = JsonMapper.fromJson(json, TaskResponse.class);
            return result;
        }
        return null;
    }
}
