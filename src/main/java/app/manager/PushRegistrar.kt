/*
 * Receives the Umeng push registration result, keeps the token in memory and in SecurePrefs, and
 * sends it with device and user identifiers to bind it to the logged-in account. Umeng calls
 * onSuccess, which stores the token and uploads it at once. getPushToken falls back to the stored
 * value when the in-memory one is empty. One shared instance comes from the synchronized
 * getInstance, built on the application context.
 */
package app.manager

import android.content.Context
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.DeviceInfo
import app.storage.LogUtils
import app.storage.SecurePrefs
import com.eltetra.duowanenvelope.DuowanApp
import com.umeng.message.IUmengRegisterCallback

class PushRegistrar(context: Context) : IUmengRegisterCallback {
    private var pushToken: String = ""
    private val appContext: Context = context.applicationContext
    var pushRegistered = false
    /**
     * Returns the in-memory token and reloads it from SecurePrefs while it is empty. If nothing
     * was ever stored, the result stays empty.
     */
    @Synchronized
    fun getPushToken(): String? {
        if (pushToken.isEmpty()) {
            pushToken = SecurePrefs.getString("ef965fa39182c68fee90bca2b76b9344", "")
        }
        return pushToken
    }

    fun uploadPushToken() {
        var pushToken = getPushToken()
        val token = AccountManager.instance.getLoginToken()
        // Both a non-empty push token and a login token are needed. Before login the token is
        // null, so nothing is sent and only the reason is logged.
        if (pushToken != "" && token != null) {
            val serviceParams = HashMap<String, Any?>()
            serviceParams["push_token"] = pushToken
            serviceParams["imei"] = DeviceInfo.getImei(appContext)
            serviceParams["imei2"] = DeviceInfo.getImei2(appContext)
            serviceParams["user_id"] = token.userID
            serviceParams["uuid"] = DeviceIdProvider.instance.deviceId
            serviceParams["oaid"] = DuowanApp.oaid
            // The result is only logged, and a failed bind is not retried here.
            ApiFactory.createDataService().bindPushToken(serviceParams)
                .compose(NetworkTransformer(null, true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(s: Any?) {
                        LogUtils.logInfo("bind push token: onSuccess")
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        LogUtils.logWarn("demo", "status code:$code,msg:$msg")
                    }
                })
        } else {
            LogUtils.logInfo("bind failed,push token is $pushToken, token is null?${token == null}")
        }
    }

    override fun onSuccess(s: String?) {
        pushRegistered = true
        // Stored under the same key getPushToken reads, so a later process can upload it without
        // registering again.
        pushToken = s!!
        LogUtils.logInfo("um push token:$pushToken")
        if (pushToken.isNotEmpty()) {
            SecurePrefs.putString("ef965fa39182c68fee90bca2b76b9344", pushToken)
            uploadPushToken()
        }
    }

    override fun onFailure(s0: String?, s1: String?) {
        // A failed registration only clears the flag, and any earlier token stays as it was.
        pushRegistered = false
        LogUtils.logInfo("um push register failed:")
        s0!!
        val debug = LogUtils.debug
        s1!!
    }

    companion object {
        /**
         * Once created, the instance lives for the rest of the process.
         */
        private var instance: PushRegistrar? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PushRegistrar {
                if (instance == null) {
                    instance =
                        PushRegistrar(
                            DuowanApp.appContext
                        )
                }
                return instance!!
            }
    }

}
