/*
 * Delivers an error as a numeric code plus a message.
 */
package app.auth.callback;

public interface ErrorCallback {
    void onError(int code, String message);
}
