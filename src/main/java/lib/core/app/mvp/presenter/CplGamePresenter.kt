package lib.core.app.mvp.presenter

import android.content.Intent
import android.net.Uri
import app.util.AppUtils
import lib.core.app.mvp.contract.DownloadPresenter
import lib.core.app.mvp.contract.DownloadView

/**
 * Presenter of the CPL game pages: checks and opens the games' apps and opens links in the browser.
 * An app or link that cannot be opened is reported to the view through updateError.
 */
class CplGamePresenter(private val view: DownloadView) : DownloadPresenter {

    init {
        view.presenter = this
    }

    override fun isAppInstalled(packageName: String): Boolean {
        return AppUtils.isPackageInstalled(view.getApplicationContext(), packageName)
    }

    override fun openApp(packageName: String) {
        val context = view.getApplicationContext()
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            view.updateError("应用未安装")
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view.getApplicationContext().startActivity(intent)
        } catch (e: Exception) {
            view.updateError("无法打开链接")
        }
    }
}
