/*
 * Gson-mapped withdrawal record that can also be built locally. getPayment turns the payment type
 * code into display text.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WithdrawInfo {
    public WithdrawInfo() {
    }

    /**
     * Sets six fields. payment, paymentName, fee, statusText, showTime and date are left at their
     * defaults.
     */
    public WithdrawInfo(float actualAmount, int status, String failReason, String createdAt, int paymentType, String message) {
        this.actualAmount = actualAmount;
        this.status = status;
        this.failReason = failReason;
        this.createdAt = createdAt;
        this.paymentType = paymentType;
        this.message = message;
    }

    @SerializedName("actual_amount")
    public float actualAmount = 0;
    public int status = 0;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("payment_type")
    public int paymentType = 1;
    public String message;
    @SerializedName("fail_reason")
    public String failReason;
    public String payment;
    @SerializedName("payment_name")
    public String paymentName;
    public float fee;
    @SerializedName("status_text")
    public String statusText;
    public String showTime;
    public Date date;

    /**
     * Type 1 stores and returns the Alipay withdrawal label and type 2 the WeChat one. Any other
     * code leaves payment as it was, which may be null or a value from JSON.
     */
    public String getPayment() {
        switch (paymentType) {
            case 1:
                payment = "支付宝提现";
                break;
            case 2:
                payment = "微信提现";
                break;
            default:
                break;
        }
        return payment;
    }
}
