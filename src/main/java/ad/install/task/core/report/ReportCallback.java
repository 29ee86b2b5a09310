package ad.install.task.core.report;

import com.drabevia.sdk.mdsdk.JsWebActivity;

import org.json.JSONObject;

import ad.install.task.ApiCallback;

/**
 * Answer of a step or completion report: {"code":1,"data":{"reportId":..,"delay":seconds}}.
 * On code 1 the result callback (if any) gets the report id and the delay in ms.
 */
public class ReportCallback implements ApiCallback {
    public final TaskHelper taskHelper;
    public final JsWebActivity.ResultCallback callback;

    public ReportCallback(TaskHelper taskHelper, JsWebActivity.ResultCallback callback) {
        this.taskHelper = taskHelper;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            if (json.optInt("code") != 1 || callback == null) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            String reportId = data == null ? "" : data.optString("reportId");
            int delay = data == null ? 0 : data.optInt("delay") * 1000;
            callback.onReport(reportId, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String responseBody) {
    }

    @Override
    public void onFailure() {
    }
}
