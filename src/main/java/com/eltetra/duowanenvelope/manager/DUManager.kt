/*
 * Initializes the Main SDK with the stored app key, then asks it for a query ID tied to a channel
 * and saves the returned ID in the app config.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context
import android.text.TextUtils
import cn.shuzilm.core.Main
import common.lib.app.config.AppConfigManager
import common.lib.app.support.EventLogger
import common.lib.app.support.ShareDefaults
import common.lib.base.util.Logger

/**
 * APP 数智盟 接入
 */
class DUManager {

    companion object {
        /**
         * Created on first access and shared after that.
         */
        val instance: DUManager by lazy { DUManager() }
    }

    fun init(context: Context) {
        initWithChannel(context, "")
    }

    /**
     * 初始化
     */
    fun initWithChannel(context: Context, channel: String) {
        try {
            // An empty channel falls back to the one ChannelManager reports for this context.
            val ch = if (TextUtils.isEmpty(channel)) {
                ChannelManager.instance.getChannel(context)
            } else {
                channel
            }
            Main.init(context.applicationContext, ShareDefaults.getDuAppKey())
            Main.getQueryID(
                context.applicationContext,
                ch,
                "message",
                1
            ) { queryID ->
                Logger.log("getQueryID=$queryID")
                AppConfigManager.saveQueryId(queryID)
            }
        } catch (e: Exception) {
            // Failures are reported instead of thrown, and the stack trace is printed only in
            // debug builds.
            EventLogger.report(e)
            if (Logger.isDebug) {
                e.printStackTrace()
            }
        }
    }

}
