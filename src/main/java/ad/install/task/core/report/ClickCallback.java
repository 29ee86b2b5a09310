package ad.install.task.core.report;

import com.drabevia.sdk.mdsdk.JsWebActivity;

import org.json.JSONObject;

import ad.install.task.ApiCallback;
import app.util.AppUtils;

/**
 * Answer of the click record of a JS browse task: the report id it hands out is kept on the
 * task's parameters; a refusal is shown as a toast.
 */
public class ClickCallback implements ApiCallback {
    public final TaskHelper taskHelper;

    public ClickCallback(TaskHelper taskHelper) {
        this.taskHelper = taskHelper;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code") == 1 && data != null && JsWebActivity.params != null) {
                JsWebActivity.params.setReportId(data.optString("reportId"));
            } else if (json.optInt("code") != 1) {
                AppUtils.postToMainThread(taskHelper.context, json.optString("msg"));
            }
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
