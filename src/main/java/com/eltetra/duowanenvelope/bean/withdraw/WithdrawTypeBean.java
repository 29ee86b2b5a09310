/*
 * Gson target listing the integer payment types the server reports as supported for withdrawal.
 */
package com.eltetra.duowanenvelope.bean.withdraw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提现配置
 */
public class WithdrawTypeBean {

    @SerializedName("withdraw_support_payment_type")
    public List<Integer> paymentType;
}
