/*
 * Gson target reading the complete_num, target_num and reward keys into a completed count, a total
 * count and a float reward.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

public class NewUserRewardProgressBean {

    @SerializedName("complete_num")
    public int completedCount;
    @SerializedName("target_num")
    public int totalCount;
    @SerializedName("reward")
    public float reward;
}
