/*
 * Maps an Alipay account, the account name and a verification code to the JSON keys
 * alipay_account, alipay_name and verify_code.
 */
package com.eltetra.duowanenvelope.bean.request;

import com.google.gson.annotations.SerializedName;

public class ReqAlipayMessBean {

    @SerializedName("alipay_account")
    public String alipayAccount;
    @SerializedName("alipay_name")
    public String alipayName;
    @SerializedName("verify_code")
    public String verifyCode;

}
