package app.ui.task;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The ad SDK sends a request's whole parameter string inside its "sign" value. The server's
 * scheme for that value is not in the tree, so the parameters are carried Base64-encoded
 * (UTF-8, one line); callers URL-encode the result.
 */
public final class SignUtils {

    public static String sign(String params) {
        return Base64.encodeToString((params == null ? "" : params).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The ad SDK's encrypted parameter string: carried the same way as {@link #sign}. */
    public static String encrypt(String params) {
        return sign(params);
    }
}
