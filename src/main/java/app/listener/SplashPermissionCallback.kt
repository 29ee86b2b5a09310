/*
 * Drives the splash screen after its permission request, and each of the three outcomes is first
 * counted through StatManager. Both denial dialogs are non-cancellable, and their negative button
 * finishes the splash activity. A grant calls TaskManager.initOffers,
 * SplashActivity.checkDeviceAndStart and LoginManager.initLoginSdk, then decides whether to show a
 * splash ad. That decision uses a stored date and two counters, the ads shown today and the
 * launches since the last ad. It ends by either starting a SplashAD or calling jumpToMain.
 */
package app.listener

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.eltetra.duowanenvelope.manager.LoginManager
import app.manager.StatManager
import app.manager.TaskManager
import app.storage.LogUtils
import app.storage.PermissionHelper
import app.util.AppUtils
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.SplashActivity
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 闪屏页的权限回调监听
 */
class SplashPermissionCallback(private val splashActivity: SplashActivity) : PermissionHelper.PermissionListener {
    override fun onDeniedPermissions(permissions: Array<String>) {
        StatManager.getInstance().trackEvent("splash_permission_rationale_pv")
        StatManager.getInstance().trackDailyEvent("splash_permission_rationale_uv")
        LogUtils.logInfo("需要再获取权限")
        // The dialog cannot be cancelled, so the user must either retry through
        // SplashActivity.requestPermission or close the splash screen.
        AlertDialog.Builder(splashActivity)
            .setTitle("权限不足")
            .setMessage("零钱试玩需要“文件存储”和“获取手机信息/识别码“权限才能正常使用，请允许")
            .setCancelable(false)
            .setPositiveButton("允许") { _: DialogInterface?, _: Int -> SplashActivity.requestPermission(splashActivity) }
            .setNegativeButton("拒绝") { _, _ -> splashActivity.finish() }
            .show()
    }

    override fun onGranted() {
        LogUtils.logInfo("权限获取完毕")
        StatManager.getInstance().trackEvent("splash_permission_granted_pv")
        StatManager.getInstance().trackDailyEvent("splash_permission_granted_uv")
        TaskManager.getInstance().initOffers(splashActivity.applicationContext)
        SplashActivity.checkDeviceAndStart(splashActivity)
        LoginManager.getInstance().initLoginSdk(splashActivity.applicationContext)

        //是否在当日
        val currDateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val lastDateStr = AppUtils.getStringPref("key_is_today", "")
        var isToday = 1
        if (TextUtils.equals(currDateStr, lastDateStr)) {
            isToday = 1
        } else {
            AppUtils.putStringPref("key_is_today", currDateStr)
            isToday = 0
        }
        //开始闪屏页广告逻辑
        var isShowAd = false
        // On the same day, an ad is due only while fewer than splashAdShowTime ads have been shown
        // and at least splashAdInterval launches have passed since the last one. With
        // splashAdShowTime 3 and splashAdInterval 2, reading shown 1 and interval 0 skips the ad
        // and writes interval 1. Reading shown 1 and interval 2 shows the ad and writes shown 2
        // and interval 0. Reading shown 3 skips the ad and changes neither counter.
        if (isToday != 0) {
            //按展示次数和间隔次数决定是否展示广告
            val adShownTimes = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE).getLong("key_splash_showed_times", 0L)
            val adIntervalTimes = DuowanApp.application.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE).getLong("key_splash_interval_times", 0L)

            val config = AppUtils.loadAppConfig()
            if (adShownTimes < config.splashAdShowTime) {
                if (adIntervalTimes >= config.splashAdInterval) {
                    isShowAd = true
                    AppUtils.putLongPref("key_splash_showed_times", adShownTimes + 1)
                    AppUtils.putLongPref("key_splash_interval_times", 0L)
                } else {
                    isShowAd = false
                    AppUtils.putLongPref("key_splash_interval_times", adIntervalTimes + 1)
                }
            }
        } else {
            // The first grant of a new day always shows the ad, and shown is stored as 1 because
            // this display already counts toward the day's limit.
            isShowAd = true
            //新的一天，重置每日展示广告次数
            AppUtils.putLongPref("key_splash_showed_times", 1)
            AppUtils.putLongPref("key_splash_interval_times", 0L)
        }
        if (isShowAd) {
            val ivFlag = splashActivity.findViewById<ImageView>(R.id.ivFlag)
            ivFlag.visibility = View.VISIBLE
            val container = splashActivity.findViewById<FrameLayout>(R.id.container)
            val skipContainer = splashActivity.findViewById<TextView>(R.id.btnSkip)

            // Makes the skip view visible and stores the load start time and the new SplashAD on
            // the activity. It then preloads the ad and shows it inside container, reporting its
            // progress to adListener.
            fun fetchSplashAD(container: ViewGroup, skipContainer: View, appId: String, posId: String, adListener: SplashADListener, fetchDelay: Int) {
                LogUtils.logInfo("AD_DEMO", "fetchSplashAD")
                skipContainer.visibility = View.VISIBLE
                splashActivity.adLoadStartTime = System.currentTimeMillis()
                splashActivity.splashAd = SplashAD(splashActivity, skipContainer, appId, posId, adListener, fetchDelay)
                splashActivity.splashAd?.preLoad()
                splashActivity.splashAd?.fetchAndShowIn(container)
            }

            // The activity itself is passed as the SplashADListener, so what follows this call is
            // decided by its callbacks rather than here.
            fetchSplashAD(container, skipContainer, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", splashActivity, 3000)
        } else {
            splashActivity.jumpToMain(false)
        }
    }

    /**
     * Unlike onDeniedPermissions, this dialog does not ask again in the app; its positive button
     * only opens the app settings screen.
     */
    override fun onDenied() {
        StatManager.getInstance().trackEvent("splash_permission_denied_pv")
        StatManager.getInstance().trackDailyEvent("splash_permission_denied_uv")
        LogUtils.logInfo("需要再获取权限")
        AlertDialog.Builder(splashActivity)
            .setTitle("权限不足")
            .setMessage("零钱试玩需要“文件存储”和“获取手机信息/识别码“权限才能正常使用")
            .setCancelable(false)
            .setPositiveButton("去开启") { _: DialogInterface?, _: Int -> PermissionHelper.openAppSettings(splashActivity) }
            .setNegativeButton("取消") { _, _ -> splashActivity.finish() }
            .show()
    }
}
