/*
 * Handles both outcomes of the CUCC SDK call and funnels them into the shared ResponseHandler. A
 * token in the success reply completes the login through finishLogin. Every other path reports a
 * failure with type 11, timed from loginHelper.loginStartTime.
 */
package app.auth.login;

import app.auth.sdk.log.SdkLogger;

import com.sdk.base.api.CallBack;

import org.json.JSONObject;

public class CuccLoginCallback implements CallBack<Object> {
    public final ResponseHandler loginHelper;

    public final String requestSeq;

    public CuccLoginCallback(ResponseHandler loginHelper, String requestSeq) {
        this.loginHelper = loginHelper;
        this.requestSeq = requestSeq;
    }

    @Override
    public void onFailed(int code, int status, String msg) {
        // SDK-reported failures keep the SDK's own code, and its status becomes the code string;
        // code 1 with status 5 reports code 1 with "5".
        loginHelper.reportFailure(code, msg, 11, status + "", msg, System.currentTimeMillis() - loginHelper.loginStartTime);
        SdkLogger.log("ProcessLogger", "mCUCCLogin（）onFailed（）方法  code==" + code + " status==" + status + "  s==" + msg);
    }

    @Override
    public void onSuccess(int code, String msg, int status, Object response, String seq) {
        try {
            SdkLogger.log("ProcessLogger", "mCUCCLogin（）onSuccess（）方法  seq=" + seq + "    msg=" + msg + "      code="
                    + code + "     status=" + status + "       response=" + response);
            // Only code 0 counts as success, and the token is read from accessCode in the JSON
            // text of response. An empty token or a nonzero code is reported as 2003 with a
            // message built by ResponseHandler.errorMessage.
            if (code == 0) {
                String result = response.toString();
                String token = new JSONObject(result).optString("accessCode");
                if (!token.isEmpty()) {
                    ResponseHandler.finishLogin(loginHelper, token, requestSeq, "CUCC");
                } else {
                    loginHelper.reportFailure(2003, ResponseHandler.errorMessage(loginHelper, code, msg, status, seq), 11, status + "", msg, System.currentTimeMillis() - loginHelper.loginStartTime);
                }
            } else {
                loginHelper.reportFailure(2003, ResponseHandler.errorMessage(loginHelper, code, msg, status, seq), 11, status + "", msg, System.currentTimeMillis() - loginHelper.loginStartTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null response or unparsable JSON throws inside the try and is reported here as
            // 2003.
            loginHelper.reportFailure(2003, "mCUCCAuth()" + e.toString(), 11, "2003", e.getClass().getName(), System.currentTimeMillis() - loginHelper.loginStartTime);
        }
    }
}
