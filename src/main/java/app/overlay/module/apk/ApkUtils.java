package app.overlay.module.apk;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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

    // The members the ASO detail's steps, views and dialogs use.
    private static long lastTap;

    /** A second tap within 800 ms of the one before is blocked. */
    public static synchronized boolean isBlocked() {
        long now = System.currentTimeMillis();
        if (now - lastTap < 800) {
            return true;
        }
        lastTap = now;
        return false;
    }

    public static GradientDrawable createRoundDrawable(Context context, int color, int radiusDp) {
        return createBackground(context, color, radiusDp);
    }

    public static void setStroke(GradientDrawable drawable, int widthDp, int color, float dashWidth, float dashGap) {
        float density = ActivityTracker.application.getResources().getDisplayMetrics().density;
        drawable.setStroke(Math.round(widthDp * density), color, dashWidth * density, dashGap * density);
    }

    public static void setDashedStroke(GradientDrawable drawable, int widthDp, int color, float dashWidth, float dashGap) {
        setStroke(drawable, widthDp, color, dashWidth, dashGap);
    }

    /** Whether this app may read the usage statistics (the "usage access" setting). */
    public static boolean hasUsageAccessPermission() {
        AppOpsManager ops = (AppOpsManager) ActivityTracker.application.getSystemService(Context.APP_OPS_SERVICE);
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                ActivityTracker.application.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** The package that last came to the foreground in the past hour, by the usage events. */
    public static String getForegroundPackageName() {
        UsageStatsManager manager = (UsageStatsManager) ActivityTracker.application.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - 3600_000L, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String last = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                last = event.getPackageName();
            }
        }
        return last;
    }

    public static boolean isAppInForeground(String packageName) {
        return packageName != null && packageName.equals(getForegroundPackageName());
    }

    public static boolean isRunning(String packageName) {
        return isAppInForeground(packageName);
    }

    /** The CPA steps' name of hasUsageAccessPermission. */
    public static boolean checkUsageAccess() {
        return hasUsageAccessPermission();
    }

    public static boolean launchApp(String packageName) {
        Intent intent = ActivityTracker.application.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTracker.application.startActivity(intent);
        return true;
    }

    /** Whether the file is an APK the package manager can read. */
    public static boolean isValidApk(File apk) {
        return ActivityTracker.application.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0) != null;
    }

    /** Scales the image down to fit width x height and writes it as JPEG; false when it can't be read. */
    public static boolean compressImage(String source, int width, int height, int quality, String target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth / width, bounds.outHeight / height));
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** A file path for a picked image: a file Uri's path, else a copy of the content in the cache. */
    public static String toPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "pick_" + Math.abs(uri.toString().hashCode()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The CPA screenshot handler's name of toPath. */
    public static String getFilePath(Uri uri, Context context) {
        return toPath(uri, context);
    }

    /** Since when the running app is watched (usage events before it do not count; 0 = the last day). */
    private static volatile long monitorSince;

    /** From now on only new usage events count: the app must come to the foreground again. */
    public static void startMonitoring(String packageName) {
        monitorSince = System.currentTimeMillis();
    }

    /**
     * Whether the app is in the foreground now: its last move to the foreground since the watch
     * began (usage-access events) is not followed by its move to the background or another app's.
     */
    public static boolean isAppRunning(String packageName) {
        android.app.usage.UsageStatsManager usage = (android.app.usage.UsageStatsManager)
                ActivityTracker.application.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usage == null) {
            return false;
        }
        long since = monitorSince == 0 ? System.currentTimeMillis() - 86_400_000L : monitorSince;
        android.app.usage.UsageEvents events = usage.queryEvents(since, System.currentTimeMillis() + 1000);
        android.app.usage.UsageEvents.Event event = new android.app.usage.UsageEvents.Event();
        String foreground = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            } else if (event.getEventType() == android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND
                    && event.getPackageName().equals(foreground)) {
                foreground = null;
            }
        }
        return packageName.equals(foreground);
    }

    /** Opens the system installer for the APK file; false when it cannot be started. */
    public static boolean isInstalledFile(java.io.File apk) {
        try {
            app.manager.ApkInstaller.getInstance().installApk(ActivityTracker.application, apk);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
