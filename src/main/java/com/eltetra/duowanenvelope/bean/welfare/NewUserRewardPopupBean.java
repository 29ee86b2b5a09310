/*
 * Gson target that reads the JSON amount key into a float reward.
 */
package com.eltetra.duowanenvelope.bean.welfare;

import com.google.gson.annotations.SerializedName;

public class NewUserRewardPopupBean {

    @SerializedName("amount")
    public float reward;
}
