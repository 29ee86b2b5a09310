/*
 * Drives UpdateDialog's download UI from FileDownloader callbacks. progress updates the percent
 * text and bar. completed installs the APK at apkPath and restores the update button. error clears
 * the task and restores the button. Each view update first checks that the dialog is added and not
 * detached, so late callbacks skip views that may be gone.
 */
package app.ui.dialog

import android.view.View
import app.manager.ApkInstaller
import app.manager.StatManager
import app.storage.LogUtils
import app.util.AppUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.android.synthetic.main.dialog_update.*
import java.io.File

class UpdateDownloadListener(private val dialog: UpdateDialog, private val apkPath: String) : FileDownloadSampleListener() {

    override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
        if (dialog.isAdded && !dialog.isDetached) {
            // Long math keeps soFar * 100 from overflowing Int for large files. For example,
            // 5,242,880 of 20,971,520 bytes gives 25.
            val p = (soFar * 100L / total).toInt()
            dialog.tvProgress.text = String.format("%d%%", p)
            dialog.mProgressBar.progress = p
        }
    }

    override fun completed(task: BaseDownloadTask?) {
        AppUtils.showShortToast("下载已完成")
        // The install starts whenever a context exists, even if the view check below fails.
        dialog.context?.let { ApkInstaller.instance.installApk(it, File(apkPath)) }
        if (dialog.isAdded && !dialog.isDetached) {
            // Resetting to 0% and swapping the progress row back for the button restores the
            // layout from before the download.
            dialog.tvProgress.text = String.format("%d%%", 0)
            dialog.mProgressBar.progress = 0
            dialog.llUpdate.visibility = View.GONE
            dialog.btnUpdate.visibility = View.VISIBLE
        }
    }

    override fun error(task: BaseDownloadTask?, excep: Throwable?) {
        // task!! throws on a null task. clear removes FileDownloader's record and files for this
        // id and path.
        FileDownloader.getImpl().clear(task!!.id, apkPath)
        if (dialog.isAdded && !dialog.isDetached) {
            dialog.llUpdate.visibility = View.GONE
            dialog.btnUpdate.visibility = View.VISIBLE

            AppUtils.showShortToast("下载失败，请稍候重试")
            // Logging, stack trace and error report all happen only while the dialog is still
            // shown.
            LogUtils.logInfo("下载失败:" + excep?.message)
            (excep as java.lang.Throwable?)?.printStackTrace()
            excep?.apply {
                StatManager.getInstance().reportError(this)
            }
        }
    }

}
