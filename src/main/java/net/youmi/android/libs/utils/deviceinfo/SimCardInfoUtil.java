package net.youmi.android.libs.utils.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import net.youmi.android.libs.utils.PermissionUtil;

/** YouMi util lib: the SIM's subscriber id (IMSI), or "" without the phone permission or a SIM. */
public final class SimCardInfoUtil {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!PermissionUtil.isWith_READ_PHONE_STATE_Permission(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
