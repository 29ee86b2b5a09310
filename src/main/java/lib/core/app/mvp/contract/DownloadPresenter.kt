package lib.core.app.mvp.contract

/**
 * What a web task page asks of its presenter: whether an app is installed, open it, open a link.
 */
interface DownloadPresenter {
    fun isAppInstalled(packageName: String): Boolean

    fun openApp(packageName: String)

    fun openUrl(url: String)
}
