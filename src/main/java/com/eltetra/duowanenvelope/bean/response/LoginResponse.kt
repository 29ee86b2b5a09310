/*
 * Parsed login reply holding a token and a user object. cache stores both through AccountManager.
 * The token is saved only when present, while the user block is read on every call, so cache
 * expects user to be non-null.
 */
package com.eltetra.duowanenvelope.bean.response

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.bean.user.LoginToken
import com.eltetra.duowanenvelope.bean.user.UserInfo

import app.manager.AccountManager

class LoginResponse {

    @SerializedName("token")
    var token: Token2? = null
    @SerializedName("user")
    var userResponse: UserResponse? = null


    /**
     * Subset of user fields returned at login. Unlike CurrentUserResponse, it has no today
     * earnings, sex or head image object.
     */
    class UserResponse {
        @SerializedName("id")
        var userID: Int = 0
        var phone: String = ""
        var total_earn = 0f
        var balance = 0f
        var weixin_head_image_path = ""
        var alipay_account = ""
        var alipay_name = ""
        var promo_code = ""
        @SerializedName("source")
        var source: String? = ""

        @SerializedName("alipay_is_clear")
        var alipayIsClear = 0

    }

    fun cache(context: Context) {
        if (token != null) {
            val loginToken = LoginToken()
            loginToken.accessToken = token!!.accessToken;
            loginToken.refreshToken = token!!.refreshToken;
            loginToken.tokenType = token!!.tokenType;
            val currentTimeMillis = System.currentTimeMillis()
            // expiresIn is treated as seconds and turned into an absolute millisecond time. For
            // example, 7200 at now = 1,000,000 ms gives 8,200,000 ms.
            loginToken.expiresTimeStamp = currentTimeMillis + token!!.expiresIn * 1000L

            loginToken.userID = userResponse!!.userID
            AccountManager.getInstance().saveLoginToken(loginToken)
        }

        // Fields not assigned below keep whatever the returned UserInfo already holds, such as
        // username or head image URL.
        val info: UserInfo = AccountManager.getInstance().getUserInfo()
        info.phone = userResponse!!.phone
        info.alipayAccount = userResponse!!.alipay_account
        info.alipayIsClear = userResponse!!.alipayIsClear
        info.alipayName = userResponse!!.alipay_name
        info.totalEarn = userResponse!!.total_earn
        // Reset to zero because the login user block carries no today earnings.
        info.todayEarn = 0F
        info.balance = userResponse!!.balance
        info.promoCode = userResponse!!.promo_code
        info.source = userResponse!!.source
        info.userId = userResponse!!.userID
        AccountManager.getInstance().saveUserInfo()
    }
}
