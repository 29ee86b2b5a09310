/*
 * Holds the sign-in page data: banners, streak length, whether today is signed, and the day list.
 * ordinal picks today's entry, and the reward helper reads through it.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SignListBean : Serializable {
    @SerializedName("banner")
    var bannerList: MutableList<BannerImageBean>? = null

    @SerializedName("sign_in_continuation")
    var signTotalDay: Int = 0

    @SerializedName("is_sign_in")
    var isSigned: Boolean = false

    @SerializedName("list")
    var signList: MutableList<SignDayBean>? = null

    var ordinal: Int = 0

    /**
     * ordinal counts from 1: with seven days and ordinal 3 the third entry is returned, while 0, a
     * negative value or one past the list size gives null, as does an empty or null list.
     */
    fun getTodaySign(): SignDayBean? {
        var day: SignDayBean? = null
        if (!signList.isNullOrEmpty()) {
            var index = 0
            for (bean in signList!!) {
                index++
                if (index == ordinal) {
                    day = bean
                }
            }
        }
        return day
    }

    fun getTodayTotalReward(): String {
        // A day that cannot be found gives an empty string instead of null.
        return getTodaySign()?.getTotalReward() ?: ""
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }
}
