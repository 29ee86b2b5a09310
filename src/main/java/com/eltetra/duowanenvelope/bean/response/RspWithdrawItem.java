/*
 * Gson-mapped withdrawal option with its amount, fee, limits, tag and time fields.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class RspWithdrawItem {

    @SerializedName("id")
    public int id;
    @SerializedName("amount")
    public int amount;
    /**
     * fee is a float while amount is an int, so fractional fees in the JSON are kept.
     */
    @SerializedName("fee")
    public float fee;
    @SerializedName("only_newer")
    public String only_newer;
    @SerializedName("status")
    public String status;
    @SerializedName("created_at")
    public String created_at;
    @SerializedName("updated_at")
    public String updated_at;
    @SerializedName("tag")
    public String tag;
    @SerializedName("limit_count")
    public int limit_count;
}
