// Stand-in for EasyFloat's PermissionUtils (not served by Maven Central): whether the app may draw over
// other apps (granted at install time before Android 6). Only the member the app calls.
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
