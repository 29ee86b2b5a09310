package com.tencent.tmsecure.dksdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import app.ui.task.DeviceUtils;
import unnamed.CommonUtils;

/** Small helpers of the DK SDK: device id, MD5 names, file and download-manager checks, the coin toast. */
public class ToolUtil {
    public static String getIMEI(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static String getMD5(String text) {
        return CommonUtils.md5String(text);
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /** False when the system's download manager is disabled. */
    public static boolean checkDownloadManagerEnable(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            return true;
        }
    }

    /** A toast with an icon before the text. */
    public static void toastView(Context context, int iconRes, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(text);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
