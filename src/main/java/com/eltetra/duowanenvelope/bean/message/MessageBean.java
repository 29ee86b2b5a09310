/*
 * A Gson-mapped message record. Each field is bound to its snake_case JSON key through
 * @SerializedName. Every value is kept as a String, including the amounts, the fee, the payment
 * type and the time, so callers must parse them themselves.
 */
package com.eltetra.duowanenvelope.bean.message;

import com.google.gson.annotations.SerializedName;

public class MessageBean {

    /**
     * 信息
     */
    @SerializedName("message")
    public String message;

    /**
     * 状态
     */
    @SerializedName("status")
    public String status;

    /**
     * "fail_reason": 失败原因
     */
    @SerializedName("fail_reason")
    public String failReason;

    /**
     * 创建时间
     */
    @SerializedName("created_at")
    public String createdAt;

    /**
     * 实际金额
     */
    @SerializedName("actual_amount")
    public String actualAmount;

    /**
     *  "fee": 费用
     */
    @SerializedName("fee")
    public String fee;

    /**
     * 支付方式
     */
    @SerializedName("payment_type")
    public String paymentType;

}
