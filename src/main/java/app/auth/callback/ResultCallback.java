/*
 * Delivers a result as a numeric code plus a message.
 */
package app.auth.callback;

public interface ResultCallback {
    void onResult(int code, String message);
}
