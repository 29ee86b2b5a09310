package ad.install.task;

import android.app.Activity;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.task.SignUtils;
import app.util.AppUtils;

public class ConfigResultCallback implements ApiCallback {
    public final FileStorage client;
    public final Activity activity;
    public final ApiCallback callback;

    public ConfigResultCallback(FileStorage client, Activity activity, ApiCallback callback) {
        this.client = client;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {

        new Thread(new StorageSyncTask(client, activity)).start();

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject tokenJson = jsonObject.optJSONObject("data");
                /**
                 * 设置caha5Url和appName
                 */
                String appName = jsonObject.optString("appName");
                String iconUrl = jsonObject.optString("appIconUrl");

                AppUtils.putSharedString(activity, "md_ad_config", "app_name", appName);
                AppUtils.putSharedString(activity, "md_ad_config", "iconUrl", iconUrl);

                String cpah5Url = URLDecoder.decode(jsonObject.optString("cpah5_url"));
                AppUtils.putSharedString(activity, "md_ad_config", "cpah5_url", cpah5Url);

                int accountId = jsonObject.optInt("accountId", 0);
                AppUtils.putIntPref(activity, "md_ad_config", "account_id", accountId);

                JSONObject sgtaskConfig = jsonObject.optJSONObject("sgtaskConfig");
                int shou_guan_cache = sgtaskConfig.optInt("cache");
                AppUtils.putIntPref(activity, "md_ad_config", "shou_guan_cache", shou_guan_cache);

                int shou_guan_task_cache = sgtaskConfig.optInt("taskCache");
                AppUtils.putIntPref(activity, "md_ad_config", "shou_guan_task_cache", shou_guan_task_cache);


                String submitEnc = URLDecoder.decode(sgtaskConfig.optString("submit"));
                String submitDecrypt = SignUtils.decrypt("ce3e7c8d567106cd", submitEnc);
                JSONObject submit = new JSONObject(submitDecrypt);
                JSONObject app = submit.optJSONObject("APP");
                String submitPos = app.optString("submitPos", "");
                int duration = app.optInt("duration", 0);
                AppUtils.putSharedString(activity, "md_ad_config", "submitPos", submitPos);
                AppUtils.putIntPref(activity, "md_ad_config", "duration", duration);

                JSONObject h5 = submit.optJSONObject("H5");
                String submitPos_h5 = h5.optString("submitPos", "");
                int duration_h5 = h5.optInt("duration", 0);

                AppUtils.putSharedString(activity, "md_ad_config", "submitPos_h5", submitPos_h5);
                AppUtils.putIntPref(activity, "md_ad_config", "duration_h5", duration_h5);


                try {
                    String videoEnc = URLDecoder.decode(sgtaskConfig.optString("video"));
                    String decrypt = SignUtils.decrypt("ce3e7c8d567106cd", videoEnc);
                    JSONObject videoJson = new JSONObject(decrypt);
                    int video_chache = videoJson.optInt("displayWithClickProp");
                    AppUtils.putIntPref(activity, "md_ad_config", "video_chache", video_chache);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (tokenJson != null) {
                    String token = tokenJson.optString("token");
                    AppUtils.putSharedString(activity, "md_ad_config", "token", token);

                    callback.onSuccess(token);
                } else {
                    callback.onFailure();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }

    @Override
    public void onFailure() {
        callback.onFailure();
    }

    @Override
    public void onError(String result) {
    }

}
