/*
 * Gson-mapped user summary with balances, earnings, payment and identity fields, and the reward
 * and share settings.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class UserMess {

    public int id;
    public String balance;
    @SerializedName("promo_code")
    public String promoCode;
    public String username;
    public String phone;
    public String channel;
    @SerializedName("payment_name")
    public String paymentName;
    @SerializedName("payment_account")
    public String paymentAccount;
    @SerializedName("total_earn")
    public String totalEarn;
    /**
     * Bound as a plain string here, so this class expects last_login_at in JSON as text, not as an
     * object.
     */
    @SerializedName("last_login_at")
    public String lastLoginAt;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("id_card")
    public String idCard;
    /**
     * bankId, rewardType and sharePercent are ints; if the JSON omits any of them, that field
     * stays 0.
     */
    @SerializedName("bank_id")
    public int bankId;
    @SerializedName("alipay_name")
    public String alipayName;
    @SerializedName("alipay_account")
    public String alipayAccount;
    @SerializedName("today_earn")
    public String todayEarn;
    @SerializedName("reward_type")
    public int rewardType;
    @SerializedName("share_percent")
    public int sharePercent;
}
