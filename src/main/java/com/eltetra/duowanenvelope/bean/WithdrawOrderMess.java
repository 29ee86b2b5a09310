/*
 * Gson-mapped record of one withdrawal order: @SerializedName maps the server's snake_case keys
 * onto the camelCase fields, while id, amount, type and status are read under their own names.
 * Amount and the type and status codes are ints.
 */
package com.eltetra.duowanenvelope.bean;

import com.google.gson.annotations.SerializedName;

public class WithdrawOrderMess {

    public String id;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("order_number")
    public String orderNumber;
    public int amount;
    public int type;
    public int status;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("payment_account")
    public String paymentAccount;
    @SerializedName("payment_name")
    public String paymentName;
    @SerializedName("fail_reason")
    public String failReason;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;

}
