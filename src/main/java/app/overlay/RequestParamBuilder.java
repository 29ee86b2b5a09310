package app.overlay;

import android.os.Build;
import android.util.Base64;

import app.task.core.AppConfig;
import app.util2.DeviceId;

import com.yj.mcsdk.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SDK's API client: the base parameters of every request and their signature, and the
 * requests of the task lists.
 */
public final class RequestParamBuilder {
    private static final RequestParamBuilder INSTANCE = new RequestParamBuilder();

    /** The developer's app key, sent in the AppKey header. */
    public String appKey;

    private RequestParamBuilder() {
    }

    public static RequestParamBuilder getInstance() {
        return INSTANCE;
    }

    /** The parameters every request carries. */
    public JSONObject build() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AppKey", AppConfig.Holder.instance.appId);
        params.put("UserId", SDKManager.get().userId == null ? "" : SDKManager.get().userId);
        params.put("DeviceId", DeviceId.getDeviceId());
        params.put("Channel", AppConfig.Holder.instance.channel == null ? "" : AppConfig.Holder.instance.channel);
        params.put("OSVersion", Build.VERSION.SDK_INT);
        params.put("Timestamp", System.currentTimeMillis() / 1000);
        return params;
    }

    public JSONObject baseParams() throws JSONException {
        return build();
    }

    /**
     * The request body: Base64 of {"Data": params, "Sign": md5(params + appSecret)}, so the server
     * can check that the sender holds the app's secret.
     */
    public String sign(String params) throws JSONException {
        JSONObject signed = new JSONObject();
        signed.put("Data", params);
        signed.put("Sign", md5(params + AppConfig.Holder.instance.appSecret));
        return Base64.encodeToString(signed.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
