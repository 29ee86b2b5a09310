package app.ui.dialog

import android.view.View
import app.manager.ApkInstaller
import app.manager.StatManager
import app.storage.LogUtils
import kotlinx.android.synthetic.main.dialog_update.*
import java.io.File

/**
 * Drives the dialog's progress views while the APK downloads to apkPath, then installs it or
 * restores the update button.
 */
class UpdateDownloadListener(private val dialog: UpdateDialog, private val apkPath: String) : f.m.a.m() {

    override fun a(task: f.m.a.a?, soFar: Int, total: Int) {
        if (dialog.isAdded && !dialog.isDetached) {
            // The Long multiply keeps large files from overflowing Int. For example, 30,000,000 *
            // 100 exceeds Int.MAX_VALUE, while 5,000,000 of 20,000,000 gives 25.
            val p = (soFar * 100L / total).toInt()
            dialog.tvProgress.text = String.format("%d%%", p)
            dialog.mProgressBar.progress = p
        }
    }

    override fun a(task: f.m.a.a?) {
        f.l.a.a.a.d.a.f("下载已完成")
        // After handing the file to the installer, progress is reset and the update button
        // reappears so the user can start again.
        ApkInstaller.getInstance().installApk(dialog.context!!, File(apkPath))
        dialog.tvProgress.text = String.format("%d%%", 0)
        dialog.mProgressBar.progress = 0
        dialog.llUpdate.visibility = View.GONE
        dialog.btnUpdate.visibility = View.VISIBLE
    }

    override fun a(task: f.m.a.a?, excep: Throwable?) {
        f.m.a.r.d().a((task!! as f.m.a.c).l(), apkPath)
        // When the dialog is no longer attached, nothing is logged or reported either.
        if (dialog.isAdded && !dialog.isDetached) {
            dialog.llUpdate.visibility = View.GONE
            dialog.btnUpdate.visibility = View.VISIBLE

            f.l.a.a.a.d.a.f("下载失败，请稍候重试")
            LogUtils.logInfo("下载失败:" + excep?.message)
            excep?.printStackTrace()
            excep?.apply {
                StatManager.getInstance().reportError(this)
            }
        }
    }

}
