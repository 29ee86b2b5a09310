/*
 * Gson-mapped user profile holding account, device, payment, earnings and rate fields, along with
 * a head image and a last-login object.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class User2 {
    /**
     * User2 has an implicit no-argument constructor, so Gson runs this initializer. The roles stay
     * as this single entry unless the JSON contains a roles key, which replaces the array.
     */
    public String[] roles = new String[]{"phone_user"};

    public String id;
    public String username;
    public String version;
    public String active;
    public String phone;
    @SerializedName("last_login_at")
    public LastLoginAt lastLoginAt;
    @SerializedName("promo_code")
    public String promoCode;
    @SerializedName("total_earn")
    public String totalEarn;
    @SerializedName("share_amount")
    public String shareAmount;
    @SerializedName("allow_share_amount")
    public String allowShareAmount;
    public String balance;
    public String product;
    public String brand;
    public String rank;
    @SerializedName("app_ver")
    public String appver;
    @SerializedName("app_install_id")
    public String appInstallId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("weixin_head_image_path")
    public String weixinHeadImagePath;
    @SerializedName("alipay_account")
    public String alipayAccount;
    @SerializedName("alipay_name")
    public String alipayName;
    @SerializedName("app_pn")
    public String appPn;
    @SerializedName("mac")
    public String mac;
    @SerializedName("imei")
    public String imei;
    @SerializedName("imsi")
    public String imsi;
    @SerializedName("android_id")
    public String androidId;
    @SerializedName("source")
    public String source;
    /**
     * The only numeric profile field besides the nested ones; a missing sex key leaves it at 0.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("cheat_rate")
    public String cheatRate;
    @SerializedName("cheat_artificial_rate")
    public String cheatArtificialRate;

    @SerializedName("head_image")
    public HeadImage headImage;

    public User2 copyUser(User2 other) {
        return this;
    }
}
