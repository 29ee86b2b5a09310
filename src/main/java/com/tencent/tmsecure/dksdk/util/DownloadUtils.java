package com.tencent.tmsecure.dksdk.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.manager.ApkInstaller;

/** Opens the system installer on a downloaded APK (the Uri holds its file path). */
public class DownloadUtils {
    public static void installApk(Uri uri, Context context) {
        try {
            ApkInstaller.getInstance().installApk(context, new File(uri.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
