/*
 * Four lists of CPA task entries keyed by their JSON names; a list missing from the response stays
 * null.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CpaListBean {

    @SerializedName("reviewing")
    public List<CpaBean> reviewing;

    @SerializedName("processing")
    public List<CpaBean> processing;

    @SerializedName("pending")
    public List<CpaBean> pending;

    @SerializedName("available")
    public List<CpaBean> available;
}
