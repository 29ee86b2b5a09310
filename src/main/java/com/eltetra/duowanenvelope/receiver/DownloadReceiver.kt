/*
 * Starts an APK install when a download broadcast arrives, either through the download manager by
 * ID or from a file path carried in the intent.
 */
package com.eltetra.duowanenvelope.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.manager.ApkDownloadManager
import app.storage.StorageUtils
import app.util.AppUtils
import java.io.File

class DownloadReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) {
            return
        }
        // A missing ID extra reads as 0, which fails the check below and lets the path branch run.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
        val path = intent.getStringExtra(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // A positive ID wins: the path extra is never looked at in that case.
        if (downloadId > 0) {
            ApkDownloadManager.getInstance(context).installDownloadedFile(context, downloadId);
            return
        }
        if (path != null && !path.isEmpty() ) {
            val uri = StorageUtils.getFileUri(context, File(path))
            // installApk reports success as a boolean; only false shows the failure toast.
            val res = ApkDownloadManager.getInstance(context).installApk(context, uri)
            if (!res) {
                AppUtils.showShortToast("安装失败");
            }
        }
    }
}
