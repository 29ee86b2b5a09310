/*
 * Balance and today's earnings for one account type; the static TYPE_READ value is left out of the
 * Gson mapping.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class GoldCoinAccountTypeBean {
    public static final int TYPE_READ = 10;

    /**
     * balance : 0
     * today_earn : 0
     */

    @SerializedName("balance")
    public int balance;
    @SerializedName("today_earn")
    public int todayEarn;
}
