package com.eltetra.duowanenvelope.bean.user

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class UserInfo {

    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("phone")
    var phone: String = ""

    @SerializedName("alipay_is_clear")
    var alipayIsClear = 0

    @SerializedName("alipay_account")
    var alipayAccount: String = ""

    @SerializedName("alipay_name")
    var alipayName: String = ""

    @SerializedName("sex")
    var sex: Int = 0

    @SerializedName("promo_code")
    var promoCode: String = ""

    @SerializedName("source")
    var source: String? = ""

    @SerializedName("last_login_at")
    var lastLoginAt: String = ""

    @SerializedName("total_earn")
    var totalEarn: Float = 0.toFloat()

    @SerializedName("today_earn")
    var todayEarn: Float = 0.toFloat()

    /** 1 for a new user (the older home list reads it; the stub server sends none: 0). */
    @SerializedName("is_new")
    var isNew: Int = 0

    /**
     * Gson reads the JSON key "banance" from this annotation, not from the property name.
     */
    @SerializedName("banance")
    var balance: Float = 0.toFloat()

    @SerializedName("username")
    var username: String = ""

    @SerializedName("head_image_url")
    var headImageUrl: String = ""

    /** Until when (epoch seconds) the user may still bind an inviter's code. */
    @SerializedName("source_bind_time_left")
    var source_bind_time_left: Long = 0

    @SerializedName("created_at")
    var createAt: String = ""

    /** The WeChat payout account of the older profile page (nothing in this build binds one). */
    @SerializedName("is_bind_wx_pay")
    var isBindWXPay: Boolean = false

    @SerializedName("weixin_real_name")
    var weixinRealName: String? = ""

    /**
     * The output uses the annotated keys, so it can be parsed back into UserInfo.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object {
        /**
         * A user's promo code as shown to other users, with its middle masked: "12345678" gives
         * "12****78", and a code of four characters or less keeps only its first one.
         */
        @JvmStatic
        fun getEncodeUid(uid: String?): String {
            if (uid.isNullOrEmpty()) return ""
            return if (uid.length <= 4) uid.take(1) + "****" else uid.take(2) + "****" + uid.takeLast(2)
        }

        /** The inviter's code (the user's source) masked the same way. */
        @JvmStatic
        fun getEncodeSource(source: String?): String = getEncodeUid(source)
    }
}
