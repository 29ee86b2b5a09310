/*
 * One page of withdrawal records taken from a paged JSON reply, with the page numbers, the page
 * size, the total count and the WithdrawInfo items.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawRecord {

    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("last_page")
    public int lastPage;
    @SerializedName("per_page")
    public int perPage;
    public int total;
    public List<WithdrawInfo> data;
}
