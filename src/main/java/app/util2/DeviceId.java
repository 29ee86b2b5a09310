package app.util2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.yj.mcsdk.manager.ActivityTracker;

import util.text.StringUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Device identifier: below API 29 the phone IMEIs, otherwise a UUID derived from build fields.
 */
public class DeviceId {
    public static String cachedImei = "";

    /**
     * Synchronized so concurrent callers do not both fill cachedImei. Below 29 the result stays
     * empty when there is no application context, READ_PHONE_STATE is not granted, or the lookup
     * throws. An empty cache is tried again on the next call.
     */
    public static synchronized String getDeviceId() {
        if (Build.VERSION.SDK_INT < 29) {
            Context context = ActivityTracker.application;
            if (context != null) {
                if (TextUtils.isEmpty(cachedImei)) {
                    try {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            Method deviceCallImeiInt = mTelephonyMgr.getClass().getDeclaredMethod("getImei", int.class);
                            String imei0 = (String) deviceCallImeiInt.invoke(mTelephonyMgr, 0);
                            cachedImei = mergeImeis(cachedImei, imei0);
                            // 获取两个卡槽的imei，较小的排在前面
                            String imei1 = (String) deviceCallImeiInt.invoke(mTelephonyMgr, 1);
                            cachedImei = mergeImeis(cachedImei, imei1);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT < 29) {
            return cachedImei;
        } else {
            // Each build field adds one digit, its length mod 10; a BOARD of length 12 adds "2".
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            try {
                // getSerial can throw, for example without permission. The catch then uses a fixed
                // low half, so the UUID depends only on the build digits.
                String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
                return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
            } catch (Exception e) {
                return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
            }
        }
    }

    /**
     * Appends imei2 so the numerically smaller value comes first. For example, "200000000000000"
     * merged with "100000000000000" gives "100000000000000|200000000000000". imei2 is ignored when
     * empty, already contained, or not 14 or 15 characters long. Non-numeric input throws
     * NumberFormatException, which getDeviceId catches.
     */
    public static String mergeImeis(String imei1, String imei2) {
        String imei = imei1;
        if (TextUtils.isEmpty(imei)) {
            imei = imei2;
        } else if (!TextUtils.isEmpty(imei2)) {
            if (imei.contains(imei2)) {

            } else {
                if (imei2.length() == 14 || imei2.length() == 15) {

                    if (Long.parseLong(imei) > Long.parseLong(imei2)) {
                        imei = StringUtils.concat(imei2, "|", imei);
                    } else {
                        imei = StringUtils.concat(imei, "|", imei2);
                    }
                }
            }
        }
        return imei;
    }

}
