/*
 * Wraps a novel-reading SDK behind a lazy singleton. initSdk sets the SDK's debug flag from the
 * logger and registers the app id and key with the application context. initNovel opens the SDK
 * for an activity with the current user's id as a string and a callback that logs login, success
 * and reading events.
 */
package com.eltetra.duowanenvelope.manager

import android.app.Activity
import android.app.Application
import app.core.common.log.Logger
import app.core.main.manager.ShareDefaults
import app.core.main.manager.UserManager
import iwangzha.com.novel.manager.NovelManager
import iwangzha.com.novel.manager.NovelSdk
import iwangzha.com.novel.manager.NovelTxcCallback

class XMNovelManager {

    companion object {
        val instance: XMNovelManager by lazy {
            XMNovelManager()
        }
    }

    fun initSdk(context: Application) {
        NovelSdk.setDebug(Logger.isDebug)
        NovelSdk.init(context, ShareDefaults.novelAppId, ShareDefaults.novelAppKey)
    }

    fun initNovel(activity: Activity) {
        NovelManager.init(activity, UserManager.instance.getUserInfo().userId.toString(), NovelCallback())
    }

    /**
     * Each override runs the superclass handling first and only then logs, so the SDK's default
     * behaviour is kept.
     */
    class NovelCallback : NovelTxcCallback() {

        override fun goLogin() {
            super.goLogin()
            Logger.log("NovelManager  goLogin")
        }

        override fun onSuccess(activity: Activity?, result: String?) {
            super.onSuccess(activity, result)
            Logger.log("NovelManager  onSuccess  $activity   $result")
        }

        override fun readingNovel() {
            super.readingNovel()
            Logger.log("NovelManager  readingNovel")
        }
    }

}
