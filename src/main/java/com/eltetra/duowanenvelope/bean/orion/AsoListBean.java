/*
 * Four lists of ASO task entries keyed by their JSON names; a list missing from the response stays
 * null.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AsoListBean {

    @SerializedName("reviewing")
    public List<AsoBean> reviewing;

    @SerializedName("processing")
    public List<AsoBean> processing;

    @SerializedName("pending")
    public List<AsoBean> pending;

    @SerializedName("available")
    public List<AsoBean> available;

}
