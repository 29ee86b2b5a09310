/*
 * Passes the stored code and message to errorCallback, then sets it to null, so a repeated run has
 * no effect.
 */
package sso.auth;

public class TimeoutNotifyTask implements Runnable {

    public final SdkManager sdk;
    public final int code;
    public final String message;

    public TimeoutNotifyTask(SdkManager sdk, int code, String message) {
        this.sdk = sdk;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (sdk.errorCallback != null) {
            sdk.errorCallback.onError(code, message);
            sdk.errorCallback = null;
        }
    }
}
