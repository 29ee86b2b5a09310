/*
 * When the dialog's button is pressed, this logs two click stats, copies the task keyword to the
 * clipboard and builds a store search intent aimed at marketPackage. It caches that intent in
 * TaskManager. It then asks ApkDownloadManager for the state of the task's market APK download.
 * Depending on that state, it installs the finished file, shows a progress dialog while the
 * download runs, or shows an error toast.
 */
package app.listener

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import app.manager.ApkDownloadManager
import app.manager.StatManager
import app.manager.TaskManager
import app.storage.ClipboardUtil
import app.storage.LogUtils
import app.ui.dialog.CommonDialog
import app.ui.dialog.DownloadProgressDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.view.AsoTaskActivity

class AsoMarketDownloadAction(
    private val activity: AsoTaskActivity,
    private val bean: AsoDetailBean,
    private val marketPackage: String,
) : (CommonDialog) -> Unit {
    override fun invoke(dialog: CommonDialog) {
        StatManager.getInstance().trackEvent("aso_task_download_market_click")
        StatManager.getInstance().trackDailyEvent("aso_task_download_market_click_uv")
        with(activity) {
            // Without a loaded task there is no market APK to check, so nothing happens beyond the
            // two stats.
            if (task == null) {
                LogUtils.logInfo("AdsManager.INSTANCE.markets.get pn is null:$marketPackage")
                return
            }

            val apkDownloadManager = ApkDownloadManager.getInstance(activity)
            val cacheBean = TaskManager.getInstance()

            val word = bean.keyword
            ClipboardUtil.copyToClipBoard(word)
            val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                // The keyword is URI-encoded so that spaces and non-ASCII text stay inside the q
                // parameter; for example, "a b" becomes a%20b.
                data = Uri.parse("market://search?q=${Uri.encode(word)}")
                `package` = marketPackage
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The intent is cached under the market package name, so a later entry for the
                // same package replaces this one.
                TaskManager.getInstance().intentCache[marketPackage] = this
            }
            val downloadEvent = apkDownloadManager.getStatus(activity, this.task!!.marketApk, marketPackage)
            // Any status other than successful or running, including pending and paused, falls to
            // the error toast.
            when (downloadEvent.status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    //直接安装
                    apkDownloadManager.installDownloadedFile(activity, downloadEvent.dlId)
                }
                DownloadManager.STATUS_RUNNING -> {
                    //正在下载，显示下载进度
                    downloadEvent.dlId
                    DownloadProgressDialog().showFragment(supportFragmentManager, "ProgressDialog")
                }
                else -> {
                    AppUtils.showErrorToast("下载失败，请检查网络")
                }
            }
        }
    }
}
