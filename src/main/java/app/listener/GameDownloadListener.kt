/*
 * Mirrors one download's callbacks onto the game page's download button and a DownloadNotifier.
 * Each override changes the button only while the activity's downloadUrl equals this listener's
 * packageName, so callbacks for a different download leave the button alone. The two-int override
 * shows a percentage. The single-argument override calls showCompletion and installs the file at
 * savePath. The Throwable override offers a retry and reports the error.
 */
package app.listener

import android.text.TextUtils
import android.widget.Button
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.GameWebActivity
import app.download.DownloadNotifier
import app.manager.StatManager
import java.io.File

class GameDownloadListener(
    private val activity: GameWebActivity,
    private val packageName: String,
    private val progressCallback: DownloadNotifier,
    private val savePath: String,
) : f.m.a.m() {
    override fun a(task: f.m.a.a?, soFar: Int, total: Int) {
        if (!TextUtils.isEmpty(activity.downloadUrl) && TextUtils.equals(activity.downloadUrl, packageName)) {
            // With a total of -1, only the plain label is shown and the notifier is not updated.
            if (total == -1) {
                activity.findViewById<Button>(R.id.btnDownLoad).text = "正在下载"
            } else {
                // The count is widened to Long before multiplying so that large counts don't
                // overflow Int; for example, 30,000,000 of 60,000,000 gives 50.
                val percent = ((soFar.toLong() * 100) / total).toInt()
                activity.findViewById<Button>(R.id.btnDownLoad).text = "正在下载($percent%)"
                progressCallback.updateProgress(percent)
            }
            activity.findViewById<Button>(R.id.btnDownLoad).isEnabled = false
        }
    }

    override fun a(task: f.m.a.a?) {
        progressCallback.showCompletion()
        if (!TextUtils.isEmpty(activity.downloadUrl) && TextUtils.equals(activity.downloadUrl, packageName)) {
            activity.findViewById<Button>(R.id.btnDownLoad).text = "立即试玩"
            activity.findViewById<Button>(R.id.btnDownLoad).isEnabled = true
        }
        GameWebActivity.installApk(activity, File(savePath), "")
    }

    override fun a(task: f.m.a.a?, e: Throwable?) {
        if (!TextUtils.isEmpty(activity.downloadUrl) && TextUtils.equals(activity.downloadUrl, packageName)) {
            activity.findViewById<Button>(R.id.btnDownLoad).text = "下载失败，点击重试"
            activity.findViewById<Button>(R.id.btnDownLoad).isEnabled = true
        }
        f.m.a.r.d().a((task!! as f.m.a.c).l(), savePath)
        e?.let { StatManager.getInstance().reportError(it) }
    }
}
