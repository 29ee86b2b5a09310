package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yj.mcsdk.manager.ActivityTracker;

import app.overlay.module.apk.ApkUtils;

import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemInfo {

    public static String[] xiaomiMarkets = new String[]{"com.xiaomi.market", "com.miui.securitycenter", "com.xiaomi.gamecenter"};
    public static String[] vivoMarkets = new String[]{"com.bbk.appstore"};
    public static String[] oppoMarkets = new String[]{"com.oppo.market"};
    public static String[] huaweiMarkets = new String[]{"com.huawei.appmarket"};

    /**
     * Height is read from the current activity's default display.
     */
    public static int getScreenHeight() {
        Activity activity = ActivityTracker.currentActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Adding 0.5 rounds positive results to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5,
     * which gives 28. Negative values truncate toward zero instead.
     */
    public static int dpToPx(float dpVal) {
        DisplayMetrics displayMetrics = ActivityTracker.application.getResources().getDisplayMetrics();
        return (int) (dpVal * displayMetrics.density + 0.5f);
    }

    /**
     * Unrounded, and it uses the current activity's display metrics rather than the application
     * resources.
     */
    public static float dpToPxFloat(float dpVal) {
        Application application = ActivityTracker.application;
        Activity activity = ActivityTracker.currentActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float px = dpVal * dm.density;
        return px;
    }

    /**
     * Returns false only for Xiaomi, vivo, OPPO or Huawei (case-insensitive) when one of that
     * vendor's listed packages is missing. On Xiaomi all three must be installed. Any other
     * manufacturer, or any exception, gives true.
     */
    public static boolean checkMarketApps() {
        try {
            String[] apps = null;
            if (isXiaomi()) {
                apps = xiaomiMarkets;
            } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                apps = vivoMarkets;
            } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                apps = oppoMarkets;
            } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                apps = huaweiMarkets;
            }
            if (apps != null) {
                for (int i = 0; i < apps.length; ++i) {
                    if (!TextUtils.isEmpty(apps[i])) {
                        if (!ApkUtils.isInstalled(apps[i])) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isXiaomi() {
        String manu = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manu)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the trimmed text after the colon on the first line containing "Processor"
     * (case-sensitive). If that is empty, it falls back to the cat output, with all lines joined
     * without separators and lowercased, so the two paths differ in format. Returns "" when both
     * fail.
     */
    public static String getCpuInfo() {
        String result = "";
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isFileExists( "/proc/cpuinfo")) {
            BufferedReader br = null;
            try {
                // 读取CPU信息
                br = new BufferedReader(new FileReader(new File( "/proc/cpuinfo")));

                while ((result = br.readLine()) != null) {
                    if (result.contains("Processor")) {
                        int idx = result.indexOf(":");
                        // Requires at least one character after the colon.
                        if (idx >= 0 && idx < result.length() - 1) {
                            sb.append(result.substring(idx + 1).trim());
                        }
                        // Stops at the first match even if its value is empty, which then triggers
                        // the fallback.
                        break;
                    }
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (null != br) {
                        br.close();
                    }
                } catch (Exception ex) {
                }
            }

        }
        String ret = sb.toString();
        if (TextUtils.isEmpty(ret)) {
            BufferedReader br = null;

            try {
                // 使用ProcessBuilder
                ProcessBuilder cmd = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo");
                Process process = cmd.start();
                StringBuffer output = new StringBuffer();
                br = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                while ((result = br.readLine()) != null) {
                    output.append(result);
                }

                ret = output.toString().toLowerCase();
            } catch (Exception e) {
                ret = "";
            } finally {
                try {
                    if (null != br) {
                        br.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        return ret;
    }
}
