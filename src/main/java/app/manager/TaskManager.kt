/*
 * Holds app-wide task state and sets up the offer-wall and ad SDKs around an activity.
 * onActivityEntered runs stopOffers, initOffers, releaseDownloads and initAdSdk in that order.
 * Each entry therefore tears the offer wall down, configures it again through reflection on proxy
 * implementation classes, drops the ad SDK's pending downloads and install receiver, and
 * initialises the ad SDK again. Two flags keep initOffers' setup and initAdSdk from repeating
 * until stopOffers or releaseDownloads clear them. The other methods start WeChat mini programs,
 * browsers or arbitrary intents and catch their failures.
 */
package app.manager

import ad.install.task.AdManager
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.bootstrap.AppLog
import app.bootstrap.ExecutorProvider
import app.bootstrap.PrefStore
import app.bootstrap.StartupTask
import app.offers.SdkProxy
import app.offers.manager.ConfigManager
import app.offers.manager.StateManager
import app.offers.proxy.OffersBrowserProxy
import app.offers.proxy.OffersManagerProxy
import app.offers.proxy.callback.DiyOfferWallClient
import app.storage.LogUtils
import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.drabevia.sdk.mdsdk.common.AdData
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.math.BigInteger

class TaskManager {
    
    /**
     * Set at the end of initOffers' one-time block and cleared by stopOffers; while it is true,
     * initOffers only reapplies the user-id settings.
     */
    private var offersInitialized = false
    /**
     * Set by initAdSdk and cleared by releaseDownloads, so the ad SDK is initialised once between
     * those two calls.
     */
    private var activityInitialized = false
    /**
     * Shared task data for other screens; none of the methods here read or write these fields.
     */
    val taskItems = mutableListOf<GameTaskItem>()
    val intentCache = mutableMapOf<String, Intent>()
    var gaoeBean: GaoeBean? = null
    var asoBean: AsoBean? = null
    var asoDetailBean: AsoDetailBean? = null
    
    companion object {
        @get:JvmName("instanceValue")
        val instance: TaskManager by lazy {
            TaskManager()
        }

        @JvmStatic
        fun getInstance(): TaskManager = instance
    }

    /**
     * Opens the WeChat mini program of a mini-program (XCX) task; without WeChat it only toasts.
     */
    fun xcxTask(activity: Activity, adData: AdData) {
        // Checks for the WeChat package by name before building any request.
        if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            AppUtils.showShortToast("微信没有安装")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = adData.miniProgramId
        req.path = adData.jumpurl
        req.miniprogramType = adData.jumptype
        // The WeChat API is created with the ad's own appId, and sendReq's result is not checked.
        WXAPIFactory.createWXAPI(activity, adData.appId).sendReq(req)
    }
    
    /**
     * Returns false instead of throwing when the start fails; the report sent to StatManager
     * carries the device brand, the intent data and the exception message.
     */
    fun startIntentSafely(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            StatManager.instance.reportError(IllegalStateException("${Build.BRAND} ${intent.data} ${e.message}"))
            false
        }
    }
    
    /**
     * Each SDK block has its own try, so a failure in the offers manager still lets
     * DiyOfferWallClient hear onAppExit. An exception from the first onAppExit skips both item
     * clears, because they share its outer try.
     */
    fun stopOffers(context: Context) {
        val appContext = context.applicationContext
        val offersManagerProxy = OffersManagerProxy.getInstance(appContext)
        try {
            offersManagerProxy.loadImpl()
            val method = offersManagerProxy.implClass.getMethod("onAppExit")
            method.invoke(offersManagerProxy.implInstance)
            // ConfigManager's clear has its own catch, so a failure there still lets
            // StateManager's items be cleared.
            try {
                val itemsField = ConfigManager.getInstance().items
                itemsField.clear()
            } catch (_: Throwable) {
            }
            val itemsField = StateManager.getInstance().items
            itemsField.clear()
        } catch (_: Throwable) {
        }
        val newInstance = DiyOfferWallClient.getInstance(appContext)
        try {
            newInstance.loadImpl()
            val method = newInstance.implClass.getMethod("onAppExit")
            method.invoke(newInstance.implInstance)
        } catch (_: Throwable) {
        }
        // Cleared whatever happened above, so the next initOffers runs its full setup.
        offersInitialized = false
    }
    
    /**
     * The user-id settings run on every call when promoCode is non-empty. The block below runs
     * once and repeats only after stopOffers resets the flag.
     */
    fun initOffers(context: Context) {
        val appContext = context.applicationContext
        val userSession = AccountManager.instance
        val user = userSession.userInfo
        val promoCode = user.promoCode
        // With a null or empty promoCode, no custom user id is set and server callbacks are not
        // turned on.
        if (!TextUtils.isEmpty(promoCode)) {
            val proxyOffersManager = OffersManagerProxy.getInstance(appContext)
            try {
                proxyOffersManager.loadImpl()
                val method = proxyOffersManager.implClass.getMethod(
                    "setCustomUserId",
                    String::class.java
                )
                method.invoke(proxyOffersManager.implInstance, promoCode)
            } catch (_: Throwable) {
            }
            // Each getInstance call is followed by loadImpl before the method lookup, and the same
            // pattern repeats for every reflective call below.
            val offersManagerProxy = OffersManagerProxy.getInstance(appContext)
            try {
                offersManagerProxy.loadImpl()
                val method = offersManagerProxy.implClass.getMethod(
                    "setUsingServerCallBack",
                    Boolean::class.javaPrimitiveType
                )
                method.invoke(offersManagerProxy.implInstance, true)
            } catch (_: Throwable) {
            }
        }
        if (!offersInitialized) {
            val proxySdk = SdkProxy.getInstance(appContext)
            // The same debug flag drives AppLog and the boolean reflective call further down.
            val debug = LogUtils.debug
            AppLog.setEnabled(debug)
            // The two tokens are stored before the StartupTask is queued, and the same two strings
            // are passed again in the next reflective call.
            PrefStore.setPrimaryToken(proxySdk.appContext, "YOUR_OFFERS_APP_ID")
            PrefStore.setSecondaryToken(proxySdk.appContext, "YOUR_OFFERS_APP_SECRET")
            val executor = StartupTask(proxySdk.appContext.applicationContext)
            var sharedExecutor = ExecutorProvider.sharedExecutor
            try {
                // A rejected submission is ignored, and setup carries on.
                sharedExecutor.executor.execute(executor)
            } catch (_: java.lang.Exception) {
            }
            try {
                proxySdk.loadImpl()
                // The method name is built at runtime from a BigInteger string; the lookup expects
                // two String parameters.
                val method = proxySdk.implClass.getMethod(
                    String(BigInteger("3illm30", 28).toByteArray()),
                    String::class.java,
                    String::class.java
                )
                method.invoke(proxySdk.implInstance, "YOUR_OFFERS_APP_ID", "YOUR_OFFERS_APP_SECRET")
            } catch (_: Throwable) {
            }
            try {
                proxySdk.loadImpl()
                // Another runtime-built method name, this one taking a primitive boolean; it
                // receives the debug flag.
                val method = proxySdk.implClass.getMethod(
                    String(
                        BigInteger(
                            "2bgc88c2a0ffc8a1ah2dgg3bbgf9cd2f9",
                            18
                        ).toByteArray()
                    ),
                    Boolean::class.javaPrimitiveType
                )
                method.invoke(proxySdk.implInstance, debug)
            } catch (_: Throwable) {
            }
            val proxyBrowser = OffersBrowserProxy.getInstance(appContext)
            // Color.parseColor turns the #RRGGBB string into an opaque ARGB int for the browser
            // title bar.
            var color = Color.parseColor("#EC772D")
            try {
                proxyBrowser.loadImpl()
                val method = proxyBrowser.implClass.getMethod(
                    "setBrowserTitleBackgroundColor",
                    Int::class.javaPrimitiveType
                )
                method.invoke(proxyBrowser.implInstance, color)
            } catch (_: Throwable) {
            }
            val proxyBrowser2 = OffersBrowserProxy.getInstance(appContext)
            try {
                proxyBrowser2.loadImpl()
                val method = proxyBrowser2.implClass.getMethod(
                    "setLogoVisibility",
                    Boolean::class.javaPrimitiveType
                )
                // The logo here, and the points layout next, are hidden in the offer browser.
                method.invoke(proxyBrowser2.implInstance, false)
            } catch (_: Throwable) {
            }
            val proxyBrowser3 = OffersBrowserProxy.getInstance(appContext)
            try {
                proxyBrowser3.loadImpl()
                val method = proxyBrowser3.implClass.getMethod(
                    "setPointsLayoutVisibility",
                    Boolean::class.javaPrimitiveType
                )
                method.invoke(proxyBrowser3.implInstance, false)
            } catch (_: Throwable) {
            }
            val proxyBrowser4 = OffersBrowserProxy.getInstance(appContext)
            try {
                proxyBrowser4.loadImpl()
                val method = proxyBrowser4.implClass.getMethod(
                    "setBrowserTitleText",
                    String::class.java
                )
                method.invoke(proxyBrowser4.implInstance, "每日任务")
            } catch (_: Throwable) {
            }
            // onAppLaunch goes to both the offers manager and DiyOfferWallClient, matching the two
            // onAppExit calls in stopOffers.
            val proxyManager = OffersManagerProxy.getInstance(appContext)
            try {
                proxyManager.loadImpl()
                val method = proxyManager.implClass.getMethod("onAppLaunch")
                method.invoke(proxyManager.implInstance)
            } catch (_: Throwable) {
            }
            val newInstance = DiyOfferWallClient.getInstance(appContext)
            try {
                newInstance.loadImpl()
                val method = newInstance.implClass.getMethod("onAppLaunch")
                method.invoke(newInstance.implInstance)
            } catch (_: Throwable) {
            }
            // Hands the offer-event handler (OfferMessageHandler) to the SDK.
            app.offers.proxy.callback.HandlerBootstrap.register(appContext)
            // Set even when some reflective calls failed, since their errors are swallowed; only
            // stopOffers makes this block run again.
            offersInitialized = true
        }
    }
    
    /**
     * Both branches pass the same ids and differ only in the user value: promoCode when it is
     * non-empty, otherwise an empty string.
     */
    fun initAdSdk(activity: Activity) {
        if (!activityInitialized) {
            val userSession = AccountManager.instance
            val user = userSession.userInfo
            val promoCode = user.promoCode
            if (!TextUtils.isEmpty(promoCode)) {
                AdManager.getInstance(activity.applicationContext).init(
                    activity,
                    "YOUR_AD_CID",
                    promoCode,
                    "YOUR_AD_APP_KEY",
                    ""
                )
            } else {
                AdManager.getInstance(activity.applicationContext).init(
                    activity,
                    "YOUR_AD_CID",
                    "",
                    "YOUR_AD_APP_KEY",
                    ""
                )
            }
            activityInitialized = true
        }
    }
    
    /**
     * The order matters. stopOffers clears offersInitialized so initOffers redoes its setup, and
     * releaseDownloads clears activityInitialized so initAdSdk initialises again with this
     * activity.
     */
    fun onActivityEntered(activity: Activity) {
        val context = activity.applicationContext
        stopOffers(context)
        initOffers(context)
        releaseDownloads(context)
        initAdSdk(activity)
    }
    
    /**
     * Unregisters the ad SDK's install receiver and nulls it, so a second call skips that step. It
     * then removes each pending download whose key is positive; without a DownloadManager nothing
     * is removed.
     */
    fun releaseDownloads(context: Context) {
        val adManager = AdManager.getInstance(context)
        var appInstallReceiver = adManager.installReceiver
        var downloadMap = adManager.pendingNames
        var downloadService = adManager.appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        if (appInstallReceiver != null) {
            val appInstallReceiver2 = adManager.appContext
            appInstallReceiver2.unregisterReceiver(appInstallReceiver)
            adManager.installReceiver = null
        }
        var downloadService2 = downloadService
        if (downloadMap != null && downloadMap.size > 0) {
            for (downloadEntry in downloadMap.entries) {
                var downloadId = downloadEntry.key
                var downloadManager = downloadService2
                // Keys of 0 or less are skipped.
                if (downloadManager != null && downloadId > 0) {
                    downloadManager.remove(downloadId)
                    downloadService2 = downloadManager
                }
            }
        }
        // Clearing this lets the next initAdSdk call run its setup again.
        activityInitialized = false
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the browser. Any failure, such as
     * no app able to open the URL, only shows a toast.
     */
    fun openUrlInBrowser(context: Context, url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        } catch (_: Exception) {
            AppUtils.showShortToast("检测到您未安装手Q或安装的版本不支持")
        }
    }
}
