package com.eltetra.activities_lib.bean

import com.google.gson.annotations.SerializedName

/**
 * The page's calendar reminder, in the bridge's one-letter keys:
 * {"a":{"t":"yyyy-MM-dd HH:mm:ss","b":title,"c":content}}.
 */
class PushSettingBean(@SerializedName("a") val data: SettingInfo?) {
    class SettingInfo(
        @SerializedName("t") val time: String?,
        @SerializedName("b") val title: String?,
        @SerializedName("c") val content: String?
    )
}
