package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * 活动奖励
 */
public class ActionConfigBean {
    /**
     * 活动包活动，任务包任务
     */
    @SerializedName("reward_amount")
    public String rewardAmount;

}
