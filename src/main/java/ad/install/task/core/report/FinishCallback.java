package ad.install.task.core.report;

import org.json.JSONObject;

import ad.install.task.ApiCallback;
import app.util.AppUtils;

/** Answer of the finish report of a JS browse task; a refusal is shown as a toast. */
public class FinishCallback implements ApiCallback {
    public final TaskHelper taskHelper;

    public FinishCallback(TaskHelper taskHelper) {
        this.taskHelper = taskHelper;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            if (json.optInt("code") != 1) {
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
