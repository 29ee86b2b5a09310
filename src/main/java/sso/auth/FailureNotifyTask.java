/*
 * Passes the stored code and message to the manager's resultCallback, then sets it to null, so the
 * callback fires at most once.
 */
package sso.auth;

public class FailureNotifyTask implements Runnable {

    public final SdkManager sdk;
    public final int code;
    public final String message;

    public FailureNotifyTask(SdkManager sdk, int code, String message) {
        this.sdk = sdk;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (sdk.resultCallback != null) {
            sdk.resultCallback.onResult(code, message);
            sdk.resultCallback = null;
        }
    }

}
