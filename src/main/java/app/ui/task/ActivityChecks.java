package app.ui.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.util.AppUtils;
import app.util.UsageAccessKt;

/**
 * Checks and launches the ad SDK makes around a task app: whether the system offers the usage
 * access setting, whether this app holds it, and opening an installed app.
 */
public final class ActivityChecks {

    /** True when the system has a screen for the usage access setting (API 21 and later). */
    public static boolean isUsageSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && AppUtils.isIntentResolvable(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), context);
    }

    /** True when this app may read the usage statistics of other apps. */
    public static boolean hasUsageAccess(Activity activity) {
        return UsageAccessKt.isOpenAppUsageSetting(activity);
    }

    /**
     * Starts the package's launcher activity in a new task; does nothing when the package is not
     * installed or has no launcher activity.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the package is installed; false for an empty name. */
    public static boolean isInstalled(Context context, String packageName) {
        return !android.text.TextUtils.isEmpty(packageName) && AppUtils.isPackageInstalled(context, packageName);
    }

    /** Opens the system installer on the APK at the given path. */
    public static void installApp(Context context, String path) {
        try {
            app.manager.ApkInstaller.getInstance().installApk(context, new java.io.File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the app may draw overlay windows (always below API 23). */
    public static boolean isFloatWindowAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
