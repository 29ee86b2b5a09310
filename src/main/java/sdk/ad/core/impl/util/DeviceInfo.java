package sdk.ad.core.impl.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import ad.install.task.ApiCallback;
import ad.install.task.TaskRunner;
import app.ui.task.ActivityChecks;
import app.ui.task.DeviceUtils;
import app.ui.task.UrlRequestRunnable;
import unnamed.CommonUtils;

/**
 * Device values and helpers of the MD SDK's AdManager, and (as an instance) the task being tried:
 * its package, id, seconds to play, source, type and description.
 */
public class DeviceInfo {
    public static Context appContext;

    public String packageName;
    public String id;
    public int duration;
    public boolean enabled;
    public String from;
    public int type;
    public String description;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int brightness(Context context) {
        return DeviceUtils.getBrightness(context);
    }

    public static int connectionType(Context context) {
        return CommonUtils.getNetworkType(context);
    }

    public static int operatorType(Context context) {
        return DeviceUtils.getOperatorType(context);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String userAgent(Context context) {
        return DeviceUtils.getUserAgent(context);
    }

    /** GET on the SDK's task thread. */
    public static void httpGet(String url, ApiCallback<String> callback) {
        TaskRunner.execute(new UrlRequestRunnable(url, callback));
    }

    public static boolean isUsageAccessSupported(Context context) {
        return ActivityChecks.isUsageSupported(context);
    }

    public static boolean hasUsageAccess(Activity activity) {
        return ActivityChecks.hasUsageAccess(activity);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return ActivityChecks.isInstalled(context, packageName);
    }
}
