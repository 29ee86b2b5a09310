package com.eltetra.duowanenvelope.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.event.EventBusHolder
import app.manager.StatManager
import app.manager.TaskManager
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.event.InstallEvent

/**
 * 安装广播
 * 监听安装回调, 每次安装应用应该会回调一次
 */
class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.logInfo("Install Receiver: ${intent?.action}")

        LogUtils.logInfo("Install Reciever: ${intent?.data?.schemeSpecificPart}")
        if (intent == null) {
            return
        }

        if(context == null) {
            return
        }

        if(intent.action == Intent.ACTION_PACKAGE_ADDED) {
            // 新安装
            if (intent.data == null) {
                return
            }
            // For a package-added broadcast the data is a package: URI, so
            // "package:com.example.app" gives "com.example.app".
            val packageName = intent.data?.schemeSpecificPart // 获取安装的包名
            LogUtils.logInfo("Install Receiver: 检测到安装:${packageName}")

            if(LogUtils.isDebug) {
            }
            val asoDetailBean = TaskManager.getInstance().asoDetailBean
            // TextUtils.equals also tolerates a null package name, so no separate null check is
            // needed.
            if(asoDetailBean != null && TextUtils.equals(asoDetailBean.pn, packageName)) {
                EventBusHolder.getInstance().post(InstallEvent(packageName.toString()))
            }
            val intentCache = TaskManager.getInstance().intentCache
            if(intentCache.containsKey(packageName)) {
                // 检测到应用市场 intent 启动对应应用
                StatManager.getInstance().trackEvent("aso_task_install_appstore_pv");
                StatManager.getInstance().trackDailyEvent("aso_task_install_appstore_uv")
                LogUtils.logInfo("检测到应用市场相关Intent, 启动 $packageName")
                // The cached intent is read again here; a null entry skips both launch attempts.
                val targetIntent = TaskManager.getInstance().intentCache[packageName]
                // The fallback runs only when startIntentSafely returns false for the cached
                // intent.
                if(targetIntent != null && !TaskManager.getInstance().startIntentSafely(context, targetIntent)) {
                    // 打开App失败，打开应用市场跳转界面
                    TaskManager.getInstance().startIntentSafely(context, Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("market://details")
                        `package` = packageName.toString()
                        // The receiver's context is not an activity, so the new-task flag is
                        // required to start an activity from it.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }) // 应用市场
                }
            } else {
                LogUtils.logInfo("未有应用市场相关Intent $packageName")
            }
        }
    }
}
