/*
 * Loads the share link and the share config for a ShareView, each with its own cache. The link is
 * kept in AccountManager and reused while its text is non-empty, so a stored link saves every
 * later request. The config is kept in this presenter and reused for 10 seconds after the last
 * successful fetch. Results reach the view through showShareLink and showShareConfig.
 */
package app.presenter

import android.text.TextUtils
import com.eltetra.duowanenvelope.bean.response.RspShareConfig
import com.eltetra.duowanenvelope.bean.response.RspShareLink
import app.manager.AccountManager
import app.mvp.contract.ShareCallback
import app.mvp.contract.ShareView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils

class SharePresenter(private val view: ShareView) : ShareCallback {
    /**
     * Holds the last config received. It is served from cache only while lastFetchTime is within
     * cacheTimeoutMs.
     */
    var shareConfig: RspShareConfig? = null

    /**
     * Millisecond time of the last successful config fetch. A value of 0 means no fetch yet, and
     * the cache check is skipped.
     */
    var lastFetchTime: Long = 0

    init {
        view.presenter = this
    }

    override fun loadShareLink() {
        var shareLinkCache = AccountManager.getInstance().shareLink
                if (shareLinkCache != null && shareLinkCache.shareLink != "") {
                    view.showShareLink(shareLinkCache)
                    return
                }
        ApiFactory.createDataService().fetchShareLink()
                .compose(NetworkTransformer(view, true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        val shareLink = result as RspShareLink?
                        if (shareLink != null && !TextUtils.isEmpty(shareLink.shareLink)) {
                            AccountManager.getInstance().shareLink = shareLink
                            view.showShareLink(shareLink)
                        }
                    }
                    override fun onFailure(code: Int, message: String?) {
                        LogUtils.logInfo("status code:$code,msg:$message")
                        view.showShareError()
                    }
                })
    }

    /**
     * Config cache lifetime in milliseconds: 10000, which is 10 seconds.
     */
    val cacheTimeoutMs = 10000


    override fun loadShareConfig() {
            when {
                lastFetchTime > 0 -> {
                    // For example, a fetch at time t and a new call at t+4000 gives 4000 < 10000,
                    // so the cached config is shown. At t+12000 a new request is made.
                    val diffCount = System.currentTimeMillis() - lastFetchTime
                    if (diffCount < cacheTimeoutMs) {
                        if (shareConfig != null) {
                            view.showShareConfig(shareConfig!!)
                            LogUtils.logInfo("rspShareConfig cache")
                            return
                        }
                    }
                    LogUtils.logInfo("相差 $diffCount  毫秒？")
                }
            }
        ApiFactory.createDataService().fetchShareConfig()
                .compose(NetworkTransformer(view, true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        var rspShareConfig = data as RspShareConfig?
                        if (rspShareConfig == null) return
                        // The timestamp is set only for a non-null result, so a failed or empty
                        // response never extends the cache window.
                        lastFetchTime= System.currentTimeMillis()
                        this@SharePresenter.shareConfig = rspShareConfig
                        view.showShareConfig(rspShareConfig!!)
                    }
                    override fun onFailure(code: Int, msg: String?) {
                        // Failures are only logged. The view is not notified, and any earlier
                        // config stays cached.
                        LogUtils.logWarn("apptag","status code:$code,msg:$msg")
                    }
                })
    }
}
