/*
 * Runs after a carrier accessCode is obtained. It reads app credentials from config, signs the
 * request fields with appKey, and sends the signed JSON through SdkManager with code 2000. It then
 * reports the successful local-number check to ReportManager. Nothing is sent when the handler has
 * no listener.
 */
package app.auth.login;

import android.os.Build;
import android.os.SystemClock;

import sso.auth.ResponseAdapter;
import sso.auth.SdkManager;
import sso.auth.SdkState;
import tools.common.util.AnrFiles;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequestTask implements Runnable {
    public final ResponseHandler loginHelper;

    public final String accessCode;

    public final String mobile;

    public final String telecom;

    public SignedRequestTask(ResponseHandler loginHelper, String accessCode, String mobile, String telecom) {
        this.loginHelper = loginHelper;
        this.accessCode = accessCode;
        this.mobile = mobile;
        this.telecom = telecom;
    }

    @Override
    public void run() {
        String timestamp = AnrFiles.timestamp();
        String randoms = AnrFiles.randoms();
        String device = Build.MANUFACTURER;

        String appId = (String) AnrFiles.getConfig(loginHelper.context, "appId", new String());
        String appKey = (String) AnrFiles.getConfig(loginHelper.context, "appKey", new String());

        // The signature covers exactly these eight fields, including the fixed version 2.2.1. The
        // JSON carries the same values plus sign, so a field changed in one place must change in
        // the other.
        HashMap paramsMap = new HashMap();
        paramsMap.put("appId", appId);
        paramsMap.put("accessCode", accessCode);
        paramsMap.put("mobile", mobile);
        paramsMap.put("telecom", telecom);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("randoms", randoms);
        paramsMap.put("version", "2.2.1");
        paramsMap.put("device", device);
        String sn = AnrFiles.sign(paramsMap, appKey);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("accessCode", accessCode);
            jsonObject.put("mobile", mobile);
            jsonObject.put("telecom", telecom);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("randoms", randoms);
            jsonObject.put("sign", sn);
            jsonObject.put("version", "2.2.1");
            jsonObject.put("device", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sigMessage = jsonObject.toString();
        ResponseHandler helper = loginHelper;
        // Elapsed time is taken before the request is sent, so it does not include the sendRequest
        // call.
        long timeTaken = System.currentTimeMillis() - loginHelper.loginStartTime;
        ResponseHandler.ResponseListener responseListener = helper.listener;
        if (responseListener != null) {
            ResponseAdapter adapter = (ResponseAdapter) responseListener;
            // checkTime is set from SdkState.lastErrorTime before sending, and the same string
            // goes into the report, so both carry one value.
            adapter.sdk.checkTime = SdkState.lastErrorTime + "";
            long lastErrorUptime = SystemClock.uptimeMillis() - SdkState.lastErrorUptime;
            SdkManager.sendRequest(adapter.sdk, 2000, sigMessage);
            ReportManager.getInstance().report(2000, 11, "11", "1", "本机号校验成功", adapter.sdk.checkTime, timeTaken, lastErrorUptime, "2000", "本机号校验成功", false, false);
        }
    }
}
