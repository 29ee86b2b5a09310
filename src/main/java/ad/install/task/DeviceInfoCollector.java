package ad.install.task;

import android.app.Activity;
import android.text.TextUtils;

import app.util.AppUtils;

/**
 * Run by AdManager.init on its own thread: reports the SDK token kept in the "md_ad_config"
 * preferences (written by ConfigResultCallback) to the callback, onSuccess(token) when there is
 * one, onFailure() when there is none. The SDK's own init request is not in the tree.
 */
public class DeviceInfoCollector implements Runnable {
    public final FileStorage client;
    public final Activity activity;
    public final ApiCallback<String> callback;

    public DeviceInfoCollector(FileStorage client, Activity activity, ApiCallback<String> callback) {
        this.client = client;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        String token = AppUtils.getSharedString(activity, "md_ad_config", "token", "");
        if (!TextUtils.isEmpty(token)) {
            callback.onSuccess(token);
        } else {
            callback.onFailure();
        }
    }
}
