package net.youmi.android.libs.utils;

import android.content.Context;

/** YouMi util lib: whether a package is installed. */
public final class PackageUtil {
    public static boolean isPakcageInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
