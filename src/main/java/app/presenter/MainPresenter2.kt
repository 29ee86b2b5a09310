/*
 * Drives startup preloading for a DeviceRequestView. Bottom tabs, banners and task tabs are
 * fetched through the data service and saved locally by the nested callbacks, and a device report
 * is uploaded once per sign. Each request is composed with NetworkTransformer and does not depend
 * on the others. The last accepted sign is kept in SecurePrefs under deviceKey, which ties the
 * check in submitDevice to its success handler.
 */
package app.presenter

import android.text.TextUtils
import app.manager.ChannelManager
import app.manager.StatManager
import app.mvp.contract.DeviceCallback
import app.mvp.contract.DeviceRequestView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils
import app.storage.SecurePrefs
import app.util.AppUtils
import unnamed.CommonUtils
import com.eltetra.duowanenvelope.bean.request.ReqDeviceBean
import com.eltetra.duowanenvelope.bean.response.BannerBean
import com.eltetra.duowanenvelope.bean.response.MainTabBean
import com.eltetra.duowanenvelope.bean.response.TaskTabBean

class MainPresenter2(private val view: DeviceRequestView) : DeviceCallback {

    /**
     * Preference key for the device sign the server last accepted.
     */
    private val deviceKey = "key_device"

    init {
        this.view.presenter = this
    }

    override fun preloadBottomTabs() {
        StatManager.getInstance().trackEvent("pre_main_tabs_pv")
        val startTime = System.currentTimeMillis()
        // The channel and the app's versionName are sent with the request; if package info can't
        // be read, an empty version string is sent.
        ApiFactory.createDataService().getBottomTabs(
            ChannelManager.getInstance().getChannel(view.getApplicationContext()),
            CommonUtils.getPackageInfoSafe(
                view.getApplicationContext(),
                view.getApplicationContext().packageName
            )?.versionName ?: ""
        )
            .compose(NetworkTransformer(view, false))
            .subscribe(PreloadTimeCallback(startTime))
    }

    override fun preloadBanners() {
        ApiFactory.createDataService().getBanners()
            .compose(NetworkTransformer(view, false))
            .subscribe(SaveBannersCallback())
    }

    override fun preloadTaskTabs() {
        ApiFactory.createDataService().getTaskTabs()
            .compose(NetworkTransformer(view, false))
            .subscribe(SaveTaskTabsCallback())
    }

    override fun submitDevice(bean: ReqDeviceBean) {
        // Skip the upload when this device sign was already reported
        val lastDeviceSign = SecurePrefs.getSecureString(deviceKey, "")
        // An empty stored sign never counts as a match, so the first call uploads.
        if (!TextUtils.isEmpty(lastDeviceSign) && TextUtils.equals(lastDeviceSign, bean.sign)) {
            return
        }
        // No view is passed to the transformer. The sign is stored only in onSuccess, so a failed
        // upload is tried again on the next call.
        ApiFactory.createDataService().collectDevices(bean)
            .compose(NetworkTransformer(null, false))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    SecurePrefs.putSecureString(deviceKey, bean.sign)
                }

                override fun onFailure(error: Int, msg: String?) {
                    LogUtils.logInfo("status code:$error,msg:$msg")
                }
            })
    }

    class SaveBannersCallback : BaseObserver<Any?>() {
        override fun onSuccess(data: Any?) {
            // Null data, non-list data or an empty list leave the saved banners untouched, and the
            // unchecked cast takes the elements to be BannerBean.
            val banners = data as? List<*>
            if (!banners.isNullOrEmpty()) {
                AppUtils.saveBanners(banners as List<BannerBean>)
            }
        }

        override fun onFailure(error: Int, msg: String?) {
            LogUtils.logInfo("status code:$error,msg:$msg")
        }
    }

    /**
     * Keeps the time the request began, so onSuccess can report how long the load took.
     */
    class PreloadTimeCallback(private val startTime: Long) : BaseObserver<Any?>() {
        override fun onSuccess(data: Any?) {
            val tabs = data as? List<*>
            if (!tabs.isNullOrEmpty()) {
                AppUtils.saveMainTabs(tabs as List<MainTabBean>)
            }
            // Elapsed milliseconds become a one-decimal seconds label, so 1234 ms gives 1.2s. The
            // timing is tracked even when no tabs are saved.
            val offset = System.currentTimeMillis() - this.startTime
            LogUtils.logInfo("预加载成功 loadMainTab 耗时: $offset ms")
            StatManager.getInstance().trackEventWithLabel(
                "pre_main_tabs_time_pv",
                String.format("%.1fs", offset / 1000.0f)
            )
        }

        override fun onFailure(error: Int, msg: String?) {
            LogUtils.logWarn("status code:$error,msg:$msg")
        }
    }

    class SaveTaskTabsCallback : BaseObserver<Any?>() {
        override fun onSuccess(data: Any?) {
            // Same rule as for banners: only a non-empty list replaces the saved task tabs.
            val tabs = data as? List<*>
            if (tabs != null && tabs.isNotEmpty()) {
                AppUtils.saveTaskTabs(tabs as List<TaskTabBean>)
            }
        }

        override fun onFailure(error: Int, msg: String?) {
            LogUtils.logInfo("status code:$error,msg:$msg")
        }
    }
}
