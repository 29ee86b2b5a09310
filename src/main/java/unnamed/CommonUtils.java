package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Collections;
import app.util.AppUtils;

import java.util.Comparator;
import java.util.List;

/**
 * Device, screen, package and hashing helpers shared by the app's screens and beans.
 */
public class CommonUtils {

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The shorter side of the screen in pixels, so dialog widths do not change with the orientation. */
    public static int getScreenShortSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The kind of the active network: 0 none or unknown, 1 ethernet, 2 WiFi, 3 cellular of an unknown
     * generation, 4 2G, 5 3G, 6 4G.
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 4;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 5;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 6;
                        default:
                            return 3;
                    }
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when any of the values is null, empty or only whitespace. */
    public static boolean isAnyBlank(CharSequence... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (CharSequence value : values) {
            if (value == null || TextUtils.getTrimmedLength(value) == 0) {
                return true;
            }
        }
        return false;
    }

    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5String(String text) {
        return md5Hex((text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static boolean hasPackage(Context context, String packageName) {
        return getPackageInfoSafe(context, packageName) != null;
    }

    /** The installed package's info, or null when it is not installed or the name is empty. */
    public static PackageInfo getPackageInfoSafe(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The package of the process in the foreground, from the running processes; "" when none is found. */
    public static String getForegroundPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        return "";
    }

    public static String findTopPackageName(Context context) {
        return context == null ? "" : getForegroundPackage(context);
    }

    /** Null sorts before any value. */
    public static <T extends Comparable<? super T>> int compareNullable(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    public static <T> void sortList(List<T> list, Comparator<? super T> comparator) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /** The subscriber id through the hidden com.android.internal.telephony.PhoneFactory; null when it is not there. */
    public static String getSubscriberIdViaPhoneFactory(Context context) {
        try {
            Class<?> factory = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method getDefaultPhone = factory.getMethod("getDefaultPhone");
            Object phone = getDefaultPhone.invoke(null);
            Object id = phone.getClass().getMethod("getSubscriberId").invoke(phone);
            return id == null ? null : id.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The first slot's IMEI, else the device id; "" when neither can be read. */
    public static String getImeiOrDeviceId(Context context) {
        String imei = app.storage.DeviceInfo.Companion.getImei1(context);
        return TextUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    public static String getDeviceId(Context context) {
        return app.storage.DeviceInfo.Companion.getDeviceId(context);
    }

    /** The text signed for the JieTu wall's server: the parameters sorted by name as name=value joined by '&', then the app key. */
    public static String signRequestParams(String appKey, java.util.Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : new java.util.TreeSet<>(params.keySet())) {
            sb.append(key).append('=').append(params.get(key)).append('&');
        }
        return sb.append(appKey).toString();
    }
}
