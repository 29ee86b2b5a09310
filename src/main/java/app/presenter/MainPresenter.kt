package app.presenter

import android.text.TextUtils
import app.manager.AccountManager
import app.manager.ChannelManager
import app.mvp.contract.MainTabView
import app.mvp.contract.TabCallback
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils
import app.storage.MainTabListType
import app.util.AppUtils
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import com.eltetra.duowanenvelope.bean.response.MainTabBean
import com.eltetra.duowanenvelope.bean.response.RspAppConfig
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.google.gson.Gson
import unnamed.CommonUtils
import java.util.HashMap

/**
 * MainActivity's presenter. refreshAll calls loadBottomTabs, loadAppConfig and checkUpdate; when
 * logged in, refreshUserData calls loadCurrentUser and loadWithdrawItems, whose results the exit
 * dialogs read back.
 */
class MainPresenter(private val view: MainTabView) : TabCallback {

    init {
        view.presenter = this
    }

    /**
     * Bottom tabs. Tabs preloaded by the splash screen (key_main_tabs) are used once and cleared;
     * otherwise they come from api/app/bottom_tabs_list. No tabs or a failure go to showTabResult.
     */
    override fun loadBottomTabs() {
        val tabData = AppUtils.getStringPref("key_main_tabs", "")
        var tabs: List<MainTabBean>? = null
        if (!TextUtils.isEmpty(tabData)) {
            tabs = Gson().fromJson(tabData, MainTabListType().type)
        }
        if (tabs != null && tabs.isNotEmpty()) {
            LogUtils.logInfo("使用预加载的数据  loadMainTabs ")
            AppUtils.saveMainTabs(null)
            view.showMainTabs(tabs)
            return
        }
        val context = view.getApplicationContext()
        ApiFactory.createDataService().getBottomTabs(
            ChannelManager.getInstance().getChannel(context),
            CommonUtils.getPackageInfoSafe(context, context.packageName)?.versionName ?: ""
        )
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<List<MainTabBean>>() {
                override fun onSuccess(data: List<MainTabBean>?) {
                    if (data != null && data.isNotEmpty()) {
                        view.showMainTabs(data)
                    } else {
                        view.showTabResult(-999, "网络错误,请稍后重试")
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showTabResult(code, msg ?: "网络错误,请稍后重试")
                }
            })
    }

    /**
     * App config, stored under app_config where AppUtils.loadAppConfig reads it. A failure keeps
     * the stored config.
     */
    override fun loadAppConfig() {
        ApiFactory.createDataService().appConfig
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<RspAppConfig>() {
                override fun onSuccess(data: RspAppConfig?) {
                    if (data != null) {
                        AppUtils.putStringPref("app_config", Gson().toJson(data))
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logInfo("status code:$code,msg:$msg")
                }
            })
    }

    /**
     * Update check with the same fixed version_code as UserInfoPresenter2. The view hears only of
     * an update that is needed and has a url.
     */
    override fun checkUpdate() {
        val queries = HashMap<String, Any>()
        queries["version_code"] = 112
        queries["channel"] = ChannelManager.getInstance().getChannel(DuowanApp.application)
        ApiFactory.createDataService().checkUpdate(queries)
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<UpdateInfo>() {
                override fun onSuccess(data: UpdateInfo?) {
                    if (data != null && data.needUpdate && !TextUtils.isEmpty(data.url)) {
                        view.showUpdate(data)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logInfo("status code:$code,msg:$msg")
                }
            })
    }

    /**
     * Current user, copied into the stored user info (balance for the exit dialog).
     */
    override fun loadCurrentUser() {
        ApiFactory.createUserService().getCurrentUser()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<CurrentUserResponse>() {
                override fun onSuccess(data: CurrentUserResponse?) {
                    if (data != null) {
                        val userInfo = AccountManager.getInstance().userInfo
                        data.copyToUserInfo(userInfo)
                        AccountManager.getInstance().saveUserInfo()
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                }
            })
    }

    /**
     * Withdraw items, stored for AppUtils.loadWithdrawList (the exit dialog's "still missing" sum).
     */
    override fun loadWithdrawItems() {
        ApiFactory.createStatService().getWithdrawItems()
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<List<RspWithdrawItem>>() {
                override fun onSuccess(data: List<RspWithdrawItem>?) {
                    if (data != null) {
                        AppUtils.saveWithdrawList(data)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                }
            })
    }
}
