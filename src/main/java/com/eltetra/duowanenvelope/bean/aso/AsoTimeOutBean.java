package com.eltetra.duowanenvelope.bean.aso;

import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for a single time_out value.
 */
public class AsoTimeOutBean {
    @SerializedName("time_out")
    public long timeOut;
}
