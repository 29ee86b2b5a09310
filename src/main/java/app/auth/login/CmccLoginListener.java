/*
 * Receives the token reply from the CMCC SDK call that OperatorDispatchTask starts, and turns it
 * into a call on the shared ResponseHandler: finishLogin with the token, or reportFailure. Every
 * failure path uses code 2003 and type 11. Each failure also measures elapsed time from
 * loginHelper.loginStartTime, which the dispatcher sets just before the SDK request.
 */
package app.auth.login;

import com.cmic.sso.sdk.auth.TokenListener;

import app.auth.sdk.log.SdkLogger;
import tools.common.util.AnrFiles;

import org.json.JSONObject;

public class CmccLoginListener implements TokenListener {
    public final ResponseHandler loginHelper;
    public final String requestSeq;

    public CmccLoginListener(ResponseHandler loginHelper, String requestSeq) {
        this.loginHelper = loginHelper;
        this.requestSeq = requestSeq;
    }


    @Override
    public void onGetTokenComplete(int i, JSONObject jobj) {
        try {
            if (jobj != null) {
                SdkLogger.log("ProcessLogger", "mCMCCLogin（）onGetTokenComplete（）方法  jobj=" + jobj.toString() + "i=" + i);
                if (jobj.has("token")) {
                    String token = jobj.optString("token");
                    int resultCode = jobj.optInt("resultCode");

                    // Success needs both a non-empty token and resultCode 103000. A token with any
                    // other code is reported with that code as the failure's code string: a
                    // resultCode of 200 gives "200", and a missing one gives "0".
                    if (!token.isEmpty() && resultCode == 103000) {
                        ResponseHandler.finishLogin(loginHelper, token, requestSeq, "CMCC");
                    } else {
                        loginHelper.reportFailure(2003, jobj.toString(), 11, resultCode + "", AnrFiles.resultDesc(jobj), System.currentTimeMillis() - loginHelper.loginStartTime);
                    }
                } else {
                    // Without a token key, the carrier's resultCode is not used and the generic
                    // "2003" is reported.
                    loginHelper.reportFailure(2003, jobj.toString(), 11, "2003", AnrFiles.resultDesc(jobj), System.currentTimeMillis() - loginHelper.loginStartTime);
                }
            } else {
                loginHelper.reportFailure(2003, "SDK获取token失败", 11, "2003", "SDK获取token失败", System.currentTimeMillis() - loginHelper.loginStartTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loginHelper.reportFailure(2003, "mCMCCAuth()" + e.toString(), 11, "2003", e.getClass().getName(), System.currentTimeMillis() - loginHelper.loginStartTime);
        }
    }
}
