/*
 * Turns a refreshed token from the server into the stored login token; cache does nothing when
 * token is null.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.bean.user.LoginToken

import app.manager.AccountManager

class RspRefreshToken {
    @SerializedName("token")
    var token:Token2?=null
    fun cache(){
        token?.let {
            val t = LoginToken().apply {
                accessToken = it.accessToken
                refreshToken = it.refreshToken
                tokenType = it.tokenType
                // expiresIn is in seconds, so 7200 becomes now plus 7,200,000 ms as an absolute
                // expiry.
                expiresTimeStamp = System.currentTimeMillis()+ (it.expiresIn *1000L)
                // Token2 has no user id, so it is kept from the token saved before this save, or 0
                // if none is stored.
                userID = AccountManager.getInstance().getLoginToken()?.userID ?: 0
            }
            AccountManager.getInstance().saveLoginToken(t)
        }

    }
}
