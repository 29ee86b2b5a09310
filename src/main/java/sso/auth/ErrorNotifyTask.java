/*
 * Passes the stored code and message to the manager's stepCallback once, then clears it, so a
 * second run finds null and does nothing.
 */
package sso.auth;

public class ErrorNotifyTask implements Runnable {

    public final SdkManager sdk;
    public final String message;
    public final int code;

    public ErrorNotifyTask(SdkManager sdk, int code, String message) {
        this.sdk = sdk;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (sdk.stepCallback != null) {
            sdk.stepCallback.onStepResult(code, message);
            sdk.stepCallback = null;
        }
    }

}
