/*
 * Refreshes the current user for a UserUpdateView and checks for an app update. loadCurrentUser
 * copies the server response into AccountManager's shared userInfo and saves it. Calls made within
 * cacheTimeoutMs of the last success reuse that object instead of calling the network. checkUpdate
 * separates a real update offer from the up-to-date case.
 */
package app.presenter

import android.text.TextUtils
import app.manager.AccountManager
import app.manager.ChannelManager
import app.mvp.contract.UpdateCallback
import app.mvp.contract.UserUpdateView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import java.util.HashMap

class UserInfoPresenter2(private val view: UserUpdateView) : UpdateCallback {

    /**
     * Time of the last successful fetch; 0 means none yet, which skips the cache check.
     */
    private var lastUpdateTime: Long = 0L
    private val cacheTimeoutMs = 3000

    init {
        this.view.presenter = this
    }

    override fun loadCurrentUser() {
        val now = System.currentTimeMillis()
        if (lastUpdateTime > 0L) {
            val offset = now - lastUpdateTime
            // A success at t and a call at t+2500 ms reuse the cache; a call at t+3200 ms makes a
            // new request.
            if (offset < cacheTimeoutMs) {
                val userData = AccountManager.getInstance().userInfo
                view.showUserUpdated(userData)
                LogUtils.logInfo("use cache")
                return
            }
            LogUtils.logInfo("相差 $offset  毫秒？")
        }
        ApiFactory.createUserService().getCurrentUser()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    val response = data as? CurrentUserResponse
                    if (response != null) {
                        val userData = AccountManager.getInstance().userInfo
                        response.copyToUserInfo(userData)
                        AccountManager.getInstance().saveUserInfo()
                        LogUtils.logInfo("now:${System.currentTimeMillis()}")
                        // Set only on success, so a failure never starts a cache window and the
                        // next call tries again at once.
                        lastUpdateTime = System.currentTimeMillis()
                        view.showUserUpdated(userData)
                    }
                }

                override fun onFailure(error: Int, msg: String?) {
                    LogUtils.logWarn("status code:$error,msg:$msg")
                    // On failure the view still gets the locally held userInfo, which may be
                    // stale. A success whose data is not a CurrentUserResponse sends nothing to
                    // the view.
                    val userData = AccountManager.getInstance().userInfo
                    view.showUserUpdated(userData)
                }
            })
    }

    override fun checkUpdate() {
        val queries = HashMap<String, Any>()
        // The version code is fixed here instead of read from the package, and it is sent with the
        // channel as query values.
        queries["version_code"] = 112
        queries["channel"] = ChannelManager.getInstance().getChannel(DuowanApp.application)
        ApiFactory.createDataService().checkUpdate(queries)
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<Any>() {

                override fun onSuccess(data: Any?) {
                    val updateInfo = data as? UpdateInfo
                    // A missing response, a false needUpdate or an empty url all count as up to
                    // date, and so does a failed request. Only a complete update offer reaches
                    // showUpdateInfo.
                    if (updateInfo == null || !updateInfo.needUpdate || TextUtils.isEmpty(updateInfo.url)) {
                        view.showLatestVersion()
                    } else {
                        view.showUpdateInfo(updateInfo)
                    }
                }

                override fun onFailure(error: Int, msg: String?) {
                    view.showLatestVersion()
                }
            })
    }
}
