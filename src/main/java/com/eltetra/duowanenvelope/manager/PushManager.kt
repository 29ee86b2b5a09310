/*
 * Receives the Umeng push registration result, keeps the device token in memory and in the cache,
 * and binds it to the logged-in user on the server. onSuccess stores a non-empty token under
 * KEY_CACHE and calls bindPushToken. getPushToken falls back to the cached value whenever the
 * in-memory one is empty, so a later call to bindPushToken still has a token after a restart. A
 * bind request is sent only when both the push token and UserManager's login token exist, and one
 * shared instance comes from getInstance.
 */
package com.eltetra.duowanenvelope.manager

import android.content.Context

import com.eltetra.duowanenvelope.bean.response.EmptyResponse
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.CacheUtil
import com.eltetra.duowanenvelope.util.LogUtil
import com.eltetra.duowanenvelope.util.MobileInfoUtil
import com.umeng.message.IUmengRegisterCallback

import org.json.JSONObject

class PushManager(context: Context) : IUmengRegisterCallback {

    /**
     * An empty string means no token is known yet, and getPushToken takes that as the cue to
     * reload from the cache.
     */
    private var mDeviceToken = ""
    private val mApplicationContext: Context

    init {
        mApplicationContext = context.applicationContext

    }

    override fun onFailure(p0: String?, p1: String?) {

        LogUtil.log("um push register failed:")
        LogUtil.log(p0!!)
        LogUtil.log(p1!!)
    }

    /**
     * Only a non-empty token is cached and bound, but an empty one still overwrites the field and
     * is logged.
     */
    override fun onSuccess(deviceToken: String?) {

        mDeviceToken = deviceToken!!
        if (mDeviceToken != null && mDeviceToken != "") {
            CacheUtil.SaveToCache(mApplicationContext, KEY_CACHE, mDeviceToken)
            bindPushToken()
        }
        LogUtil.log("um push token:" + mDeviceToken)
    }

    /**
     * Synchronized so concurrent callers do not race on the lazy reload; it returns "" when
     * neither memory nor the cache holds a token.
     */
    @Synchronized
    fun getPushToken(): String {
        if (mDeviceToken == null || mDeviceToken == "") {
            mDeviceToken = CacheUtil.GetCache(mApplicationContext, KEY_CACHE, "")
        }
        return mDeviceToken
    }

    /**
     * Posts the push token, both IMEIs and the user id as JSON through DwHttpClient; the listener
     * only logs the outcome, so a failed bind is not retried here.
     */
    fun bindPushToken() {

        val pushToken = getPushToken()
        val token = UserManager.getInstance(mApplicationContext).getLoginToken()

        // Both tokens are required, and otherwise the log shows which one was missing.
        if (pushToken != "" && token != null) {

            val json = JSONObject()
            json.put("push_token", pushToken)
            json.put("imei", MobileInfoUtil.getPhoneImei(mApplicationContext))
            json.put("imei2", MobileInfoUtil.getPhoneImei2(mApplicationContext))
            json.put("user_id", token.userID)

            val request = DwHttpClient(mApplicationContext, 7,
                    json, EmptyResponse::class.java, object : DwRequestListener<EmptyResponse> {
                override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                    LogUtil.log("bind push token: onFailure")
                }

                override fun onLoginRequire(api: Int) {
                    LogUtil.log("bind push token: onLoginRequire")
                }

                override fun onSuccessLoadData(api: Int, data: EmptyResponse?) {
                    LogUtil.log("bind push token: onSuccess")
                }
            })
            request.request()
        } else {

            LogUtil.log("bind failed,push token is $pushToken, token is null?" + (token == null))
        }
    }

    companion object {

        private var KEY_CACHE = "ef965fa39182c68fee90bca2b76b9344"

        private var mInstance: PushManager? = null

        /**
         * The first call fixes the instance and later context arguments are ignored; only the
         * application context is kept, so an Activity passed in is not retained.
         */
        @Synchronized
        fun getInstance(context: Context): PushManager {

            if (mInstance == null) {
                mInstance = PushManager(context)
            }

            return mInstance!!
        }
    }
}
