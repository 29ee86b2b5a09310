/*
 * Two counts, today's and the total, which Gson reads as strings and not as numbers.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class StudentCountBean {

    @SerializedName("today_count")
    public String todayCount;
    @SerializedName("total_count")
    public String totalCount;
}
