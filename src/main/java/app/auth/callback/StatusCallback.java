/*
 * Delivers a status as a numeric code plus a message.
 */
package app.auth.callback;

public interface StatusCallback {
    void onStatus(int code, String message);
}
