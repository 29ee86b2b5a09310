package com.eltetra.duowanenvelope.bean.aso;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson container that splits AsoBean entries into four status lists; a list whose key is absent
 * stays null.
 */
public class AsoListBean {

    @SerializedName("available")
    public List<AsoBean> available;
    @SerializedName("pending")
    public List<AsoBean> pending;
    @SerializedName("processing")
    public List<AsoBean> processing;
    @SerializedName("reviewing")
    public List<AsoBean> reviewing;


}
