/*
 * Gson reads one app market's package name, icon, display name and optional APK address into these
 * fields, each defaulting to empty.
 */
package com.eltetra.duowanenvelope.bean.tasks

import com.google.gson.annotations.SerializedName

class MarketConfig {
    /**
     * 包名
     */
    @SerializedName("pn")
    var packageName = ""
    /**
     * 应用图标地址
     */
    @SerializedName("icon")
    var iconUrl = ""
    /**
     * 应用名
     */
    @SerializedName("name")
    var name = ""
    /**
     * apk下载地址，可能为空
     */
    @SerializedName("apk")
    var apkDownloadUrl = ""
}
