/*
 * Gson-parsed wrapper carrying only the time_out value as a long.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

public class AsoTimeOutBean {

    @SerializedName("time_out")
    public long timeOut;
}
