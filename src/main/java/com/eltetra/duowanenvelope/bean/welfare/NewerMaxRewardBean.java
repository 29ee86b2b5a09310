/*
 * Gson target holding the reward key as an unparsed string.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

public class NewerMaxRewardBean {

    @SerializedName("reward")
    public String reward;
}
