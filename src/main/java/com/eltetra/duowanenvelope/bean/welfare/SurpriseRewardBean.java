/*
 * Gson target keeping the reward key as a plain string.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

public class SurpriseRewardBean {

    @SerializedName("reward")
    public String reward;

}
