/*
 * One sub-task of a CPA task, parsed by Gson from the step or task_seqs map. Its price is added
 * into the totals of CpaBean and CpaDetailBean, and a positive playTime overrides the task-level
 * playTime in CpaDetailBean.getCurPlayTime. It is Serializable so that CpaBean can write it into a
 * Parcel.
 */
package com.eltetra.duowanenvelope.bean.orion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskSeqBean implements Serializable {

    /**
     * day : 1
     * play_time : 600
     * task_status : 1
     * price : 0.5
     * currency : 红包
     * label : 赚到0.50元
     * current : 1
     * currency_type : 1
     */

    @SerializedName("day")
    public int day;

    @SerializedName("play_time")
    public int playTime;

    @SerializedName("task_status")
    public int taskStatus;

    @SerializedName("price")
    public float price;

    @SerializedName("currency")
    public String currency;

    @SerializedName("label")
    public String label;

    @SerializedName("current")
    public int current;

    @SerializedName("currency_type")
    public int currencyType;

    public static final long serialVersionUID = -2271501257343270769L;
}
