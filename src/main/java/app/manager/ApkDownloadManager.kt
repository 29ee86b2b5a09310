/*
 * Tracks APK downloads handed to the system DownloadManager, keeping each url's download id in the
 * "apks" table and in two in-memory maps so the same url is not enqueued twice. getStatus is the
 * entry point: it resolves the id from memory or the table, asks DownloadManager for its state,
 * and enqueues again through startDownload when the record is stale or failed. startDownload also
 * adds the download to tasks, which a one-second timer polls in refreshProgress to post progress
 * events. installDownloadedFile turns a finished id into a uri suited to the API level and hands
 * it to installApk.
 */
package app.manager

import android.app.DownloadManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.eltetra.duowanenvelope.bean.event.ApkDownloadStatusEvent
import app.event.EventBusHolder
import app.storage.DatabaseHelper
import app.storage.LogUtils
import app.storage.StorageUtils
import java.io.File
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap

/**
 * 做apk下载管理
 */
internal class ApkDownloadManager(context: Context) {
    val downloadManager = context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * Polling starts as soon as the manager is built, first at once and then every 1000 ms, on the
     * Timer's own thread rather than the caller's.
     */
    private val timer = Timer().apply {
        schedule(DownloadProgressTask(this@ApkDownloadManager), 0, 1000)
    }

    /**
     * Used as a key in tasks by identity, since it does not override equals or hashCode.
     */
    class DownloadRecord {
        var url: String = ""
        var tag: String = ""
        var downloadId: Long = -1
    }
    //缓存数据不要写入本地，比如下载地址，完成状态等。数据库放记录
    val urlToId = hashMapOf<String, Long>()
    val idToUrl = hashMapOf<Long, String>()
    // The timer thread walks it while startDownload adds to it.
    val tasks = ConcurrentHashMap<DownloadRecord, Boolean>()

    companion object {
        private var instance: ApkDownloadManager? = null
        // Synchronized so two threads cannot each build a manager, each with its own polling
        // timer.
        @Synchronized
        fun getInstance(context: Context): ApkDownloadManager {
            if (instance == null) {
                instance = ApkDownloadManager(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * Drops the row (matched on dlid) and both map entries; the download stays in DownloadManager
     * and its tasks entry is kept.
     */
    fun removeRecord(context: Context, downloadId: Long, url: String) {
        (DatabaseHelper.getInstance(context.applicationContext)!!.writableDatabase).delete("apks", "dlid=?",
                arrayOf("$downloadId"))
        urlToId.remove(url)
        idToUrl.remove(downloadId)
    }

    /**
     * Returns running, paused or successful for url, starting a fresh download whenever no usable
     * record exists; failed is returned only for an empty url that still has a stored id. The tag
     * is used only when a new download is started.
     */
    fun getStatus(context: Context, url: String, tag: String): ApkDownloadStatusEvent {
        val event = ApkDownloadStatusEvent()

        // Memory is checked first; a hit in the table is cached back into urlToId.
        var apkDownloadId: Long? = urlToId[url]
        if (apkDownloadId == null) {
            val database = (DatabaseHelper.getInstance(context.applicationContext)!!.readableDatabase)
            val cursor = database.query("apks", arrayOf("dlid"), "u=?", arrayOf(url),
                    null, null, null)
            apkDownloadId = if (cursor.moveToFirst()) {
                cursor.getLong(cursor.getColumnIndex("dlid"))
            } else {
                -1
            }
            // An id of zero or less counts as no record, e.g. the -1 used when no row matched.
            if (apkDownloadId > 0) {
                urlToId[url] = apkDownloadId
            } else {
                apkDownloadId = null
            }
        }

        if (apkDownloadId == null) {
            return event.setDownloadId(startDownload(context, url, tag))
                    .setStatus(DownloadManager.STATUS_RUNNING)
        }
        if (url.isEmpty()) {
            return event.setDownloadId(apkDownloadId).setStatus(DownloadManager.STATUS_FAILED)
        }

        //从数据库队列中查询
        val query = DownloadManager.Query()
        query.setFilterById(apkDownloadId)
        val cursor = downloadManager.query(query)
        // A null cursor or one with no row means DownloadManager no longer knows the id, so the
        // stale record is dropped and the url is enqueued again.
        if (cursor == null) {
            removeRecord(context, apkDownloadId, url)
            return event.setDownloadId(startDownload(context, url, tag))
                    .setStatus(DownloadManager.STATUS_RUNNING)
        }
        if (!cursor.moveToFirst()) {
            removeRecord(context, apkDownloadId, url)
            cursor.close()
            return event.setDownloadId(startDownload(context, url, tag))
                    .setStatus(DownloadManager.STATUS_RUNNING)
        }

        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
        cursor.close()
        when (status) {
            DownloadManager.STATUS_PAUSED -> return event.setDownloadId(apkDownloadId)
                    .setStatus(DownloadManager.STATUS_PAUSED)
            DownloadManager.STATUS_SUCCESSFUL -> return event.setDownloadId(apkDownloadId)
                    .setStatus(DownloadManager.STATUS_SUCCESSFUL)
            // A failed download is discarded and retried under a new id, so callers see running
            // rather than failed.
            DownloadManager.STATUS_FAILED -> {
                removeRecord(context, apkDownloadId, url)
                return event.setDownloadId(startDownload(context, url, tag))
                        .setStatus(DownloadManager.STATUS_RUNNING)
            }
            // Pending or running: the download goes on.
            else -> {
                return event.setDownloadId(apkDownloadId)
                        .setStatus(DownloadManager.STATUS_RUNNING)
            }
        }
    }

    /**
     * Enqueues url, then stores the new id with the url in "u" and the tag in "t", fills both
     * maps, and adds a task so the timer starts reporting progress; returns the id from enqueue.
     */
    fun startDownload(context: Context, url: String, tag: String): Long {
        val request = DownloadManager.Request(Uri.parse(url))
        //在系统下载界面中可见
        request.setVisibleInDownloadsUi(true)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        val did = downloadManager.enqueue(request)
        val r = DownloadRecord()
        r.downloadId = did
        r.url = url
        r.tag = tag
        val database = DatabaseHelper.getInstance(context.applicationContext)!!
        val values = ContentValues()
        values.put("dlid", r.downloadId)
        values.put("u", r.url)
        values.put("t", r.tag)
        database.writableDatabase.insert("apks", null, values)

        urlToId[r.url!!] = r.downloadId
        idToUrl[r.downloadId] = r.url!!
        tasks[r] = true
        return did
    }

    /**
     * From M on the uri comes straight from getUriForDownloadedFile; before M, the local uri of a
     * successful download is read from the cursor and rebuilt as a file uri. A null at any step
     * ends in installApk(null), which returns false.
     */
    fun installDownloadedFile(context: Context, downloadId: Long): Boolean {
        var uri: Uri?
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = downloadManager.getUriForDownloadedFile(downloadId)
        } else {
            var path: String? = null
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
            val cursor = this.downloadManager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                if (!TextUtils.isEmpty(path)) {
                    val downloadFileUri = Uri.parse(path)
                    path = downloadFileUri.path
                } else {
                    path = null
                }
                cursor.close()
            }
            uri = if (path != null) Uri.fromFile(File(path)) else null
        }

        /**
         *将file转换成provider形式的uri
         */
        if (uri != null) {
            var path: String? = null
            path = if ("file" == uri.scheme) {
                uri.path
            } else {
                StorageUtils.getPathFromUri(context, uri)
            }
            if (path != null) {
                val file = File(path)
                // Before N a content uri is swapped for StorageUtils.getFileUri's result; from N
                // on a file uri is swapped instead, since N rejects file uris passed to other
                // apps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                        uri = StorageUtils.getFileUri(context, file)
                    }
                } else {
                    if ("file" == uri.scheme) {
                        uri = StorageUtils.getFileUri(context, file)
                    }
                }
            } else {
                uri = null
            }
        }
        return installApk(context, uri)
    }

    /**
     * The new-task flag lets a non-activity context start the installer. Returns true once
     * startActivity returns, and false for a null uri or any exception, which is logged and
     * reported with the resolved path.
     */
    fun installApk(context: Context, uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            LogUtils.logError("install apk failed:", e)
            val path = StorageUtils.getPathFromUri(context, uri)
            StatManager.getInstance().reportError(IllegalStateException(
                    "ApkDownLoadManager installApk path= $path message ${e.message}"
            ))
        }
        return false
    }

    /**
     * For each active task, posts an event with sizes, status and the task's tag, then marks the
     * task inactive once the status is none of running, paused or pending, so a finished or failed
     * download gets one final event.
     */
    fun refreshProgress() {
        val query = DownloadManager.Query()
        for (t in tasks) {
            if (t.value) {
                query.setFilterById(t.key.downloadId)
                val cursor = downloadManager.query(query)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val current = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        EventBusHolder.getInstance().post(ApkDownloadStatusEvent(t.key.downloadId, status, total, current)
                                .setTag(t.key.tag))
                        if (status != DownloadManager.STATUS_RUNNING && status != DownloadManager.STATUS_PAUSED
                                && status != DownloadManager.STATUS_PENDING) {
                            tasks[t.key] = false
                        }
                    }
                    cursor.close()
                }
            }
        }
    }
}
