package app.manager

import android.content.Context
import com.eltetra.duowanenvelope.bean.request.FlashLoginBean

/**
 * One-key ("flash") login by the phone's carrier. The carrier SDK is not part of this build, so
 * initSdk only keeps the application context and login goes through the SMS code.
 */
class LoginManager private constructor() {

    /** What a flash login reports to the screen that started it. */
    interface LoginListener {
        fun onLoginSuccess(bean: FlashLoginBean)
        fun onLoginStart()
        fun onLoginCancel()
        fun onFallback()
    }

    /**
     * Set once the user let the app turn WiFi off for a flash login (WifiDisableCallback);
     * MainActivity then offers to turn WiFi back on and clears it.
     */
    var flashLoginAvailable = false

    var appContext: Context? = null
        private set

    fun initSdk(context: Context) {
        appContext = context.applicationContext
    }

    companion object {
        private val lazyInstance: LoginManager by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = lazyInstance
    }
}
