/*
 * Runs an SDK init request and then a repeating heartbeat. requestInit builds a parameter map,
 * signs it with the app key and hashes the signature. It then sends the hash through HttpRequest
 * to the debug or release init URL, chosen by the stored isdebug flag. Each reply becomes an
 * InitBean for the callback; on success the token, url and app key are saved with SpUtils, and
 * flag 1 starts heartbeatTask. The task ticks once a second, and when countdown runs out it sends
 * a signed heartbeat whose HeartbeatCallback resets countdown to 120 and restarts the ticks.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.selmedex.sdk.common.bean.InitBean;
import com.selmedex.sdk.common.listener.IHttpCallback;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import sdk.SdkInfo;

public class InitManager implements AdPresenter {
    public Context context;
    public InitCallback callback;

    /**
     * Handler() with no Looper argument binds to the looper of the thread that creates
     * InitManager. That thread must therefore have a looper, and every tick and heartbeat request
     * starts on it.
     */
    public Handler handler = new Handler() {
    };
    /**
     * Starts at 120, so at one tick per second the first heartbeat follows about 120 seconds after
     * the task starts. The init path never resets this value; only HeartbeatCallback does.
     */
    public int countdown = 120;

    public InitManager(Context context, InitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * type is sent only when it is non-empty, and flag 1 requests the heartbeat after a successful
     * init. context is cast to Activity for HttpRequest, so any other Context throws
     * ClassCastException.
     */
    public void requestInit(String appkey, String uid, String type, final int flag) {

        String bundle = Utils.getApp().getPackageName();

        HashMap<String, Object> param = new HashMap<>();
        param.put("v", SdkInfo.getVersion());
        // Whole seconds since the epoch, as a string; for example, 12345 ms becomes "12".
        param.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("phone", "1");
        param.put("bundle", bundle);
        // device is added only when READ_PHONE_STATE is granted. It prefers getImeiOrDeviceId,
        // falls back to getDeviceId, and becomes "" when both are empty; each helper may be called
        // twice.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            param.put("device", TextUtils.isEmpty(CommonUtils.getImeiOrDeviceId(context)) ?
                    TextUtils.isEmpty(CommonUtils.getDeviceId(context)) ? "" :
                            CommonUtils.getDeviceId(context) :
                    CommonUtils.getImeiOrDeviceId(context));
        }
        param.put("uid", uid);
        if (!TextUtils.isEmpty(type)) {
            param.put("type", type);
        }

        // The signature covers appkey and the map as it stands here. Only md5Sign, not param
        // itself, is handed to HttpRequest below.
        String sign = CommonUtils.signRequestParams(appkey, param);
        String md5Sign = CommonUtils.md5String(sign);

        // isdebug reads as false when it was never stored, so the release URL is the default.
        boolean isDebug = (boolean) SpUtils.get(context, "isdebug", false);
        String baseUrl = "";
        if (isDebug) {
            baseUrl = "https://debug.server.example/app/sdk/init/";
        } else {
            baseUrl = "https://release.server.example/app/sdk/init/";
        }
        // The new request replaces the static HttpRequest.instance. The heartbeat also overwrites
        // this same field.
        HttpRequest.instance = new HttpRequest(baseUrl, md5Sign, (Activity) context, new IHttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    // HttpRequestTask hands on an empty reply when the request failed (no network,
                    // a timeout or an answer other than 200); it is reported as a refused init.
                    if (TextUtils.isEmpty(result)) {
                        InitBean failed = new InitBean();
                        failed.setMsg("请求失败");
                        failed.setCode(-1);
                        callback.onInit(failed);
                        return;
                    }

                    // The reply is parsed twice: first for code and msg, then, only when code is
                    // 0, fully into an InitBean. optInt yields 0 when code is absent, so
                    // {"msg":"x"} counts as success, while {"code":5,"msg":"x"} yields a bean with
                    // code 5 and msg "x".
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");

                    if (code != 0) {
                        InitBean tencentPayResult = new InitBean();

                        tencentPayResult.setMsg(msg);
                        tencentPayResult.setCode(code);

                        callback.onInit(tencentPayResult);
                    } else {
                        // getData() must not be null below. Otherwise a NullPointerException is
                        // caught and printed after onInit has already run, nothing is saved and no
                        // heartbeat starts.
                        InitBean tencentPayResult = lib.json.core.JsonParser.parseObject(result, InitBean.class);

                        // onInit runs before the three values are saved, so code inside it still
                        // sees whatever SpUtils held before.
                        callback.onInit(tencentPayResult);

                        // heartbeatTask reads these back: bxb_token is sent as the token, and
                        // bxb_appkey signs the heartbeat.
                        SpUtils.put(context, "bxb_token", tencentPayResult.getData().getToken());
                        SpUtils.put(context, "bxb_url", tencentPayResult.getData().getUrl());
                        SpUtils.put(context, "bxb_appkey", appkey);

                        //开启心跳
                        if (1 == flag && heartbeatTask != null && handler != null) {
                            // Clearing all pending callbacks and messages first leaves a single
                            // tick chain. The zero delay runs the first tick on the handler's next
                            // loop pass.
                            handler.removeCallbacks(heartbeatTask);
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(heartbeatTask, 0);
                        }
                    }

                } catch (Exception e) {
                    // A malformed reply that throws in JSONObject or JsonParser is only printed,
                    // so onInit is never called for it.
                    e.printStackTrace();
                }
            }
        });
        HttpRequest.instance.execute();
    }

    /**
     * Each run decrements countdown and reposts itself after 1000 ms while countdown is above
     * zero. Starting from 120, the heartbeat goes out on the 120th run.
     */
    public Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {

            countdown--;
            //倒计时结束
            if (countdown <= 0) {

				//http请求心跳
                handler.removeCallbacks(this);
                // Drops every pending callback and message on this handler, not only this task.
                handler.removeCallbacksAndMessages(null);

                // When the stored removeHttp flag is true, this heartbeat is skipped, the ticks
                // stop and the flag is reset to false. The chain then stays stopped until
                // something posts heartbeatTask again.
                if (!(boolean) SpUtils.get(context, "removeHttp", false)) {

                    String bundle = context.getPackageName();

                    HashMap<String, Object> param = new HashMap<>();
                    param.put("v", SdkInfo.getVersion());
                    param.put("t", String.valueOf(System.currentTimeMillis() / 1000));
                    param.put("phone", "1");
                    param.put("bundle", bundle);
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) {
                        param.put("device", TextUtils.isEmpty(CommonUtils.getImeiOrDeviceId(context)) ?
                                TextUtils.isEmpty(CommonUtils.getDeviceId(context)) ? "" :
                                        CommonUtils.getDeviceId(context) :
                                CommonUtils.getImeiOrDeviceId(context));
                    }
                    // uid is sent empty and token comes from the last successful init. Both token
                    // and appkey fall back to "" when nothing was stored.
                    param.put("uid", "");
                    param.put("token", SpUtils.get(context, "bxb_token", ""));

                    String appkey = (String) SpUtils.get(context, "bxb_appkey", "");

                    String sign = CommonUtils.signRequestParams(appkey, param);
                    String md5Sign = CommonUtils.md5String(sign);

                    boolean isDebug = (boolean) SpUtils.get(context, "isdebug", false);
                    String baseUrl = "";
                    if (isDebug) {
                        baseUrl = "https://debug.server.example/app/sdk/heart/";
                    } else {
                        baseUrl = "https://release.server.example/app/sdk/heart/";
                    }
                    // The ticks were removed above, so the cycle continues only when
                    // HeartbeatCallback runs and reposts the task. context must again be an
                    // Activity.
                    HttpRequest.instance = new HttpRequest(baseUrl, md5Sign, (Activity) context, new HeartbeatCallback(InitManager.this));
                    HttpRequest.instance.execute();
                } else {
                    if (handler != null) {
                        handler.removeCallbacks(heartbeatTask);//倒计时
                        handler.removeCallbacksAndMessages(null);
                    }
                    SpUtils.put(context, "removeHttp", false);
                }
            } else {

                // Reposting one tick at a time keeps the handler's thread free between ticks.
                handler.postDelayed(this, 1000);
            }
        }
    };
}
