/*
 * Delivers a reply as a numeric code plus a message.
 */
package app.auth.callback;

public interface ReplyCallback {
    void onReply(int code, String message);
}
