package sdk.ad.core.impl;

import org.json.JSONObject;

import ad.install.task.ApiCallback;

/** Answer of AdManager.postAdReport: code 1 is success (its data is passed on), anything else a failure. */
public class ReportCallback implements ApiCallback<String> {
    public final PostAdCallback callback;

    public ReportCallback(PostAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code") == 1) {
                callback.onSuccess(json.optString("data"));
            } else {
                callback.onFailure(json.optString("msg"));
            }
        } catch (Exception e) {
            callback.onFailure("数据异常");
        }
    }

    @Override
    public void onError(String body) {
        callback.onFailure(body);
    }

    @Override
    public void onFailure() {
        callback.onFailure("网络异常,请稍后再试");
    }
}
