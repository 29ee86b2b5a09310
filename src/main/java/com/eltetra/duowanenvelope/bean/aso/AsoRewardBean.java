package com.eltetra.duowanenvelope.bean.aso;

import com.google.gson.annotations.SerializedName;

/**
 * Reward result kept as two strings: reward and order.
 */
public class AsoRewardBean {

    @SerializedName("reward")
    public String reward;
    @SerializedName("order")
    public String order;
}
