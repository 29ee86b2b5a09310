/*
 * Holds the login token and the user profile, each stored as JSON in the cache under its own key.
 * The token is read lazily by getLoginToken and written back by setLoginToken, where null clears
 * the cache by saving an empty string. User info is read once in the constructor and replaced by a
 * fresh UserInfo when nothing is found. Changes made to the object returned by getUserInfo reach
 * the cache only when cacheUserInfo is called.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context

import com.eltetra.duowanenvelope.bean.user.LoginToken
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.util.CacheUtil
import com.eltetra.duowanenvelope.util.JsonUtilJava

class UserManager(context: Context) {


    private val mContext: Context
    /**
     * 与用户相关的信息
     */
    private val mUserInfo: UserInfo
    /**
     * Kept in memory only and never written to the cache.
     */
    var shareLink:String =""
    private var mToken: LoginToken? = null
    init {
        mContext = context.applicationContext
        val info = initUserInfoFromCache()
        mUserInfo = info ?: UserInfo()
    }

    /**
     * Counts as logged in only when a token exists and its refreshToken is non-empty.
     */
    fun hasUserLogged(): Boolean {
        val token = getLoginToken()
        if (token != null) {
            return token.refreshToken != ""
        }
        return false
    }

    @Synchronized
    fun getLoginToken(): LoginToken? {

        // While mToken stays null, for example after clearLoginToken, every call parses the cache
        // again.
        if (mToken == null) {

            mToken = JsonUtilJava<LoginToken>().fromJson(CacheUtil.GetCache(mContext, KEY_TOKEN_CACHE, ""), LoginToken::class.java)
        }
        return mToken
    }

    @Synchronized
    fun clearLoginToken() {

        setLoginToken(null)
    }

    /**
     * 保存登录信息并写入缓存，传 null 时清空缓存
     *
     * @param token
     */
    @Synchronized
    fun setLoginToken(token: LoginToken?) {
        mToken = token
        var str = ""
        if (token != null)
            str = token!!.toJson()
        CacheUtil.SaveToCache(mContext, KEY_TOKEN_CACHE, str)
    }


    @Synchronized
    fun getUserInfo(): UserInfo {
        return mUserInfo
    }

    /**
     * @return 从缓存中找到用户信息
     */
    private fun initUserInfoFromCache(): UserInfo? {
        return JsonUtilJava<UserInfo>().fromJson(CacheUtil.GetCache(mContext, KEY_USERINFO_CACHE, ""), UserInfo::class.java)
    }

    /**
     * 对用户信息进行缓存
     */
    @Synchronized
    fun cacheUserInfo() {

        var str = ""
        if (mUserInfo != null)
            str = mUserInfo!!.toJson()
        CacheUtil.SaveToCache(mContext, KEY_USERINFO_CACHE, str)
    }

    companion object {

        var KEY_TOKEN_CACHE = "f1d3ab3bd1f9"
            private set
        var KEY_USERINFO_CACHE = "gf8e9aabd108"
            private set

        @Synchronized
        fun getInstance(context: Context): UserManager {
            if (mInstance == null) {
                mInstance = UserManager(context)
            }

            return mInstance!!
        }

        private var mInstance: UserManager? = null
    }


}
