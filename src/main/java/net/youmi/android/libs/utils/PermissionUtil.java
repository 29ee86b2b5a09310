package net.youmi.android.libs.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/** YouMi util lib: whether this app holds a permission. */
public final class PermissionUtil {
    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWith_READ_PHONE_STATE_Permission(Context context) {
        return isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isWith_ACCESS_WIFI_STATE_Permission(Context context) {
        return isPermissionGranted(context, Manifest.permission.ACCESS_WIFI_STATE);
    }
}
