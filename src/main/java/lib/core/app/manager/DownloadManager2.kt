package lib.core.app.manager

import app.storage.LogUtils
import app.storage.StorageUtils
import com.eltetra.duowanenvelope.bean.download.DownloadBean
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Downloads APKs for the web task pages (one FileDownloader task per URL, saved in the download
 * directory) and tells every registered listener about progress, pause, completion and errors,
 * with the platform the download was started for.
 */
class DownloadManager2 private constructor() {

    interface DownloadListener {
        fun paused(bean: DownloadBean)

        fun completed(bean: DownloadBean, savePath: String)

        fun error(bean: DownloadBean, e: Throwable?)

        fun progress(bean: DownloadBean, progress: Int, speed: Int)
    }

    private val listeners = CopyOnWriteArrayList<DownloadListener>()

    /** The FileDownloader task id of each URL being downloaded. */
    private val running = ConcurrentHashMap<String, Int>()

    fun addListener(listener: DownloadListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    fun download(url: String) {
        start(DownloadBean(url))
    }

    fun downloadForPlatform(platform: String, url: String, pkgName: String = "") {
        start(DownloadBean(platform, url, pkgName))
    }

    // The names of the older CPA task screen (view/CpaTaskActivity).
    fun isDownloading(url: String?): Boolean = url != null && running.containsKey(url)

    fun startDownload(platform: String, url: String?) {
        if (url != null) {
            downloadForPlatform(platform, url)
        }
    }

    /** Stops the URL's download (its listeners hear paused). */
    fun cancelDownload(url: String?) {
        val id = (if (url == null) null else running.remove(url)) ?: return
        FileDownloader.getImpl().pause(id)
    }

    private fun start(bean: DownloadBean) {
        val savePath = StorageUtils.getDownloadDir() + File.separator + StorageUtils.getFileName(bean.url)
        LogUtils.logInfo("DownloadManager2 start $bean -> $savePath")
        running[bean.url] = FileDownloader.getImpl().create(bean.url)
            .setPath(savePath)
            .setCallbackProgressTimes(100)
            .setMinIntervalUpdateSpeed(400)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    val progress = if (totalBytes > 0) (soFarBytes * 100L / totalBytes).toInt() else 0
                    for (listener in listeners) {
                        listener.progress(bean, progress, task.speed)
                    }
                }

                override fun completed(task: BaseDownloadTask) {
                    running.remove(bean.url)
                    for (listener in listeners) {
                        listener.completed(bean, task.targetFilePath)
                    }
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    running.remove(bean.url)
                    for (listener in listeners) {
                        listener.paused(bean)
                    }
                }

                override fun error(task: BaseDownloadTask, e: Throwable?) {
                    running.remove(bean.url)
                    for (listener in listeners) {
                        listener.error(bean, e)
                    }
                }

                override fun warn(task: BaseDownloadTask) {
                }
            })
            .start()
    }

    companion object {
        private val shared: DownloadManager2 by lazy { DownloadManager2() }

        @JvmStatic
        fun getInstance(): DownloadManager2 = shared
    }
}
