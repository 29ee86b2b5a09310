/*
 * Passes the stored code and message to statusCallback, then clears it, so the notification is
 * delivered only once.
 */
package sso.auth;

public class ResultNotifyTask implements Runnable {

    public final SdkManager sdk;
    public final int code;
    public final String message;

    public ResultNotifyTask(SdkManager sdk, int code, String message) {
        this.sdk = sdk;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (sdk.statusCallback != null) {
            sdk.statusCallback.onStatus(code, message);
            sdk.statusCallback = null;
        }
    }
}
