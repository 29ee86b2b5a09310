package com.eltetra.duowanenvelope

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.manager.AdManager
import app.manager.PushMessageHandler
import app.manager.PushRegistrar
import app.storage.LogUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.blankj.utilcode.util.Utils
import com.eltetra.duowanenvelope.manager.MagicASOManager
import com.eltetra.duowanenvelope.receiver.InstallReceiver
import com.liulishuo.filedownloader.FileDownloader
import com.umeng.message.PushAgent

/**
 * The main app's Application. Its companion holds what the rest of the code reads on the class name:
 * Java callers read the static fields, Kotlin callers the properties and the getX() functions.
 */
class DuowanApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
        appContext = applicationContext
        Companion.applicationContext = applicationContext
        context = applicationContext
        // AppUtils reads Utils.getApp(); MainActivity's update download goes through FileDownloader.
        Utils.init(this)
        FileDownloader.setup(this)
        // The task wall (com.yj.mcsdk) tracks the app's screens from the start; its "魔方搜索任务" row starts it.
        MagicASOManager.instance.installSdk()
        // The search task's install: at target SDK 26+ the manifest's receiver gets no PACKAGE_ADDED.
        registerReceiver(InstallReceiver(), IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") })
        // UMeng push: messages go to PushMessageHandler, the device token to PushRegistrar (bound after login).
        PushAgent.getInstance(this).messageHandler = PushMessageHandler()
        PushAgent.getInstance(this).register(PushRegistrar.getInstance())
        // Pangle: the task tab's reward videos are asked for once its init succeeded (AdManager.rewardLoaded).
        TTAdSdk.init(this, AdManager.buildAdConfig(this), object : TTAdSdk.InitCallback {
            override fun success() {
                AdManager.rewardLoaded = true
            }

            override fun fail(code: Int, message: String) {
                LogUtils.logWarn("TTAdSdk init failed $code: $message")
            }
        })
    }

    companion object {
        @get:JvmName("instanceValue")
        lateinit var instance: DuowanApp
        @get:JvmName("applicationValue")
        lateinit var application: Application
        @get:JvmName("appContextValue")
        lateinit var appContext: Context
        @get:JvmName("applicationContextValue")
        lateinit var applicationContext: Context
        @get:JvmName("contextValue")
        lateinit var context: Context
        @JvmField
        val handler: Handler = Handler(Looper.getMainLooper())
        @JvmField
        val mainHandler: Handler = handler
        @JvmField
        var oaid: String = ""

        fun getInstance(): DuowanApp = instance
        fun getApplication(): Application = application
        fun getApp(): Context = application
        fun getContext(): Context = context
        fun getAppContext(): Context = appContext
        fun getApplicationContext(): Context = applicationContext
        fun getHandler(): Handler = handler
        fun getMainHandler(): Handler = mainHandler
        fun mainHandler(): Handler = mainHandler
    }
}
