/*
 * Reads the share rules and the user's share earnings from the "config" and "user" objects.
 * Setters are private, so only Gson, which writes fields by reflection, fills these values, and
 * callers only read them.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

class RspShareConfig {

    @SerializedName("config")
    var config: ShareConfig? = null
        private set

    @SerializedName("user")
    var user: ShareEarn? = null
        private set

    class ShareConfig {
        //分享规则
        @SerializedName("rule_tips")
        val ruleTips: String = ""
    }

    class ShareEarn {
        @SerializedName("today_earn_by_disciple")
        var todayEarnByShare = 0f //今日收益
            private set

        @SerializedName("total_earn_by_disciple")
        var totalEarnByShare = 0f//累计收益
            private set

        @SerializedName("disciple_number")
        var totalShareNumber = 0//累计人数
            private set
    }
}
