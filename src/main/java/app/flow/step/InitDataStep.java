/*
 * Runs the init request once. It builds the request parameters, signs them and posts them as a
 * JSON body, with the app id as the AppKey header. On a successful reply it copies the HasAso and
 * HasCpa strings from BusParam into the shared AppConfig. AppConfig.ready records the outcome, so
 * after a success later runs return true at once with no request, and checkResult blocks the next
 * stage on any false result.
 */
package app.flow.step;

import app.overlay.RequestParamBuilder;
import app.overlay.http.JsonBody;
import app.overlay.http.HttpResponse;
import app.overlay.http.HttpRequest;
import app.task.core.AppConfig;
import app.util2.JsonMapper;
import app.util2.LogHelper;
import app.util2.ToastHelper;
import com.yj.mcsdk.module.aso.list.detail.task.TaskResponse;
import app.overlay.http.DownloadFactory;
import org.json.JSONObject;

/*
 * 初始化网络请求：
 * 必须是成功才能借入下一步
 * 任务不成功也是失败
 *
 */
public class InitDataStep extends Step<Boolean, Boolean> {

    @Override
    public Boolean run(Boolean previousResult, Boolean defaultInput, Task context, StepListener<Boolean, Boolean> listener) {
        // Short-circuits when an earlier run already stored a success, because ready is written at
        // the end of this method.
        if (AppConfig.Holder.INSTANCE.ready) {
            return true;
        }
        boolean success = false;
        try {
            RequestParamBuilder builder = RequestParamBuilder.getInstance();
            String args = builder.build().toString();
            LogHelper.logWarning(LogHelper.TAG, args);
            // The logged plain argument string is what gets signed, and the signed form becomes
            // the request body.
            String base64Args = RequestParamBuilder.getInstance().sign(args);
            String appKey = AppConfig.Holder.INSTANCE.appId;
            JsonBody body = new JsonBody(base64Args);
            HttpRequest httpRequest = DownloadFactory.create("https://api.sdk.example/api/init");
            httpRequest.body = body;
            httpRequest.headers.add("AppKey", appKey);
            String host = "https://api.sdk.example/api/init";
            httpRequest.url = host;
            HttpResponse<String> httpResponse = httpRequest.execute(String.class, String.class);
            // A null or unsuccessful HTTP reply shows no toast and leaves success false.
            if (httpResponse != null && httpResponse.isSuccessful()) {
                String text = httpResponse.body;
                LogHelper.logWarning(LogHelper.TAG, text);
                TaskResponse taskResponse = JsonMapper.parseJson(httpResponse.body, TaskResponse.class);
                if (taskResponse != null) {
                    if (taskResponse.isSuccess()) {
                        // The body is parsed a second time as raw JSON to read BusParam; a missing
                        // key throws JSONException, which the catch turns into a toast and a false
                        // result.
                        JSONObject jsonObject = new JSONObject(httpResponse.body);
                        JSONObject busParam = jsonObject.getJSONObject("BusParam");
                        String hasAso = busParam.getString("HasAso");
                        String hasCpa = busParam.getString("HasCpa");
                        AppConfig.Holder.INSTANCE.asoEnabled = hasAso;
                        AppConfig.Holder.INSTANCE.cpaEnabled = hasCpa;
                        success = true;
                        String info = taskResponse.toString();
                        LogHelper.logWarning(LogHelper.TAG, info);
                    } else {
                        // A failure reply with code "10003" fails silently, and any other code
                        // shows the error toast.
                        if (!taskResponse.getCode().equals("10003")) {
                            ToastHelper.Holder.INSTANCE.show("服务器异常，数据初始化失败，请稍候重试！", 0);
                        }
                    }
                } else {
                    ToastHelper.Holder.INSTANCE.show("服务器异常，数据初始化失败，请稍候重试！", 0);
                }
            }
        } catch (Exception e) {
            ToastHelper.Holder.INSTANCE.show("服务器异常，数据初始化失败，请稍候重试！", 0);
            success = false;
        }
        // Stored on every path past the early return, so the next run sends the request again
        // after a failure.
        AppConfig.Holder.INSTANCE.ready = success;
        return success;
    }

    @Override
    public boolean checkResult(Object result) {
        Boolean data = (Boolean) result;
        return isActive() && data != null && data;
    }
}
