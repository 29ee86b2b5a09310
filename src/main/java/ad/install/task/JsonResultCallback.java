package ad.install.task;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultCallback implements ApiCallback {
    public final ApiCallback next;

    public JsonResultCallback(AdManager adManager, ApiCallback callback) {
        this.next = callback;
    }

    @Override
    public void onError(String result) {
        if (next != null) {
            next.onFailure();
        }
    }

    @Override
    public void onFailure() {
        if (next != null) {
            next.onFailure();
        }
    }

    @Override
    public void onSuccess(String result) {
        if (result == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);

            int code = json.optInt("code", -1);
            String msg = json.optString("msg");
            if (code == 1) {
                if (next != null) {
                    next.onSuccess("" + code);
                }
            } else {
                this.next.onError("" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (next != null) {
                next.onFailure();
            }
        }
    }

}
