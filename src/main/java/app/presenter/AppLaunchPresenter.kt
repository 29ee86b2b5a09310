/*
 * Serves as the StringCheckCallback for a GaoeCheckView and registers itself on the view when
 * constructed. It turns strings from that view into actions. A URL is checked against
 * ApkDownloadManager, a package name is tested for installation or launched, and a URL can be
 * opened through a browser chooser. Every system call goes through the view's application context,
 * so each activity it starts needs FLAG_ACTIVITY_NEW_TASK.
 */
package app.presenter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.manager.ApkDownloadManager
import app.mvp.contract.GaoeCheckView
import app.mvp.contract.StringCheckCallback
import app.util.AppUtils

class AppLaunchPresenter(private val mGaoeView: GaoeCheckView) : StringCheckCallback {

    init {
        mGaoeView.presenter = this
    }

    override fun isValidInput(url: String): Boolean {
        val context = mGaoeView.getApplicationContext()
        val downloadManager = ApkDownloadManager.getInstance(context)
        val status = downloadManager.getStatus(context, url, "")
        // Status 8 installs the file under dlId and returns true, status 2 returns true without
        // installing, and any other status returns false.
        if (status.status == 8) {
            ApkDownloadManager.getInstance(mGaoeView.getApplicationContext())
                .installDownloadedFile(mGaoeView.getApplicationContext(), status.dlId)
            return true
        }
        return status.status == 2
    }

    override fun onInputCommitted(input: String) {
        if (TextUtils.isEmpty(input)) {
            return
        }
        val pm = mGaoeView.getApplicationContext().packageManager
        try {
            // Throws when the package is not installed. The empty catch turns that into the
            // not-installed toast below, the same result as a null launch intent.
            pm.getPackageInfo(input, 0)
            val launchIntent = pm.getLaunchIntentForPackage(input)
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                mGaoeView.getApplicationContext().startActivity(launchIntent)
                return
            }
        } catch (e: Exception) {
        }
        AppUtils.showErrorToast("手机还未安装该应用")
    }

    override fun onInputCleared(url: String) {
        val action = Intent()
        action.action = Intent.ACTION_VIEW
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        action.data = Uri.parse(url)
        // Checked before starting, so a URL with no handler shows a toast instead of failing
        // inside startActivity.
        if (action.resolveActivity(mGaoeView.getApplicationContext().packageManager) != null) {
            mGaoeView.getApplicationContext().startActivity(Intent.createChooser(
                action, "请选择浏览器"
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            AppUtils.showErrorToast("没有匹配的程序")
        }
    }

    override fun isInputAllowed(input: String): Boolean {
        val pm = mGaoeView.getApplicationContext().packageManager
        return try {
            pm.getPackageInfo(input, 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}
