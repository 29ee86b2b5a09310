/*
 * Delivers a numeric code with a message and a detail string.
 */
package app.auth.callback;

public interface DetailCallback {
    void onDetail(int code, String message, String detail);
}
