/*
 * Gson-mapped market entry; the short JSON keys pn and apk fill packageName and apkDownloadUrl,
 * and every field defaults to an empty string.
 */
package com.eltetra.duowanenvelope.bean.aso

import com.google.gson.annotations.SerializedName

class MarketConfig {

    @SerializedName("pn")
    var packageName : String = ""

    @SerializedName("apk")
    var apkDownloadUrl : String = ""

    @SerializedName("name")
    var name : String = ""

    @SerializedName("icon")
    var iconUrl : String = ""

}
