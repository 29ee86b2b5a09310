package sdk.ad.core.impl;

import android.app.Activity;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.GetAdListListener;
import com.drabevia.sdk.mdsdk.GetCplListListener;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

import ad.install.task.ApiCallback;
import sdk.ad.core.impl.util.DeviceInfo;

/**
 * The MD SDK's requests: init and the task lists, on the SDK's host with the saved app and user
 * ids. A list answer is {"code":1,"data":[AdData..]}; its tasks are kept in AdManager's map by
 * id. Every listener is called on the UI thread; anything but code 1 is a failure.
 */
public class AdRequester {
    public static final String BASE = "https://ad.sdkvendor.example/api/";

    public void requestInit(Activity activity, ApiCallback<String> callback) {
        AdManager m = AdManager.getInstance(activity);
        DeviceInfo.httpGet(BASE + "init?cid=" + m.getConfig("app_id") + "&cuid=" + m.getConfig("user_id"), callback);
    }

    public void requestAdList(Activity activity, GetAdListListener listener, int type, int page, int size) {
        request(activity, "list?type=" + type + "&page=" + page + "&size=" + size, listener, null);
    }

    public void requestWeChatTaskList(Activity activity, GetAdListListener listener, int adId, int kind) {
        request(activity, "wechat?id=" + adId + "&kind=" + kind, listener, null);
    }

    public void requestWakeUpList(Activity activity, GetAdListListener listener) {
        request(activity, "wakeup/list?", listener, null);
    }

    public void requestCplList(Activity activity, GetCplListListener listener) {
        request(activity, "cpl/list?", null, listener);
    }

    private void request(final Activity activity, String path, final GetAdListListener listener, final GetCplListListener cplListener) {
        final AdManager m = AdManager.getInstance(activity);
        String url = BASE + path + "&cid=" + m.getConfig("app_id") + "&cuid=" + m.getConfig("user_id") + "&token=" + m.getConfig("token");
        DeviceInfo.httpGet(url, new ApiCallback<String>() {
            @Override
            public void onSuccess(String body) {
                List<AdData> list = null;
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 1) {
                        list = new Gson().fromJson(String.valueOf(json.optJSONArray("data")), new TypeToken<List<AdData>>() {}.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    for (AdData ad : list) {
                        m.getAdDataMap().put(ad.getId(), ad);
                    }
                }
                deliver(list);
            }

            @Override
            public void onError(String body) {
                deliver(null);
            }

            @Override
            public void onFailure() {
                deliver(null);
            }

            private void deliver(final List<AdData> list) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (list != null) listener.onLoadAdSuccess(list); else listener.onLoadAdFailure();
                        }
                        if (cplListener != null) {
                            if (list != null) cplListener.onLoadAdSuccess(list); else cplListener.onLoadAdFailure();
                        }
                    }
                });
            }
        });
    }
}
