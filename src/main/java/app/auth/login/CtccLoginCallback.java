/*
 * Parses the JSON string reply from the CTCC SDK. It either completes the login with
 * data.accessCode through ResponseHandler.finishLogin, or reports failure 2003 on the shared
 * handler, timed from its loginStartTime.
 */
package app.auth.login;

import app.auth.sdk.log.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CtccLoginCallback implements b0.a.a.a.a.b {
    public final ResponseHandler loginHelper;
    public final String requestSeq;

    public CtccLoginCallback(ResponseHandler loginHelper, String requestSeq) {
        this.loginHelper = loginHelper;
        this.requestSeq = requestSeq;
    }

    @Override
    public void a(String result) {
        try {
            SdkLogger.log("ProcessLogger", "mCTCCLogin（）  onResult(）方法   result==" + result);
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.optInt("result");
            JSONObject data = jsonObject.optJSONObject("data");

            // Success requires result 0, which optInt also yields when the key is missing, plus a
            // data object. Otherwise the raw reply is reported as both message and description.
            if (resultCode == 0 && null != data) {
                String token = data.optString("accessCode");
                //finishLogin
                ResponseHandler.finishLogin(loginHelper, token, requestSeq, "CTCC");
            } else {
                loginHelper.reportFailure(2003, result, 11, "2003", result, System.currentTimeMillis() - loginHelper.loginStartTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLogger.log("ProcessLogger", "e=" + e.toString());
            // A reply that is not valid JSON ends here and is reported with the exception's class
            // name as its description.
            loginHelper.reportFailure(2003, "mCTCCAuth()" + e.toString(), 11, "2003", e.getClass().getName(), System.currentTimeMillis() - loginHelper.loginStartTime);
        }
    }
}
