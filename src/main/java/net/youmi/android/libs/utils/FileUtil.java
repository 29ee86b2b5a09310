package net.youmi.android.libs.utils;

import android.os.StatFs;

/** YouMi util lib: total, free and used bytes of the file system a directory lies on. */
public final class FileUtil {
    public static long getDirTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getDirFreeSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getDirUsedSize(String path) {
        return getDirTotalSize(path) - getDirFreeSize(path);
    }
}
