/*
 * Keeps one shared instance that installs the Magic ASO SDK with the app's theme, color, key,
 * secret and a floating window, then opens its task wall under the signed-in user's promo code.
 */
package com.eltetra.duowanenvelope.manager

import androidx.core.content.ContextCompat

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.yj.mcsdk.SDKManager

import app.manager.AccountManager

class MagicASOManager {
    companion object {
        val instance: MagicASOManager
            get() = lazyInstance.value

        /**
         * lazy uses synchronized initialization by default, so concurrent first calls still get a
         * single instance.
         */
        private val lazyInstance = lazy { MagicASOManager() }
    }

    val appKey = "YOUR_APP_KEY"
    val appSecret = "YOUR_APP_SECRET"

    fun installSdk() {
        SDKManager.builder(DuowanApp.getInstance())
            //设置悬浮框主题
            .themeStyle(R.style.AppTheme)
            .themeColor(ContextCompat.getColor(DuowanApp.getInstance(), R.color.colorPrimary))
            //Magic ASO 平台申请的 appKey
            .developerAppKey(appKey)
            //Magic ASO 平台申请的 appSecret
            .developerAppSecret(appSecret)
            .floatingWindow(true)
            .install()
    }

    fun startAsoTask() {
        // The promo code is set as the SDK userId before the task wall opens, so the wall runs
        // under that id.
        var info = AccountManager.getInstance().getUserInfo()
        //以用户推广码作为 userId
        SDKManager.get().userId = info.promoCode
        //启动任务墙
        SDKManager.get().startAsoTaskWithUI()
    }
}
