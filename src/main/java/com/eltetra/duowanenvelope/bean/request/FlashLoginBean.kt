/*
 * Login request that carries the flash login fields alongside the device fields inherited from
 * ReqUserPhoneBean. Constructing it fills both sets, and toJsonObject then emits app_id,
 * access_token and flash_version as snake_case keys.
 */
package com.eltetra.duowanenvelope.bean.request

import com.google.gson.annotations.SerializedName

class FlashLoginBean(
    appId: String?,
    accessToken: String?,
    telecom: String?,
    timestamp: String?,
    randoms: String?,
    flashVersion: String?,
    sign: String?,
    device: String?
) : ReqUserPhoneBean() {
    var telecom: String? = ""
    @SerializedName("app_id")
    var appId: String? = ""
    @SerializedName("access_token")
    var accessToken: String? = ""
    var timestamp: String? = ""
    var randoms: String? = ""
    var device: String? = ""
    var sign: String? = ""
    @SerializedName("flash_version")
    var flashVersion: String? = ""

    /**
     * Property initializers have already run, so this block first fills the device fields, with an
     * empty phone and verify code, and then replaces the empty defaults with the constructor
     * values.
     */
    init {
        initReqParams()
        this.appId = appId
        this.accessToken = accessToken
        this.telecom = telecom
        this.timestamp = timestamp
        this.randoms = randoms
        this.flashVersion = flashVersion
        this.sign = sign
        this.device = device
    }
}
