/*
 * Runs the phone-number one-tap login flow, falling back to the verification-code LoginActivity
 * and steering the user's WiFi and mobile data so the flow can work. startLogin checks a config
 * switch, the SIM and the network, builds the authorisation UI and registers two callbacks, both
 * of which send failures to handleAuthFailure. That method, and the handlers it delegates to for
 * result strings, either shows a dialog and returns false or returns true so the caller opens code
 * login. One shared instance holds the WiFi prompt flag and the retry counter, so their state
 * carries across login attempts.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.request.FlashLoginBean
import com.eltetra.duowanenvelope.view.LoginActivity
import app.ui.dialog.CommonDialog

import app.storage.LogUtils
import app.util.AppUtils
import app.api.HostUrl
import common.core.business.manager.AppKeys
import common.core.business.manager.EventIds
import common.core.business.manager.EventReporter
import app.manager.TaskManager
import app.manager.AccountManager
import app.ui.dialog.ConfirmCallback
import app.storage.DeviceInfo
import common.core.business.utils.DrawableUtils

import h.j.a.a_2
import h.j.a.f.c_2
import h.j.a.f.d_2
import h.j.a.f.f
import h.j.a.f.g_2
import h.j.a.f.h_2

import app.ui.util.DensityUtils
import tools.android.common.kit.utils.NetworkUtils
import unnamed.CommonUtils

/**
 * 登录管理器
 * 处理闪验登录、错误码、WiFi相关逻辑
 */
class LoginManager {
    
    /**
     * 登录监听
     */
    interface LoginListener {
        /**
         * Callback order: onLoginStart fires before the auth request, then onAuthPageShown or
         * onLoginFailed from the first result, then onLoginSuccess or onLoginFailed from the
         * second.
         */
        fun onAuthPageShown()
        fun onLoginSuccess(flashLoginBean: FlashLoginBean)
        fun onLoginFailed()
        fun onLoginStart()
    }
    
    /**
     * Set only when the user agrees to switch WiFi off in checkWifiAndNetwork; promptEnableWifi
     * reads it to offer turning WiFi back on, then clears it.
     */
    var wifiPromptAllowed = false
    /**
     * Only incremented, when the refresh dialog is confirmed; with maxRetryCount 1, the singleton
     * allows one refresh, after which showRetryDialog always returns true.
     */
    private var retryCount = 0
    private val maxRetryCount = 1
    
    companion object {
        /**
         * Renames the getter generated for the lazy delegate so it does not clash on the JVM with
         * getInstance().
         */
        @get:JvmName("instanceValue")
        private val instance: LoginManager by lazy {
            LoginManager()
        }
        
        fun getInstance(): LoginManager = instance
    }
    
    /**
     * 初始化一键登录(闪验)
     */
    fun initLoginSdk(context: Context) {
        // Exceptions are printed and swallowed, so a failed init never stops startLogin, which
        // calls this on every attempt; the outcome arrives later in InitStatusListener.
        try {
            a_2.a().a(LogUtils.debug)
            a_2.a().a(context, AppKeys.flashLoginAppId, InitStatusListener)
        } catch (e: Exception) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }
    
    /**
     * 清除广告和会话相关数据
     */
    fun clearAdsAndSession(context: Context) {
        // Stops offers through TaskManager and then clears the stored login token.
        TaskManager.getInstance().stopOffers(context)
        AccountManager.getInstance().clearLoginToken()
    }
    
    /**
     * 之前为闪验关闭过wifi且wifi仍是关闭的，就弹出提示框，让用户重新打开wifi
     */
    fun promptEnableWifi(manager: FragmentManager, context: Context) {
        // Acts only when the current network type is not 2, the flag is set and WiFi is really
        // off; otherwise nothing happens and the flag stays as it was.
        if (CommonUtils.getNetworkType(context) != 2 && wifiPromptAllowed) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) {
                // Cleared before the dialog is shown, so the offer appears at most once per WiFi
                // shut-off, whether or not the user accepts it.
                wifiPromptAllowed = false
                CommonDialog.showCustomDialog(manager, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u5df2\u767b\u5f55\u6210\u529f<br>\u662f\u5426\u6062\u590d\u4f7f\u7528WiFi\uff1f", "", R.mipmap.wifi_open, "\u6062\u590d\u4f7f\u7528WiFi", true, WifiEnableListener(wifiManager))
            }
        }
    }
    
    /**
     * 开始登录流程
     */
    fun startLogin(context: Context, manager: FragmentManager, listener: LoginListener) {
        // With the switch off, the flow goes straight to code login.
        if (AppUtils.loadAppConfig().flashLoginSwitch) {
            EventReporter.onEvent(EventIds.flashLoginStart)
            EventReporter.onStatEvent(EventIds.flashLoginStartStat)
            LogUtils.logInfo("LoginManager", "startLogin  ")
            
            // 初始化闪验
            initLoginSdk(context)
            
            // The SIM check and the network check each report their event, show a tip and return
            // without calling any listener method, so the caller gets no onLoginFailed in these
            // cases.
            if (!DeviceInfo.isSimReady(context)) {
                EventReporter.onEvent(EventIds.flashLoginNoSim)
                EventReporter.onStatEvent(EventIds.flashLoginNoSimStat)
                CommonDialog.showLoginTip(manager)
                return
            }
            
            if (!DeviceInfo.isNetworkAvailable(context)) {
                EventReporter.onEvent(EventIds.flashLoginNetworkUnavailable)
                EventReporter.onStatEvent(EventIds.flashLoginNetworkUnavailableStat)
                CommonDialog.showMobileNetworkTip(manager, context)
                return
            }
            
            LogUtils.logInfo("LoginManager", "isNetworkAvailable  ")
            EventReporter.onEvent(EventIds.flashLoginNetworkAvailable)
            EventReporter.onStatEvent(EventIds.flashLoginNetworkAvailableStat)
            
            // 设置UI配置
            a_2.a().a(buildUiConfig(context))
            
            // Fired before the request, after the UI config has been applied.
            listener.onLoginStart()
            // 拉起授权页并一键登录
            a_2.a().a(true, object : g_2 {
                override fun a(code: Int, resultData: String?) {
                    LogUtils.logInfo("LoginManager", "getOpenLoginAuthStatus code=$code result=$resultData")
                    // Any code other than 1000 counts as failure; isOneKeyLogin=false marks this
                    // as the first, auth-page phase for reporting.
                    if (code != 1000) {
                        val dialog = handleAuthFailure(context, manager, false, code, resultData, listener)
                        listener.onLoginFailed()
                        if (dialog) {
                            // A true result means the failure was not handled by a dialog, so code
                            // login opens directly.
                            LoginActivity.start(context)
                        }
                    } else {
                        listener.onAuthPageShown()
                        EventReporter.onEvent(EventIds.flashLoginAuthPageShown)
                        EventReporter.onStatEvent(EventIds.flashLoginAuthPageShownStat)
                    }
                }
            }, object : f {
                override fun a(code: Int, resultData: String?) {
                    LogUtils.logInfo("LoginManager", "getOneKeyLoginStatus code=$code result=$resultData")
                    // Second-phase failures (isOneKeyLogin=true) show the request-failed dialog
                    // instead, whose confirm opens code login.
                    if (code != 1000) {
                        val dialog = handleAuthFailure(context, manager, true, code, resultData, listener)
                        listener.onLoginFailed()
                        if (dialog) {
                            showRequestFailedDialog(manager, context)
                        }
                    } else {
                        EventReporter.onEvent(EventIds.flashLoginGetNumberSuccess)
                        EventReporter.onStatEvent(EventIds.flashLoginGetNumberSuccessStat)
                        
                        // An empty result or bad JSON gives null, which is reported as a failure
                        // with the same fallback dialog as showRequestFailedDialog.
                        val flashLoginBean = parseLoginBean(resultData)
                        if (flashLoginBean == null) {
                            CommonDialog.showSimpleDialogWithCallback(manager, "登录提示", "请求失败，建议使用手机验证码登录", "确定", object : ConfirmCallback {
                                override fun onConfirm() {
                                    LoginActivity.start(context)
                                }
                            })
                            listener.onLoginFailed()
                        } else {
                            listener.onLoginSuccess(flashLoginBean)
                        }
                    }
                }
            })
        } else {
            LoginActivity.start(context)
        }
    }
    
    /**
     * 显示请求失败的弹框
     */
    fun showRequestFailedDialog(manager: FragmentManager, context: Context) {
        // LoginPromptListener opens LoginActivity on confirm.
        CommonDialog.showSimpleDialogWithCallback(manager, "登录提示", "请求失败，建议使用手机验证码登录", "确定", LoginPromptListener(context))
    }
    
    /**
     * 处理闪验失败，返回 true 时由调用方转为验证码登录
     */
    private fun handleAuthFailure(
        context: Context,
        manager: FragmentManager,
        isOneKeyLogin: Boolean,
        code: Int,
        result: String?,
        listener: LoginListener
    ): Boolean {
        // Each failure is reported as an event value, a stat label and an exception, split by
        // phase.
        if (!isOneKeyLogin) {
            EventReporter.onEventValue(EventIds.flashLoginAuthPageFailed, code)
            EventReporter.onStatEventLabel(EventIds.flashLoginAuthPageFailedStat, code.toString())
            EventReporter.reportException(IllegalStateException("闪验 授权页拉起失败 code=$code\n result=$result"))
        } else {
            EventReporter.onEventValue(EventIds.flashLoginGetNumberFailed, code)
            EventReporter.onStatEventLabel(EventIds.flashLoginGetNumberFailedStat, code.toString())
            EventReporter.reportException(IllegalStateException("闪验 取号失败 code=$code\n result=$result"))
        }
        
        val errorList = AppUtils.loadAppConfig().flashLoginErrorCode
        var handled = false
        
        // Codes listed in the remote config bypass all dialogs and force code login, for example a
        // config list containing "1018" returns true before the 1018 branch runs.
        if (AppUtils.loadAppConfig().flashLoginSwitch && !errorList.isNullOrEmpty() && errorList.contains(code.toString())) {
            return true
        }
        
        when (code) {
            1001, 1002, 1003, 1015, 1023 -> {
                // An empty result cannot be dispatched by prefix, so it goes to the network check.
                if (result.isNullOrEmpty()) {
                    return retryOnTimeout(manager, context)
                }
                // The prefix picks the parser; for example code 1023 with result
                // requestPreLogin(){"result":-8003} reaches handlePreLoginResult, which reports a
                // network auth failure and then runs retryOnTimeout.
                handled = when {
                    result.startsWith("loginAuth()") -> handleLoginAuth(context, manager, result, listener)
                    result.startsWith("requestPreLogin()") -> handlePreLoginResult(context, manager, result, listener)
                    result.startsWith("code=") -> handleCodeResponse(context, manager, result, listener)
                    else -> return retryOnTimeout(manager, context)
                }
            }
            1006, 1007, 1008 -> {
                CommonDialog.showMobileNetworkTip(manager, context)
                return false
            }
            1009 -> {
                CommonDialog.showLoginTip(manager)
                return false
            }
            // 1011 shows nothing and returns false, so no fallback follows.
            1011 -> {}
            1018 -> {
                return retryOnTimeout(manager, context)
            }
            1020 -> {
                CommonDialog.showSimpleDialog(manager, "登录提示", "非三大运营商，无法使用一键登录功能", "确认")
                return false
            }
            1021 -> {
                return showRetryDialog(manager, context, listener)
            }
            1025 -> {
                CommonDialog.showSimpleDialog(manager, "登录提示", "暂不支持该类型SIM卡登录", "确认")
                return false
            }
            1031 -> {
                AppUtils.showShortToast(result.toString())
                return false
            }
            else -> {
                return retryOnTimeout(manager, context)
            }
        }
        // Reached only from the prefix branch (and 1011), so this is the value returned by the
        // matched handler.
        return handled
    }
    
    /**
     * Matches status codes by substring in the raw text; network-type statuses show the mobile
     * tip, timeout-like ones offer one refresh, and the rest go to the network check.
     */
    fun handleCodeResponse(
        context: Context,
        manager: FragmentManager,
        result: String,
        listener: LoginListener
    ): Boolean {
        when {
            result.contains("status=10100response=") || result.contains("status=10101response=") -> {
                CommonDialog.showMobileNetworkTip(manager, context)
                return false
            }
            result.contains("status=104response=") || result.contains("status=2102response=") || result.contains("status=10103response=") -> {
                return showRetryDialog(manager, context, listener)
            }
            result.contains("status=1101response=") || result.contains("status=1102response=") ||
            result.contains("status=100001response=") || result.contains("status=100008response=") ||
            result.contains("status=100021response=") -> {
                if (result.contains("status=100001response=")) {
                    reportNetworkAuthFailure(100001, result)
                }
                if (result.contains("status=100008response=")) {
                    reportNetworkAuthFailure(100008, result)
                }
                return retryOnTimeout(manager, context)
            }
            else -> {
                return retryOnTimeout(manager, context)
            }
        }
    }
    
    fun handleLoginAuth(
        context: Context,
        manager: FragmentManager,
        result: String,
        listener: LoginListener
    ): Boolean {
        // A result such as loginAuth(){"resultCode":102103} yields 102103 and shows the mobile
        // network tip; an unparsable result yields 0 and reaches retryOnTimeout.
        val parseResultCode = parseResultCode(result, "loginAuth()", "resultCode")
        when (parseResultCode) {
            102103, 200022, 102101, 200027 -> {
                CommonDialog.showMobileNetworkTip(manager, context)
                return false
            }
            102508, 103111, 200024, 200028, 102102 -> {
                if (parseResultCode == 200024 || parseResultCode == 200028) {
                    reportNetworkAuthFailure(parseResultCode, result)
                }
                return retryOnTimeout(manager, context)
            }
            102507, 200029, 200023, 104201 -> {
                return showRetryDialog(manager, context, listener)
            }
            105002 -> {
                CommonDialog.showSimpleDialog(manager, "登录提示", "暂不支持该类型SIM卡登录", "确认")
                return false
            }
            200048 -> {
                CommonDialog.showLoginTip(manager)
                return false
            }
        }
        return retryOnTimeout(manager, context)
    }
    
    fun handlePreLoginResult(
        context: Context,
        manager: FragmentManager,
        result: String,
        listener: LoginListener
    ): Boolean {
        // Here the JSON key is "result" and the codes are negative, for example -30001 offers a
        // refresh and -8000 shows the mobile network tip.
        val parseResultCode = parseResultCode(result, "requestPreLogin()", "result")
        when (parseResultCode) {
            -30001, -10009 -> {
                return showRetryDialog(manager, context, listener)
            }
            -8003, -720002 -> {
                reportNetworkAuthFailure(parseResultCode, result)
                return retryOnTimeout(manager, context)
            }
            -8104, -8100, -8004, -9999 -> {
                CommonDialog.showMobileNetworkTip(manager, context)
                return false
            }
            -8103, -8102, -8101, -720001 -> {
                return retryOnTimeout(manager, context)
            }
            -8001 -> {
                return retryOnTimeout(manager, context)
            }
            -8000 -> {
                CommonDialog.showMobileNetworkTip(manager, context)
                return false
            }
        }
        return retryOnTimeout(manager, context)
    }
    
    /**
     * Shared by all three result handlers to report the codes they treat as network-related
     * failures.
     */
    fun reportNetworkAuthFailure(code: Int, result: String) {
        EventReporter.onEventValue(EventIds.flashLoginNetworkAuthFailed, code)
        EventReporter.onStatEventLabel(EventIds.flashLoginNetworkAuthFailedStat, code.toString())
        EventReporter.reportException(IllegalStateException("闪验 因为网络打开授权页失败\n  result=$result"))
    }
    
    /**
     * Despite the name, it only delegates to checkWifiAndNetwork; true lets the caller open code
     * login, false means a dialog was shown instead.
     */
    fun retryOnTimeout(manager: FragmentManager, context: Context): Boolean {
        return checkWifiAndNetwork(manager, context)
    }
    
    /**
     * Returns false when active WiFi must be turned off or mobile data is missing; returns true on
     * mobile data, and also when the network type is 2 but WiFi is already disabled.
     */
    fun checkWifiAndNetwork(manager: FragmentManager, context: Context): Boolean {
        // 网络类型 2 为 WiFi
        if (CommonUtils.getNetworkType(context) == 2) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                CommonDialog.showCustomDialog(manager, "\u767b\u5f55\u63d0\u793a", "\u56e0\u670d\u52a1\u5546\u9650\u5236\uff0c\u8bf7\u5173\u95edWiFi<br>\u4ec5\u4f7f\u7528<font color=\"red\">\u624b\u673a\u79fb\u52a8\u7f51\u7edc</font>\u767b\u5f55<br>\u767b\u5f55\u6210\u529f\u540e\u53ef\u6062\u590d\u4f7f\u7528WiFi", "", R.mipmap.wifi_close, "\u5173\u95edWiFi", true, object : ConfirmCallback {
                    override fun onConfirm() {
                        // Switching WiFi off arms wifiPromptAllowed so promptEnableWifi can later
                        // offer to restore it.
                        wifiManager.isWifiEnabled = false
                        wifiPromptAllowed = true
                    }
                })
                return false
            }
        } else {
            // Off WiFi, a missing mobile data connection shows the tip instead of falling back.
            if (!NetworkUtils.isMobileDataConnected(context)) {
                CommonDialog.showMobileNetworkTip(manager, context)
                return false
            }
        }
        return true
    }
    
    /**
     * 重试机制，最多调用一次
     */
    fun showRetryDialog(manager: FragmentManager, context: Context, listener: LoginListener): Boolean {
        // The first call shows a refresh dialog and returns false; if the user dismisses it,
        // retryCount stays 0, so the next failure offers the refresh again.
        if (retryCount < maxRetryCount) {
            CommonDialog.showSimpleDialogWithCallback(manager, "登录提示", "请求超时，请点击刷新后重试", "刷新", object : ConfirmCallback {
                override fun onConfirm() {
                    // Counted before restarting, so the failure that follows a refresh falls
                    // through to return true and code login.
                    retryCount++
                    startLogin(context, manager, listener)
                }
            })
            return false
        }
        return true
    }
    
    /**
     * 解析错误返回对象
     */
    fun parseResultCode(result: String, prefix: String, key: String): Int {
        return try {
            // Drops the prefix such as loginAuth() and parses the rest as JSON; optInt returns 0
            // for a missing key, and any exception also yields 0 after being reported.
            val resultData = result.subSequence(prefix.length, result.length).toString()
            val jsonObject = org.json.JSONObject(resultData)
            jsonObject.optInt(key)
        } catch (e: Exception) {
            (e as java.lang.Throwable).printStackTrace()
            EventReporter.reportException(e)
            0
        }
    }
    
    /**
     * 解析获取的参数
     */
    private fun parseLoginBean(result: String?): FlashLoginBean? {
        // Builds the bean only from the JSON "token", URL-encoded with Uri.encode; a missing token
        // gives an empty string rather than null, and the other fields are left empty.
        return if (TextUtils.isEmpty(result)) {
            null
        } else {
            try {
                val jsonObject = org.json.JSONObject(result)
                val flashToken = jsonObject.optString("token")
                FlashLoginBean(
                    AppKeys.flashLoginAppId,
                    Uri.encode(flashToken),
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
            } catch (e: Exception) {
                (e as java.lang.Throwable).printStackTrace()
                null
            }
        }
    }
    
    /**
     * 构建UI配置
     */
    fun buildUiConfig(context: Context): h.j.a.g.b {
        // Close image is 36dp square at the top left with 16dp left and 12dp top margins and 5dp
        // side padding.
        val imageView = ImageView(context).apply {
            background = DrawableUtils.createBackground(context)
            setImageResource(R.mipmap.icon_close)
            val padding = CommonUtils.dpToPx(context, 5f)
            setPadding(padding, 0, padding, 0)
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = RelativeLayout.LayoutParams(
                CommonUtils.dpToPx(context, 36f),
                CommonUtils.dpToPx(context, 36f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                setMargins(CommonUtils.dpToPx(context, 16f), CommonUtils.dpToPx(context, 12f), 0, 0)
            }
        }
        
        val appName = context.getString(R.string.app_name)
        
        val textView = TextView(context).apply {
            id = R.id.tv_flash_login
            textSize = 16f
            text = "每天赚够零花钱"
            setTextColor(Color.parseColor("#333333"))
            // Wrap-content text centred horizontally, 170dp (100 + 70) from the top, with 50dp
            // side margins.
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                setMargins(
                    CommonUtils.dpToPx(context, 50f),
                    CommonUtils.dpToPx(context, (100 + 70).toFloat()),
                    CommonUtils.dpToPx(context, 50f),
                    0
                )
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
        
        return h.j.a.g.b.b_2().apply {
            b("一键登录")
            i(0xFF080808.toInt())
            d(context.getDrawable(R.drawable.left_red))
            a(true)
            b(true)
            a(ColorDrawable(Color.WHITE))
            c(context.getDrawable(R.mipmap.ic_launcher))
            h(60)
            f(60)
            g(100)
            d(false)
            k(0xFF333333.toInt())
            j(330)
            l(18)
            o(0xFF999999.toInt())
            n(355)
            f(false)
            a("一键登录")
            c(Color.parseColor("#ffffff"))
            b(context.getDrawable(R.drawable.common_bind_slbg))
            b(400)
            d(15)
            a(48)
            // Screen width converted from px to dp minus 80, for example a 360dp-wide screen gives
            // 280.
            e(DensityUtils.pxToDp(CommonUtils.getScreenWidth(context)).toInt() - 80)
            // Agreement wording and the two links use the app name from resources, so they follow
            // app_name.
            a("点击“一键登录”即同意", "和", "、", "、", "并授权${appName}获取本机号码")
            a("${appName}用户服务协议", HostUrl.USER_AGREEMENT_URL)
            b("${appName}用户隐私政策", HostUrl.PRIVACY_AGREEMENT_URL)
            a(0xFF333333.toInt(), 0xFF2899F9.toInt())
            m(47)
            e(true)
            c(true)
            
            a(imageView, true, false, object : h_2 {
                override fun a(context: Context, view: View) {
                    // The callback attached to the close image calls onBackPressed only when the
                    // given context is an Activity.
                    if (context is android.app.Activity) {
                        context.onBackPressed()
                    }
                }
            })
            
            a(textView, false, false, null)
        }.a()
    }
    
    /**
     * Stateless object registered on every init call; only code 1022 takes the non-failure branch.
     */
    private object InitStatusListener : d_2 {
        override fun a(code: Int, result: String?) {
            LogUtils.logInfo("LoginManager", "getInitStatus code=$code result=$result")
            if (code == 1022) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    // Issued only while no account is logged in; its result is only logged.
                    a_2.a().a(object : c_2 {
                        override fun a(code: Int, result: String?) {
                            LogUtils.logInfo("LoginManager", "getPhoneInfoStatus code=$code result=$result")
                        }
                    })
                }
            } else {
                // Every other init code is reported three ways, as in handleAuthFailure.
                EventReporter.onEventValue(EventIds.flashLoginInitFailed, code)
                EventReporter.onStatEventLabel(EventIds.flashLoginInitFailedStat, code.toString())
                EventReporter.reportException(IllegalStateException("闪验 初始化失败 code=$code\n result=$result"))
            }
        }
    }
    
    /**
     * Confirm callback for promptEnableWifi that turns WiFi back on through the same WifiManager.
     */
    private class WifiEnableListener(
        private val wifiManager: WifiManager
    ) : ConfirmCallback {
        override fun onConfirm() {
            wifiManager.isWifiEnabled = true
        }
    }
    
    /**
     * Confirm callback for showRequestFailedDialog that opens verification-code login.
     */
    private class LoginPromptListener(
        private val context: Context
    ) : ConfirmCallback {
        override fun onConfirm() {
            LoginActivity.start(context)
        }
    }
}
