package com.eltetra.duowanenvelope.bean.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a withdrawal. amount is a boxed Float, so it can be left null. paymentType
 * starts at 1 unless it is changed before sending.
 */
public class WithdrawBean {
    public Float amount;
    public int code;
    @SerializedName("alipay_account")
    public String alipayAccount;
    @SerializedName("payment_type")
    public int paymentType = 1;
}
