/*
 * Maps the reply to an apply request, taking only the JSON key time_out into a long field.
 */
package com.eltetra.duowanenvelope.bean.gaoe;

import com.google.gson.annotations.SerializedName;

/**
 * Desc  ${申请高额插屏}
 */
public class GaoeApplyResBean {

    @SerializedName("time_out")
    public long timeOut;
}
