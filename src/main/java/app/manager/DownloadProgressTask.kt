/*
 * Calls its owner's refreshProgress on each timer tick and logs any exception, so one failing poll
 * does not stop the Timer.
 */
package app.manager

import app.storage.LogUtils
import java.util.TimerTask

internal class DownloadProgressTask(val owner: ApkDownloadManager): TimerTask() {
    override fun run() {
        try {
            owner.refreshProgress()
        } catch (e: Exception) {
            LogUtils.logError("query download progress", e)
        }
    }
}
