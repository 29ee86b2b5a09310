/*
 * Gson-parsed reward reply; order and reward are both kept as plain strings, not numbers.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

public class AsoRewardBean {

    /**
     * order : xxx
     * reward : xxx
     */

    @SerializedName("order")
    public String order;
    @SerializedName("reward")
    public String reward;

}
