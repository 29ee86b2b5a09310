/*
 * Gold coin account from the server: identifiers as Strings, balances and today's earnings as
 * ints, and a rule string that stays null when the JSON sends null.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class GoldCoinAccountBean {

    /**
     * user_id : 1
     * currency_id : 1
     * balance : 0
     * history_balance : 0
     * rule : null
     * today_earn : 0
     */

    @SerializedName("currency_id")
    public String currency_id;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("balance")
    public int balance;
    @SerializedName("history_balance")
    public int totalBalance;
    @SerializedName("rule")
    public String rule;
    @SerializedName("today_earn")
    public int todayEarn;
}
