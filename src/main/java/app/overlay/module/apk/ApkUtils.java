package app.overlay.module.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;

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

    /** A filled rounded rectangle of that colour; the radius is in dp. */
    public static GradientDrawable createBackground(Context context, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }
}
