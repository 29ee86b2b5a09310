package net.youmi.android.libs.utils;

/** YouMi util lib string check. */
public final class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
