/*
 * Gson-parsed reward reply; every field is a string, including currency_type, which CpaBean reads
 * as an int.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

public class CpaRewardBean {
    /**
     * order : 18408_40330
     * reward : 0.80
     */

    @SerializedName("order")
    public String order;

    @SerializedName("reward")
    public String reward;

    @SerializedName("currency")
    public String currency;

    @SerializedName("currency_type")
    public String currency_type;
}
