/*
 * Sign-in progress entry holding reward, day ordinal, reward type, status, multiple and ids, with
 * a toJson helper.
 */
package com.eltetra.duowanenvelope.bean.sign;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SignProgressV2Bean {

    /**
     * reward : 10
     * ordinal : 3
     * multi_reward : 10
     * status : 0
     */

    public int id;
    @SerializedName("reward")
    public String reward;
    @SerializedName("ordinal")
    public int ordinal;


    @SerializedName("reward_type") // 奖励类型，10阅读币，20现金币，30金币
    public int reward_type;
    @SerializedName("status")
    public int status; // 状态，10观看视频领取30金币，20观看视频领取1元现金币

    @SerializedName("multi_reward")
    public int multiReward; // 多倍领取
    /**
     * Like id above, this has no annotation, so Gson reads and writes it under the key user_id.
     */
    public int user_id;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
