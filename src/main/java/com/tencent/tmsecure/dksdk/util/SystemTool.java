package com.tencent.tmsecure.dksdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether a package is the one in front (its process is a foreground process). */
public class SystemTool {
    public static boolean isRunningForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null || packageName == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && (packageName.equals(info.processName) || (info.pkgList != null && java.util.Arrays.asList(info.pkgList).contains(packageName)))) {
                return true;
            }
        }
        return false;
    }
}
