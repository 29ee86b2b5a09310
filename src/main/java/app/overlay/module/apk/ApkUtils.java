package app.overlay.module.apk;

import android.content.pm.PackageManager;

import com.yj.mcsdk.manager.ActivityTracker;

/** The SDK's app and drawable helpers. */
public final class ApkUtils {
    private ApkUtils() {
    }

    public static boolean isInstalled(String packageName) {
        try {
            ActivityTracker.application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
