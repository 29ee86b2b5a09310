/*
 * Holds one user's account, device and earnings record as parsed from a JSON response, with nested
 * HeadImage and LastLoginAt objects. Gson maps each snake_case key named in SerializedName to its
 * camelCase property; unannotated properties use their own names as keys under the default naming
 * policy.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the fields reflectively, so a key absent from the JSON leaves null even in these
 * non-null types. Balance and shareAmount come as strings but totalEarn and allowShareAmount as
 * integers, so callers must parse the strings before doing arithmetic with them.
 */
data class User(
    val active: Int,
    @SerializedName("alipay_account")
    val alipayAccount: String,
    @SerializedName("alipay_name")
    val alipayName: String,
    @SerializedName("allow_share_amount")
    val allowShareAmount: Int,
    @SerializedName("android_id")
    val androidId: String,
    @SerializedName("app_install_id")
    val appInstallId: String,
    @SerializedName("app_pn")
    val appPn: String,
    @SerializedName("app_ver")
    val appVer: String,
    val balance: String,
    val brand: String,
    @SerializedName("cheat_artificial_rate")
    val cheatArtificialRate: Int,
    @SerializedName("cheat_rate")
    val cheatRate: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("head_image")
    val headImage: HeadImage,
    val id: Int,
    val imei: String,
    val imsi: String,
    @SerializedName("last_login_at")
    val lastLoginAt: LastLoginAt,
    val mac: String,
    val phone: String,
    val product: String,
    @SerializedName("promo_code")
    val promoCode: String,
    val rank: Int,
    val roles: List<String>,
    val sex: Int,
    @SerializedName("total_earn")
    val totalEarn: Int,
    @SerializedName("share_amount")
    val shareAmount: String,
    val source: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    val username: String,
    val version: String,
    @SerializedName("weixin_head_image_path")
    val weixinHeadImagePath: String
)
