/*
 * Gson target for a notice entry with user name, avatar URL, content and reward fields;
 * getShowName picks the text to display.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.user.UserInfo;

public class NoticeBean {

    @SerializedName("nickname")
    public String nickname;
    @SerializedName("head_image_url")
    public String headImageUrl;
    @SerializedName("content")
    public String content;
    @SerializedName("reward_unit")
    public String rewardUnit;
    @SerializedName("reward")
    public String reward;
    @SerializedName("trade_type")
    public String tradeType;
    @SerializedName("promo_code")
    public String promoCode;

    /**
     * Falls back to UserInfo.getEncodeUid applied to promoCode when nickname is null or empty.
     */
    public String getShowName() {
        if (TextUtils.isEmpty(nickname)) {
            return UserInfo.getEncodeUid(promoCode);
        } else {
            return nickname;
        }
    }
}
