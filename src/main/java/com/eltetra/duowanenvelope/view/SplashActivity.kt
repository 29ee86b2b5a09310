/*
 * Runs the launch screen: initViews starts OAID retrieval, creates the presenter and preloads tab
 * and banner data, then either asks for the base permissions or, if no policy consent is stored,
 * shows a policy dialog. The splash ad callbacks and the lifecycle callbacks share the
 * canJumpToMain flag, so MainActivity opens only when the ad ends while the activity is in the
 * foreground, or else on the next resume. When no ad loads, the jump waits until at least
 * minSplashDuration has passed since adLoadStartTime. checkDeviceAndStart submits device data,
 * compares the signing-certificate digest and runs environment checks, then reports mismatches and
 * schedules SplashExitTask for some of them.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.TextView
import com.bun.miitmdid.core.MdidSdkHelper
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.request.ReqDeviceBean
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import app.listener.SplashExitTask
import app.listener.SplashPermissionCallback
import app.listener.SplashPolicyAgreeAction
import app.ui.dialog.CommonHintDialog
import app.mvp.contract.DeviceCallback
import app.mvp.contract.DeviceRequestView
import app.presenter.MainPresenter2
import app.core.common.manager.DeviceIdHelper
import app.manager.StatManager
import app.storage.DeviceInfo
import app.core.common.util.EnvironmentCheck
import app.storage.LogUtils
import app.storage.PermissionHelper
import unnamed.CommonUtils

class SplashActivity : DuowanBaseActivity(), DeviceRequestView, SplashADListener {
    override lateinit var presenter: DeviceCallback
    /**
     * Handshake flag between the ad and lifecycle callbacks. onResume and a first onADDismissed
     * set it, onPause clears it, and a signal that arrives while it is true triggers the jump.
     */
    private var canJumpToMain = false
    /**
     * Read here only by onADClicked to log the click URL; when it is null or has no ext, that log
     * prints an empty string.
     */
    var splashAd: SplashAD? = null
    /**
     * Wall-clock start time in milliseconds that onNoAD uses for the minimum wait; while it is
     * still 0, the elapsed time is huge and the computed wait becomes 0.
     */
    var adLoadStartTime: Long = 0L
    /**
     * Main-looper handler for delayed jumps. onDestroy and jumpToMain clear all of its callbacks,
     * so a stale jump cannot fire later.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Skip-button text pattern; %d receives the whole seconds left.
     */
    private var skipFormat = "跳过%ds"
    /**
     * Minimum time in milliseconds that the splash stays up when no ad loads.
     */
    private val minSplashDuration = 1000

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onADClicked() {
        StatManager.getInstance().trackEvent("splash_ad_click_pv")
        StatManager.getInstance().trackDailyEvent("splash_ad_click_uv")
        LogUtils.logInfo("AD_DEMO", "SplashADClicked clickUrl: " + (if (splashAd?.ext != null) splashAd?.ext?.get("clickUrl") else ""))
    }

    override fun onADDismissed() {
        LogUtils.logInfo("AD_DEMO", "SplashADDismissed")
        // If the activity is resumed, the flag is true and the jump happens now. If it is paused,
        // only the flag is set, so onResume performs the jump instead.
        if (canJumpToMain) jumpToMain(true)
        else canJumpToMain = true
    }

    override fun onADExposure() {
        LogUtils.logInfo("AD_DEMO", "SplashADExposure")
    }

    override fun onADLoaded(expireTimestamp: Long) {
        LogUtils.logInfo("AD_DEMO", "onADLoaded")
    }

    override fun onADPresent() {
        LogUtils.logInfo("AD_DEMO", "SplashADPresent")
    }

    override fun onADTick(millisUntilFinished: Long) {
        LogUtils.logInfo("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms")
        val btnSkip = findViewById<TextView>(R.id.btnSkip)
        btnSkip.setBackgroundResource(R.drawable.dot_transparent)
        // Remaining time is rounded to the nearest second: 2600 ms gives 3 (shown as 跳过3s) and
        // 2400 ms gives 2.
        val text = String.format(skipFormat, Math.round(millisUntilFinished / 1000f))
        btnSkip.setText(text)
    }

    override fun onDestroy() {
        window.setBackgroundDrawable(null)
        // Drops any pending delayed jump so it cannot start MainActivity after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back and Home key events are consumed here, so the splash ignores them; all other keys
        // get the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) true
        else super.onKeyDown(keyCode, event)
    }

    override fun onNoAD(error: AdError) {
        StatManager.getInstance().trackEvent("splash_no_ad_pv")
        StatManager.getInstance().trackDailyEvent("splash_no_ad_uv")
        StatManager.getInstance().reportError(IllegalStateException(String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.errorCode, error.errorMsg)))
        LogUtils.logInfo("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.errorCode, error.errorMsg))
        /** 如果加载广告失败则直接跳转 */
        val elapsedDuration = System.currentTimeMillis() - adLoadStartTime
        // Example: a failure 300 ms after the load started gives a 700 ms delay, and one after
        // 1500 ms gives 0.
        val delay = if (elapsedDuration > minSplashDuration) 0L else minSplashDuration - elapsedDuration
        handler.postDelayed({
            jumpToMain(true)
        }, delay)
    }

    override fun onPause() {
        super.onPause()
        // Disarms the flag so that an ad dismissal while in the background waits for onResume.
        canJumpToMain = false
    }

    override fun onResume() {
        super.onResume()
        // A dismissal that happened while paused left the flag true, so the jump happens here;
        // otherwise the flag is only armed for the next dismissal.
        if (canJumpToMain) jumpToMain(true)
        canJumpToMain = true
    }

    /**
     * Receives the ID delivered through DeviceIdHelper and stores it in DuowanApp.oaid; being an
     * object, it keeps no reference to the activity.
     */
    object DeviceIdCallback : DeviceIdHelper.Callback {
        override fun onIdReceived(id: String) {
            DuowanApp.oaid = id
        }
    }

    override fun initViews() {
        val start = System.currentTimeMillis()
        val oaidCallback = DeviceIdHelper(DeviceIdCallback)
        // Starts the MDID SDK with oaidCallback, which is built around DeviceIdCallback, as its
        // listener.
        val code = MdidSdkHelper.InitSdk(this, true, oaidCallback)
        val end = System.currentTimeMillis()
        StatManager.getInstance().trackEvent("app_start-up")
        // The presenter must exist before the preload calls below and before checkDeviceAndStart,
        // which submits through it.
        presenter = MainPresenter2(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StatManager.getInstance().trackEvent("event_android_q_pv")
            StatManager.getInstance().trackDailyEvent("event_android_q_uv")
        }
        // Consent flag, which defaults to false when absent; the same preferences file also holds
        // is_first, read by jumpToMain.
        val hasAgreePolicy = DuowanApp.appContext.getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE).getBoolean("is_agree_policy", false)
        // Consent already given, so the flow goes straight to the permission request, and
        // SplashPermissionCallback takes over from there.
        if (hasAgreePolicy) PermissionHelper.requestPermissions(this, PermissionHelper.basePermissions, SplashPermissionCallback(this))
        else {
            // No consent yet: the dialog cannot be closed or cancelled, and the user's choice goes
            // to SplashPolicyAgreeAction.
            CommonHintDialog().apply {
                title = "服务协议和隐私政策"
                negativeText = "不同意"
                positiveText = "同意"
                showClose = false
                canCancel = false
                setResultListener(SplashPolicyAgreeAction(this@SplashActivity))
                show(supportFragmentManager)
            }
        }
        // These preloads run in both branches, whatever the consent state.
        presenter.preloadBottomTabs()
        presenter.preloadTaskTabs()
        presenter.preloadBanners()
    }

    /**
     * With checkInit true, MainActivity opens and this activity finishes at once. With false, the
     * same happens after 500 ms when is_first is true or missing, else after 1000 ms.
     */
    fun jumpToMain(checkInit: Boolean) {
        val isFirst = DuowanApp.appContext.getSharedPreferences("ce31242b342j34kj4218s2f2",
                Context.MODE_PRIVATE).getBoolean("is_first", true)
        // Clears earlier pending jumps, such as the one posted by onNoAD, so that only one
        // navigation happens.
        handler.removeCallbacksAndMessages(null)
        if (checkInit) {
            MainActivity.goHome(this)
            finish()
        } else {
            val delay = if (isFirst) 500 else 1000
            val start = System.currentTimeMillis()
            handler.postDelayed({
                LogUtils.logInfo("计时= " + (System.currentTimeMillis() - start))
                MainActivity.goHome(this)
                finish()
            }, delay.toLong())
        }
    }

    /**
     * 检测应用签名与运行环境，异常时上报
     */
    fun checkDeviceAndStart() {
        val deviceBean = ReqDeviceBean()
        // The bean is submitted before the checks, and its text form is also embedded in the error
        // reports below.
        presenter.submitDevice(deviceBean)

        val imei1 = DeviceInfo.getImei1(applicationContext)
        val imei2 = DeviceInfo.getImei2(applicationContext)
        LogUtils.logInfo("imei-1:$imei1")
        LogUtils.logInfo("imei-2:$imei2")
        val packageName = this.packageName
        var signMd5 : String? = null
        try {
            if (!CommonUtils.isAnyBlank(packageName)) {
                // Only the first signing certificate is hashed. A blank package name, a failed
                // lookup or an empty signature array leaves signMd5 null.
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val signature = info.signatures
                if (null != signature && signature.isNotEmpty()) {
                    signMd5 = CommonUtils.md5Hex(signature[0].toByteArray())
                }
            }
        } catch (e : Exception) {
            LogUtils.logError("util", e)
        }
        var isSignIllegal = false
        // Any digest other than the expected constant counts as a mismatch, including null.
        if (!TextUtils.equals("6a3b663c06680f76e7bcc255cb03b426", signMd5)) {
            isSignIllegal = true
            StatManager.getInstance().trackEventWithLabel("event_md5_illegal_pv", "imei1=${imei1} imei2=${imei2}")
            StatManager.getInstance().trackDailyEvent("event_md5_illegal_uv", "imei1=${imei1} imei2=${imei2}")
            StatManager.getInstance().reportError(IllegalStateException("签名异常信息：\n $deviceBean"))
        }
        val isEmulator = EnvironmentCheck.isEmulatorPath(this)
        var isAbnormalDevice = isEmulator
        if (!isEmulator) {
            val qemu = EnvironmentCheck.getSystemProperty("gsm.version.baseband")
            isAbnormalDevice = qemu == null || qemu.contains("1.0.0.0") || !EnvironmentCheck.hasEmulatorTraits()
        }
        if (isAbnormalDevice) {
            StatManager.getInstance().trackEventWithLabel("event_emulator_pv", "imei1=${imei1} imei2=${imei2}")
            StatManager.getInstance().trackDailyEvent("event_emulator_uv", "imei1=${imei1} imei2=${imei2}")
            StatManager.getInstance().reportError(IllegalStateException("设备异常信息：\n $deviceBean"))
        }
        // The delayed SplashExitTask runs only for an emulator path or a signature mismatch;
        // other abnormal-device results are reported without it.
        if (isEmulator || isSignIllegal) {
            // This task is posted on the app-wide main handler, not this activity's handler, so
            // onDestroy does not cancel it.
            DuowanApp.mainHandler().postDelayed(SplashExitTask(this), 800L)
        }
    }

    fun requestPermission() {
        // Same request as the consented branch of initViews, for callers that need to ask again.
        PermissionHelper.requestPermissions(this, PermissionHelper.basePermissions, SplashPermissionCallback(this))
    }

    fun exitApp() {
        // Finishes the activity, then ends the whole process.
        finish()
        System.exit(0)
        Process.killProcess(Process.myPid())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java))
        }

        /** Asks again for the base permissions; SplashPermissionCallback goes on from there. */
        fun requestPermission(activity: SplashActivity) = activity.requestPermission()

        /**
         * These static wrappers let helpers that hold a SplashActivity reach its public members.
         */
        fun exitApp(activity: SplashActivity) = activity.exitApp()

        fun checkDeviceAndStart(activity: SplashActivity) = activity.checkDeviceAndStart()
    }
}
