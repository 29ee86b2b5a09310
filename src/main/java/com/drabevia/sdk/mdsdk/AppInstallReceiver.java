/*
 * Launches an app just installed for a recorded ad task and reports the install. When a
 * package-added broadcast arrives, the code strips the "package:" prefix and looks the package up
 * in AdManager's requestParams. A non-empty task id queues a MonitorReporter with type "4",
 * AdManager.lastAppId and the package. It then detects the ROM once per process, caching it in
 * AppUtils.deviceId and AppUtils.romVersion, and opens the app unless the ROM is VIVO.
 */
package com.drabevia.sdk.mdsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.util.AppUtils;
import ad.install.task.AdManager;
import ad.install.task.MonitorReporter;
import ad.install.task.TaskRunner;
import app.ui.task.ActivityChecks;

public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored, and only ACTION_PACKAGE_ADDED is acted on.
        if (null != intent.getAction()){
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                // The data string looks like "package:com.example.game", and removing the prefix
                // leaves "com.example.game".
                if (packageName != null && packageName.length() > 0
                        && packageName.contains("package:")) {
                    packageName = packageName.replace("package:", "");
                }
                if (packageName == null || context == null){
                    return;
                }
                // Only packages with an entry in requestParams count; TextUtils.isEmpty treats a
                // missing (null) and an empty task id alike, so neither is reported nor launched.
                String taskId = AdManager.getInstance(context).requestParams.get(packageName);
                if (!TextUtils.isEmpty(taskId)) {
                    TaskRunner.execute(new MonitorReporter(context, taskId, "4", AdManager
                            .lastAppId, packageName));
                    // 识别ROM类型，结果缓存在AppUtils中
                    String romName = AppUtils.deviceId;
                    boolean vivo;
                    // A non-null cached deviceId means detection already ran, so no system
                    // properties are read again.
                    if (romName != null) {
                        vivo = romName.equals("VIVO");
                    } else {
                        // Each branch stores the probed property in romVersion before testing it,
                        // and the first non-empty one wins, in the order MIUI, EMUI, OPPO, VIVO,
                        // Smartisan.
                        if (!TextUtils.isEmpty(AppUtils.romVersion = AppUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                            AppUtils.deviceId = "MIUI";
                        } else if (!TextUtils.isEmpty(AppUtils.romVersion = AppUtils.getSystemProperty("ro.build.version.emui"))) {
                            AppUtils.deviceId = "EMUI";
                        } else if (!TextUtils.isEmpty(AppUtils.romVersion = AppUtils.getSystemProperty("ro.build.version.opporom"))) {
                            AppUtils.deviceId = "OPPO";
                        } else if (!TextUtils.isEmpty(AppUtils.romVersion = AppUtils.getSystemProperty("ro.vivo.os.version"))) {
                            AppUtils.deviceId = "VIVO";
                        } else if (!TextUtils.isEmpty(AppUtils.romVersion = AppUtils.getSystemProperty("ro.smartisan.version"))) {
                            AppUtils.deviceId = "SMARTISAN";
                        } else if ((AppUtils.romVersion = Build.DISPLAY).toUpperCase().contains("FLYME")) {
                            AppUtils.deviceId = "FLYME";
                        } else {
                            AppUtils.romVersion = "unknown";
                            // The upper-cased manufacturer becomes the ROM name, so a manufacturer
                            // of "vivo" also yields "VIVO" and suppresses the launch.
                            AppUtils.deviceId = Build.MANUFACTURER.toUpperCase();
                        }
                        vivo = AppUtils.deviceId.equals("VIVO");
                    }
                    if(!vivo){
                        ActivityChecks.openApp(context,packageName);
                    }

                }


            }
        }

    }
}
