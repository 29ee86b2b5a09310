/*
 * Runs one login attempt. It picks the carrier branch from loginHelper.operatorType, checks that
 * carrier's on/off switch in config, and hands off to the matching SDK call, whose callback later
 * finishes the login or reports failure on the same ResponseHandler. Refusals made before any SDK
 * call are reported right here, timed from SdkState.lastErrorUptime.
 */
package app.auth.login;

import android.os.SystemClock;

import sso.auth.ResponseAdapter;
import sso.auth.SdkState;
import app.auth.sdk.log.SdkLogger;
import tools.common.util.AnrFiles;

/**
 * 调用对应运营商 SDK 获取 accessCode.
 */
public class OperatorDispatchTask implements Runnable {
    public final ResponseHandler loginHelper;
    public final String requestSeq;

    public OperatorDispatchTask(ResponseHandler loginHelper, String requestSeq) {
        this.loginHelper = loginHelper;
        this.requestSeq = requestSeq;
    }

    @Override
    public void run() {
        // Clears the SDK's checkTime first so no earlier value remains. SignedRequestTask sets it
        // anew once an accessCode has been signed.
        ResponseHandler.ResponseListener responseListener = loginHelper.listener;
        if (responseListener != null) {
            ((ResponseAdapter) responseListener).sdk.checkTime = "";
        }

        try {
            // 3大运营商登录鉴权
            if (loginHelper.operatorType == null) {
                // With no operator type there is no branch to take, so the attempt ends with 2020
                // and no SDK is called.
                loginHelper.reportFailure(2020, "非三大运营商，无法使用一键登录", 11, "1020", "check_error", SystemClock.uptimeMillis() - SdkState.lastErrorUptime);
                return;
            }
            SdkLogger.log("ProcessLogger", "start（）方法  operatorType=" + loginHelper.operatorType);
            // A type other than the three listed matches no case, so run returns without calling
            // any SDK or reporting anything.
            switch (loginHelper.operatorType) {
                case "CMCC":
                    // Each carrier's switch defaults to 1 when the key is absent, so a channel is
                    // on unless config sets another value. Any value but 1 is reported as 1001.
                    int cmccSwitch = (int) AnrFiles.getConfig(loginHelper.context, "cmccSwitch", 1);
                    if (cmccSwitch == 1) {
                        // 移动通道直接在此发起鉴权
                        loginHelper.loginStartTime = System.currentTimeMillis();
                        loginHelper.authnHelper.mobileAuth(loginHelper.mobile, loginHelper.telecom, new CmccLoginListener(loginHelper, requestSeq));
                    } else {
                        loginHelper.reportFailure(1001, "移动运营商通道未开启", 11, "1020", "check_error", SystemClock.uptimeMillis() - SdkState.lastErrorUptime);
                    }
                    break;
                case "CUCC":
                    int cuccSwitch = (int) AnrFiles.getConfig(loginHelper.context, "cuccSwitch", 1);
                    if (cuccSwitch == 1) {
                        ResponseHandler.loginCucc(loginHelper, requestSeq, loginHelper.mobile, loginHelper.telecom);
                    } else {
                        loginHelper.reportFailure(1001, "联通运营商通道未开启", 11, "1020", "check_error", SystemClock.uptimeMillis() - SdkState.lastErrorUptime);
                    }
                    break;
                case "CTCC":
                    int ctccSwitch = (int) AnrFiles.getConfig(loginHelper.context, "ctccSwitch", 1);
                    if (ctccSwitch == 1) {
                        ResponseHandler.loginCtcc(loginHelper, requestSeq, loginHelper.mobile, loginHelper.telecom);
                    } else {
                        loginHelper.reportFailure(1001, "电信运营商通道未开启", 11, "1020", "check_error", SystemClock.uptimeMillis() - SdkState.lastErrorUptime);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reported like a carrier SDK's own exception, so the login listener still gets a result.
            loginHelper.reportFailure(2003, e.toString(), 11, "2003", e.getClass().getName(), SystemClock.uptimeMillis() - SdkState.lastErrorUptime);
        }
    }
}
