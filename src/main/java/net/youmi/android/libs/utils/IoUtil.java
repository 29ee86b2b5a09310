package net.youmi.android.libs.utils;

import java.io.Closeable;

/** Closes streams quietly (YouMi util lib helper used by the device-info utilities). */
public final class IoUtil {
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
