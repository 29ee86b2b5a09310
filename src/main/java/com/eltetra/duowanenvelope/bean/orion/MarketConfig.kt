/*
 * Holds four strings that Gson fills from short JSON keys named by @SerializedName; each starts
 * out empty.
 */
package com.eltetra.duowanenvelope.bean.orion

import com.google.gson.annotations.SerializedName

class MarketConfig {
    @SerializedName("pn")
    var packageName: String = ""

    @SerializedName("apk")
    var apkDownloadUrl: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("icon")
    var iconUrl: String = ""
}
