/*
 * Handles DownloadManager completion broadcasts, but only for download ids AdManager lists in
 * pendingNames. It queries the download's status. On success it queues a MonitorReporter with the
 * mapped package and type "3", using the stored "from" and "packageName" extras or AdManager's
 * last ids. It then clears the package's cache entry and installs the file from the public
 * Downloads folder. On any other status it only clears the cache entry.
 */
package com.drabevia.sdk.mdsdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import ad.install.task.AdManager;
import ad.install.task.MonitorReporter;
import ad.install.task.TaskRunner;
import app.ui.task.ActivityChecks;

import java.io.File;
import java.util.Map;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    public DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id defaults to -1, which has no pendingNames entry, so the broadcast is
        // ignored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Map<Long, String> nameMap = AdManager.getInstance(context).pendingNames;
        if (nameMap.get(downloadId) != null) {
            if (downloadManager == null) {
                // Looked up lazily and kept on this receiver instance.
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            }
            String pkg = AdManager.getInstance(context).idToPackage.get(downloadId);
            if (pkg == null) pkg = "";
            // 查询下载任务状态
            int status = -1;
            DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(q);
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // The cursor is closed even when reading the column throws.
                if (cursor != null) cursor.close();
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String from = "";
                String userId ="";
                Map<Long, Map<String, String>> extrasMap = AdManager.getInstance(context).extrasById;
                if (extrasMap.get(downloadId) != null) {
                    Map<String, String> extras = extrasMap.get(downloadId);
                    from = extras.get("from");
                    // The "packageName" extra is passed as the user id argument, falling back to
                    // AdManager.lastUserId when empty.
                    userId = extras.get("packageName");

                }

                TaskRunner.execute(new MonitorReporter(context, pkg + "", "3", !TextUtils.isEmpty(from) ? from : AdManager.lastAppId, TextUtils.isEmpty(userId) ? AdManager.lastUserId : userId));
                if (!TextUtils.isEmpty(pkg)) AdManager.getInstance(context).clearCacheEntry(pkg);
                String mFileName = nameMap.get(downloadId);
                if (mFileName != null) {
                    // The stored file name is joined to the Downloads folder, e.g. "game.apk"
                    // becomes "<Downloads>/game.apk".
                    String filePath = new StringBuilder(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append(File.separator).append(
                            mFileName).toString();
                    Toast.makeText(context, "下载成功，开始安装", Toast.LENGTH_SHORT).show();
                    ActivityChecks.installApp(context, filePath);
                }
            } else if (!TextUtils.isEmpty(pkg)) {
                AdManager.getInstance(context).clearCacheEntry(pkg);
            }
        }
    }


}
