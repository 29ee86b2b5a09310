package ad.install.task.core.report;

import android.app.Activity;
import android.content.Context;

import com.drabevia.sdk.mdsdk.JsWebActivity;
import com.drabevia.sdk.mdsdk.model.JsParamsBean;

import java.net.URLEncoder;

import ad.install.task.AdManager;
import app.ui.task.DeviceUtils;
import app.ui.task.SignUtils;
import app.util.AppUtils;

/**
 * Reports the steps of a JS browse task to the MD SDK's server, in the form of the page's other
 * reports (imei, cid, cuid, source, adId, taskId, step, timestamp in an encrypted sign).
 */
public class TaskHelper {
    public final Context context;

    public TaskHelper(Activity activity) {
        this.context = activity;
    }

    /** The callback, when given, gets the report id and the delay (ms) before the finish report. */
    public void reportStep(JsParamsBean params, JsWebActivity.ResultCallback callback) {
        AdManager adManager = AdManager.getInstance(context);
        String query = "imei=" + DeviceUtils.getImei(context) + "&cid=" + adManager.getPref("app_id")
                + "&cuid=" + adManager.getPref("user_id") + "&source=" + params.getSource()
                + "&adId=" + params.getAdId() + "&taskId=" + params.getTaskId() + "&step=" + params.getStep()
                + "&timestamp=" + params.getTimestamp();
        AppUtils.postRequest("http://backend.example/api/jstask/step",
                "sign=" + URLEncoder.encode(SignUtils.encrypt(query)), new ReportCallback(this, callback));
    }
}
