/*
 * Friend totals from the server; all three are Strings, and Gson's String adapter also accepts the
 * numeric values shown in the sample.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class FriendCountBean {

    /**
     * total_count : 0
     * today_count : 0
     * total_earn : 0
     */

    @SerializedName("total_count")
    public String totalCount;
    @SerializedName("today_count")
    public String todayCount;
    @SerializedName("total_earn")
    public String totalEarn;
}
