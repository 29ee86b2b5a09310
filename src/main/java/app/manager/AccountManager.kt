/*
 * Holds the process-wide login token and user info, each mirrored as JSON in SecurePrefs under its
 * own fixed key. The user info is read once at construction, with an empty UserInfo as fallback.
 * The token is read lazily on the first getLoginToken call and cached after that. Login state
 * comes only from whether that token has a non-empty refresh token. Changes made to userInfo stay
 * in memory until saveUserInfo writes them back.
 */
package app.manager

import android.content.Context
import app.storage.JsonParser
import app.storage.SecurePrefs
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.RspShareLink
import com.eltetra.duowanenvelope.bean.user.LoginToken
import com.eltetra.duowanenvelope.bean.user.UserInfo

class AccountManager {
    companion object {
        private var inst: AccountManager? = null
        @JvmStatic
        @Synchronized
        fun getInstance(): AccountManager {
            if (inst == null) {
                inst = AccountManager()
            }
            return inst!!
        }

        @get:JvmName("instanceValue")
        val instance: AccountManager
            get() = getInstance()
    }

    private var loginToken: LoginToken? = null
    var shareLink: RspShareLink? = null
    private val context: Context = DuowanApp.getContext()
    @get:JvmName("userInfoValue")
    var userInfo: UserInfo

    init {
        val user = JsonParser<UserInfo>().fromJson(
            SecurePrefs.getPref("gf8e9aabd108", ""),
            UserInfo::class.java
        )

        userInfo = if (user != null) {
            user
        } else {
            UserInfo()
        }
    }

    @Synchronized
    fun saveLoginToken(loginToken: LoginToken?) {
        this.loginToken = loginToken
        // Clearing stores an empty string under the key rather than removing it.
        SecurePrefs.putPref("f1d3ab3bd1f9", if (loginToken == null) "" else loginToken.toJson())
    }

    @Synchronized
    fun clearLoginToken() {
        saveLoginToken(null)
    }

    fun hasRefreshToken(): Boolean {
        val ltk = getLoginToken()
        return if (ltk != null) {
            // A stored token whose refresh token is empty counts as logged out, the same as having
            // no token.
            ltk.refreshToken != ""
        } else false
    }

    /** Logged in means a refresh token is stored. */
    fun isLoggedIn(): Boolean = hasRefreshToken()

    @Synchronized
    fun getLoginToken(): LoginToken? {
        // Only a null cache triggers a read, so after clearLoginToken, or whenever parsing yields
        // null, every call reads the preference again.
        if (loginToken == null) {
            loginToken = JsonParser<LoginToken>().fromJson(
                        SecurePrefs.getPref("f1d3ab3bd1f9", ""),
                        LoginToken::class.java
                    )
        }
        return loginToken
    }

    @Synchronized
    fun getUserInfo(): UserInfo {
        return userInfo
    }

    @Synchronized
    fun saveUserInfo() {
        val user = userInfo.toJson()
        SecurePrefs.putPref("gf8e9aabd108", user)
    }
}
