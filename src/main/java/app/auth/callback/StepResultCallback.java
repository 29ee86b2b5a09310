/*
 * Delivers one step's result as a numeric code plus a message.
 */
package app.auth.callback;

public interface StepResultCallback {
    void onStepResult(int code, String message);
}
