/*
 * One page of missions taken from a paged JSON reply, with the page numbers, the page size, the
 * total count and the items.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.adapter.MissionItem;

import java.util.List;

public class Mission {

    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("last_page")
    public int lastPage;
    @SerializedName("per_page")
    public int perPage;
    public int total;
    /**
     * The items are MissionItem objects, so each element of the JSON data array is bound through
     * that class.
     */
    public List<MissionItem> data;
}
