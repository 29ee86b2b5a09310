/*
 * One day of the sign-in list: ordinal, rewards, status and continuation count, plus a status test
 * and a JSON dump.
 */
package com.eltetra.duowanenvelope.bean.sign;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignListV2Bean {
    @SerializedName("ordinal")
    public int ordinal; // 第几天
    @SerializedName("list")
    public List<SignRewardBean> list; // 奖励

    @SerializedName("sign_in_status")
    public int signInStatus; // 签到状态
    @SerializedName("sign_in_continuation")
    public int signInContinuation;

    /**
     * 签到状态，0尚未签到，1已经签到。
     */
    public static final int STATUS_NONE = 0;
    /**
     * 点击领取
     */
    public static final int STATUS_CLICK = 1;
    /**
     * 观看广告领取双倍收益
     */
    public static final int STATUS_MULTIPLE = 2;


    /**
     * 是否已经签到了
     */
    public boolean isSigned(){
        // Any status of 1 or more counts as signed, so both STATUS_CLICK and STATUS_MULTIPLE
        // return true, and 0 returns false.
        return signInStatus >= 1;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
