package sdk.ad.core.impl;

import com.drabevia.sdk.mdsdk.AdManager;

import org.json.JSONObject;

import ad.install.task.ApiCallback;

/** Answer of the MD SDK init: {"code":1,"data":{"token":..}} saves the token and marks AdManager initialized. */
public class InitCallback implements ApiCallback<String> {
    public final AdManager manager;

    public InitCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code") == 1 && data != null) {
                manager.saveConfig("token", data.optString("token"));
                manager.initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String body) {
    }

    @Override
    public void onFailure() {
    }
}
