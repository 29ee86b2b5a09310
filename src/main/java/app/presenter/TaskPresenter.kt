/*
 * Drives the home screen by loading the current user, banners, task tabs and app config, and
 * pushing each result to HomeView. After a successful user load, further calls within cacheTimeout
 * show the user info held by AccountManager instead of fetching again. Banners and tabs first try
 * lists preloaded as JSON in string preferences. A non-empty preload is shown directly after its
 * AppUtils save method is called with null. The network is used only when nothing usable is
 * stored. Empty server lists are shown as code -999 messages.
 */
package app.presenter

import android.text.TextUtils
import app.manager.AccountManager
import app.mvp.contract.HomeView
import app.mvp.contract.NavigationCallback
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.BannerListType
import app.storage.LogUtils
import app.storage.TaskTabListType
import app.util.AppUtils
import com.google.gson.Gson
import com.eltetra.duowanenvelope.bean.response.BannerBean
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import com.eltetra.duowanenvelope.bean.response.RspAppConfig
import com.eltetra.duowanenvelope.bean.response.TaskTabBean

class TaskPresenter(private val view: HomeView) : NavigationCallback {
    /**
     * In milliseconds: a call within 8000 ms of the last successful user load reuses the cached
     * user info.
     */
    private val cacheTimeout = 8000
    /**
     * Zero until the first successful fetch, so the first call always goes to the network;
     * failures never set it.
     */
    private var lastLoadTime = 0L

   init {
        view.presenter = this
    }

    // 距上次加载不到 cacheTimeout 毫秒时直接使用缓存的用户信息
    override fun loadCurrentUser() {
        val curTimestamp = System.currentTimeMillis()
        // Example: a load succeeded at t=10000 and a call comes at t=15000, so diff is 5000, below
        // 8000, and the cached user is shown; at t=19000, diff is 9000 and a new request is made.
        if (lastLoadTime > 0) {
            val diff = curTimestamp - lastLoadTime
            if (diff < cacheTimeout) {
                val userInfo = AccountManager.getInstance().userInfo
                view.showUserInfo(userInfo)
                LogUtils.logInfo("use cache")
                return
            } else {
                LogUtils.logInfo("相差 " + diff + "  毫秒？")
            }
        }

        val service = ApiFactory.createUserService()
        service.currentUser
                .compose<CurrentUserResponse>(NetworkTransformer<CurrentUserResponse>(view, true))
                .subscribe(object : BaseObserver<CurrentUserResponse>() {
                    public override fun onSuccess(data: CurrentUserResponse?) {
                        if (data != null) {
                            val userInfo = AccountManager.getInstance().userInfo
                            // Server fields are copied into the existing AccountManager userInfo
                            // object and saved, so cache hits later show this same object.
                            data.copyToUserInfo(userInfo)
                            AccountManager.getInstance().saveUserInfo()
                            LogUtils.logInfo("now:" + System.currentTimeMillis())
                            // Only a non-null success restarts the cache window.
                            lastLoadTime = System.currentTimeMillis()
                            view.showUserInfo(userInfo)
                        }
                    }

                    // On failure the stored user info is still shown, and lastLoadTime stays
                    // unchanged, so the next call retries the request.
                    override fun onFailure(code: Int, msg: String?) {
                        val userInfo = AccountManager.getInstance().userInfo
                        view.showUserInfo(userInfo)
                    }
                })

    }

    override fun loadBanners() {

        // An empty string here means no banners were preloaded and parsing is skipped.
        val bannersData = AppUtils.getStringPref("key_task_banner", "")

        var banners: List<BannerBean>? = null
        if (!TextUtils.isEmpty(bannersData)) {
            val gson = Gson()
            banners = gson.fromJson(bannersData, BannerListType().type)
        }
        // A null or empty parsed list falls through to the network request.
        if (banners != null && !banners.isEmpty()) {
            LogUtils.logInfo("使用预加载的数据  loadBanner ")
            AppUtils.saveBanners(null)
            view.showBanners(banners)
            return
        }
        ApiFactory.createDataService()
                .banners
                .compose(NetworkTransformer<List<BannerBean>>(view, false))
                .subscribe(object : BaseObserver<List<BannerBean>>() {
                    // An empty server list is reported as a -999 network warning and not as an
                    // error.
                    public override fun onSuccess(data: List<BannerBean>?) {
                        if (data != null && !data.isEmpty()) {
                            view.showBanners(data)
                        } else {
                            view.showHomeWarning("-999:网络错误,请稍后重试")
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        LogUtils.logInfo("status code:" + code + ",msg:" + msg)
                        // A null msg turns into the text "null" here, for example "500:null".
                        view.showHomeWarning(code.toString() + ":" + msg)
                    }
                })
    }

    /**
     * Follows the same preload pattern as loadBanners, but for tabs, and empty results and failures
     * go to showHomeError.
     */
    override fun loadTaskTabs() {
        // An empty string means no tabs were preloaded, so the network request below is used.
        val tabData = AppUtils.getStringPref("key_task_tabs", "")
        var tabs: List<TaskTabBean>? = null
        if (!TextUtils.isEmpty(tabData)) {
            val gson = Gson()
            tabs = gson.fromJson(tabData, TaskTabListType().type)
        }
        if (tabs != null && !tabs.isEmpty()) {
            LogUtils .logInfo("使用预加载的数据  loadTabs ")
            AppUtils.saveTaskTabs(null)
            view.showTaskTabs(tabs)
            return
        }
        ApiFactory.createDataService()
                .taskTabs
                .compose(NetworkTransformer<List<TaskTabBean>>(view, false))
                .subscribe(object : BaseObserver<List<TaskTabBean>>() {
                    public override fun onSuccess(data: List<TaskTabBean>?) {
                        if (data != null && !data.isEmpty()) {
                            view.showTaskTabs(data)
                        } else {
                            view.showHomeError("-999:网络错误,请稍后重试")
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        LogUtils.logInfo("status code:" + code + ",msg:" + msg)

                        view.showHomeError(code.toString() + ":" + msg)
                    }
                })
    }

    override fun loadAppConfig() {
        ApiFactory.createDataService()
                .appConfig
                .compose(NetworkTransformer<RspAppConfig>(view, false))
                .subscribe(object : BaseObserver<RspAppConfig>() {
                    // Config reaches the view only on a non-null success; a failure is only
                    // logged.
                    public override fun onSuccess(rspAppConfig: RspAppConfig?) {
                        if (rspAppConfig != null) {
                            view.showAppConfig(rspAppConfig)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        LogUtils.logInfo("status code:" + code + ",msg:" + msg)
                    }
                })
    }
}
