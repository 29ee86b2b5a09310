/*
 * One reward of a sign-in day: name, amount as a String, type code, two int markers and the day
 * ordinal.
 */
package com.eltetra.duowanenvelope.bean.sign;

import com.google.gson.annotations.SerializedName;

public class SignRewardBean {
    @SerializedName("name")
    public String name; // 名称
    @SerializedName("reward")
    public String reward; // 奖励，数量
    @SerializedName("reward_type") // 10阅读币10000保底；30金币
    public int rewardType; // 保底券
    /**
     * Held as an int, so tests compare numbers.
     */
    @SerializedName("reward_multiple")
    public int rewardMultiple; // 是否是双倍奖励
    @SerializedName("is_extra_reward")
    public int isExtraReward; // 额外计算
    @SerializedName("ordinal")
    public int ordinal; // 第几天
}
