/*
 * Token payload from the server; copyAll copies the four serialized fields from another Token2,
 * leaves token untouched and returns this for chaining.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

class Token2(
    val token : String,
){
    // 实例化一个新对象
    constructor():this("token")

    @SerializedName("token_type") var tokenType: String=""

    @SerializedName("expires_in") var expiresIn: Long=0

    @SerializedName("access_token") var accessToken: String=""

    @SerializedName("refresh_token") var refreshToken: String=""

    // 其他赋值操作
    fun copyAll(newToken: Token2):Token2{
        tokenType = newToken.tokenType

        expiresIn = newToken.expiresIn

        accessToken = newToken.accessToken

        refreshToken = newToken.refreshToken

        return this
    }
}
