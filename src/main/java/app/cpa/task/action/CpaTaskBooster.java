/*
 * Reports task stage progress for CPA tasks to the server. reportCurrentStep merges the server's
 * current step with the local one and calls submitBoost only when the wanted stage has not yet
 * been reached. Both submit methods build the shared base parameters plus a BusParam object, sign
 * the serialized JSON, post it with an appKey header, and parse a TaskResponseResult from a
 * successful response. The outcome of the last report is kept in the static pushSuccess flag,
 * which callers read after calling reportCurrentStep.
 */
package app.cpa.task.action;

import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskResponseResult;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;

import app.overlay.http.DownloadFactory;
import app.overlay.RequestParamBuilder;
import app.task.core.AppConfig;
import app.overlay.http.JsonBody;
import app.overlay.http.HttpResponse;
import app.overlay.http.HttpRequest;
import app.flow.step.Task;
import app.util2.JsonMapper;
import app.util2.LogHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpaTaskBooster {

    /**
     * Static and shared by every caller; reportCurrentStep sets it to true first, so it reflects
     * only the latest call.
     */
    public static boolean pushSuccess = true;

    /**
     * Returns the stage to keep locally: the larger of the local and server step, raised to the
     * requested stage on a successful report. For example, with local step 2, server step 3 and a
     * stage value of 3, the step becomes 3 and no request is sent because 3 is not below 3.
     */
    public static int reportCurrentStep(Task mTask, CpaTaskInfo taskInfo, int step, TaskStage taskStage) {
        pushSuccess = true;

        // Missing inputs skip reporting and leave pushSuccess true, so the caller sees success
        // with its own step unchanged.
        if (taskInfo == null || mTask == null || taskStage == null) {
            return step;
        }

        //当前步骤与本地步骤取大的
        if (taskInfo.getCurrentStep() > step) {
            step = taskInfo.getCurrentStep();
        }

        // Only stages beyond the current step are reported; a stage already reached is never sent
        // again.
        if (step < taskStage.value) {
            try {
                //上报任务状态给服务端
                TaskResponseResult pushResult = submitBoost(taskInfo.getId(), taskStage);
                LogHelper.logWarning(LogHelper.tag, "pushResult=" + pushResult);
                if (pushResult != null && pushResult.isSuccess()) {
                    LogHelper.logWarning(LogHelper.tag, String.format("上报状态成功，状态码%s", taskStage.value));
                    step = taskStage.value;
                } else {
                    if (pushResult != null) {
                        LogHelper.logWarning(LogHelper.tag, String.format("上报状态失败，状态码：%s,错误信息：%s", taskStage.value, pushResult.getMessage()));
                    }
                    // A failed report, including a null result, drops the step back to the display
                    // stage rather than keeping the merged value.
                    step = TaskStage.display.value;
                    //标识任务状态上报失败
                    pushSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the merged step is kept and only the flag marks the failure.
                pushSuccess = false;
            }
        }

        LogHelper.logWarning(LogHelper.tag, "currentStep=" + step);
        return step;
    }

    /**
     * Sends a boost for the given stage with an empty screenshot list and empty phone and identity
     * fields. Returns null when there is no response or its status is not successful; JSON errors
     * while building the request or parsing the body are thrown to the caller.
     */
    public static TaskResponseResult submitBoost(int taskId, TaskStage boostStep) throws JSONException {
        LogHelper.logWarning(LogHelper.tag, boostStep.toString());
        String url = "https://api.sdk.vendor.example/api/cpa/task/boost";

        JSONObject requestParam = RequestParamBuilder.getInstance().baseParams();
        JSONObject busParam = new JSONObject();
        JSONArray arrayImgs = new JSONArray();

        busParam.put("BoostStep", boostStep.value);
        busParam.put("TaskId", taskId);
        busParam.put("ScreenshotPaths", arrayImgs);
        busParam.put("Phone", "");
        busParam.put("IdentityCard", "");
        busParam.put("OtherIdentity", "");
        requestParam.put("BusParam", busParam);
        String json = requestParam.toString();
        LogHelper.logWarning(LogHelper.tag, json);

        // The signed form of the serialized parameters, not the raw JSON, becomes the request
        // body.
        String signed = RequestParamBuilder.getInstance().sign(requestParam.toString());
        // Sent as the appKey header; the value is the configured application id.
        String sdkUrl = AppConfig.Holder.instance.appId;

        HttpRequest request = DownloadFactory.create(url);
        request.url = url;
        request.body = new JsonBody(signed);
        request.headers.add("appKey", sdkUrl);
        HttpResponse response = request.execute(String.class, String.class);

        if (response == null) {
            return null;
        }

        if (response.isSuccessful()) {
            //解析响应数据
            return JsonMapper.fromJson(new JSONObject((String) response.body), TaskResponseResult.class);
        }
        return null;
    }


    /**
     * Same request as submitBoost, but always for the complete stage, carrying the given
     * screenshot paths and the user's phone, identity card and other identity text.
     */
    public static TaskResponseResult submitCompleteBoost(int taskId, List<String> screenPaths, String userPhone, String identifyCard, String other) throws JSONException {
        String url = "https://api.sdk.vendor.example/api/cpa/task/boost";

        JSONObject requestParam = RequestParamBuilder.getInstance().baseParams();
        // Each path becomes one array element in the order of the given list.
        JSONArray arrayImgs = new JSONArray(screenPaths);
        JSONObject busParam = new JSONObject();

        busParam.put("BoostStep", TaskStage.complete.value);
        busParam.put("TaskId", taskId);
        busParam.put("ScreenshotPaths", arrayImgs);
        busParam.put("Phone", userPhone);
        busParam.put("IdentityCard", identifyCard);
        busParam.put("OtherIdentity", other);

        requestParam.put("BusParam", busParam);

        String json = requestParam.toString();
        LogHelper.logWarning(LogHelper.tag, json);

        String signed = RequestParamBuilder.getInstance().sign(requestParam.toString());
        String sdkUrl = AppConfig.Holder.instance.appId;

        HttpRequest request = DownloadFactory.create(url);
        request.url = url;
        request.body = new JsonBody(signed);
        request.headers.add("appKey", sdkUrl);
        HttpResponse response = request.execute(String.class, String.class);

        if (response == null) {
            return null;
        }

        if (response.isSuccessful()) {
            //解析响应数据
            return JsonMapper.fromJson(new JSONObject((String) response.body), TaskResponseResult.class);
        }
        return null;
    }
}
