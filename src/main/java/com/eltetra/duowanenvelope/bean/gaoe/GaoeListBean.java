/*
 * Groups task rows into four lists, one for each of the JSON keys available, pending, reviewing
 * and processing. A key missing from the JSON leaves its list null, not empty.
 */
package com.eltetra.duowanenvelope.bean.gaoe;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Desc  ${高额插屏对象}
 */
public class GaoeListBean {

    @SerializedName("available")
    public List<GaoeBean> available;
    @SerializedName("pending")
    public List<GaoeBean> pending;
    @SerializedName("reviewing")
    public List<GaoeBean> reviewing;
    @SerializedName("processing")
    public List<GaoeBean> processing;

}
