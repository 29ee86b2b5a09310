package net.youmi.android.libs.utils.log;

import android.util.Log;

/** YouMi util lib debug log: messages and throwables under a tag. */
public final class DLog {
    public static void e(String tag, Object message) {
        Log.e(tag, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
    }

    public static void w(String tag, Object message) {
        Log.w(tag, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
    }

    /** The message may be a format with arguments. */
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
