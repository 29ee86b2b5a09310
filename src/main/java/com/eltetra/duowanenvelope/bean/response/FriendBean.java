/*
 * Gson model of one invited friend row: names, codes, join time as text and as seconds, platform
 * code and share amount.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class FriendBean {

    @SerializedName("username")
    public String userName;
    /**
     * Field names differ from their keys here: activityId reads user_aff_id and userId reads
     * promo_code.
     */
    @SerializedName("user_aff_id")
    public int activityId;
    @SerializedName("promo_code")
    public String userId;
    @SerializedName("user_aff_name")
    public String userAffName;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("created_at_ts")
    public long inviteTimeTsSeconds;
    @SerializedName("sys")
    public int platform; // 端
    @SerializedName("share_amount")
    public String shareAmount; // 分成
}
