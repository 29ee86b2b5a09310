/*
 * Holds the current user's profile as parsed from JSON and copies it onto a UserInfo. phone is
 * copied only when non-empty, and the head image URL only when a head_image object is present. A
 * response lacking either one therefore leaves the stored value in place.
 */
package com.eltetra.duowanenvelope.bean.response

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.bean.user.UserInfo

class CurrentUserResponse {

    @SerializedName("user_id")
    var userId: Int = 0
    var phone: String = ""
    var balance: Float = 0F
    @SerializedName("total_earn")
    var totalEarn: Float = 0F
    @SerializedName("today_earn")
    var todayEarn : Float = 0F
    var sex : Int = 0
    @SerializedName("promo_code")
    var promoCode = ""
    @SerializedName("head_image")
    var headImage: HeadImage? = null
    @SerializedName("alipay_account")
    var alipayAccount = ""
    @SerializedName("alipay_name")
    var alipayName = ""
    @SerializedName("alipay_is_clear")
    var alipayIsClear = 0

    @SerializedName("last_login_at")
    var lastLoginAt = ""
    @SerializedName("source")
    var source: String? = ""
    var username: String = ""
    @SerializedName("source_bind_time_left")
    var sourceBindTimeLeft: Long = 0
    @SerializedName("created_at")
    var createdAt: String = ""


    /**
     * Writes onto the caller's UserInfo in place and saves nothing itself, so persisting the
     * result is up to the caller.
     */
    fun copyToUserInfo(info: UserInfo) {
        info.alipayAccount = alipayAccount

        info.alipayName = alipayName
        info.alipayIsClear = alipayIsClear
        info.balance = balance
        if (headImage != null) {
            info.headImageUrl = headImage!!.url
        }
        info.lastLoginAt = lastLoginAt
        info.promoCode = promoCode
        info.source = source
        info.userId = userId
        info.sex = sex
        info.username = username
        if (!TextUtils.isEmpty(phone)) {
            info.phone = phone
        }

        info.todayEarn = todayEarn
        info.totalEarn  = totalEarn
        // The UserInfo property names differ from the ones here: sourceBindTimeLeft goes to
        // source_bind_time_left and createdAt to createAt.
        info.source_bind_time_left = sourceBindTimeLeft
        info.createAt = createdAt
    }
}
