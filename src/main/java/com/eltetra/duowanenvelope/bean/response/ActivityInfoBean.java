/*
 * Gson model of one activity: name, platform code, start and end times, reward configs and share
 * settings, each filled from the JSON key in its annotation.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页活动
 */
public class ActivityInfoBean {
    @SerializedName("name")
    public String name;
    /**
     * Read from the "sys" key as an int.
     */
    @SerializedName("sys")
    public int platform;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("action_config")
    public List<ActionConfigBean> actionConfigBeans;

    /**
     * 活动 - 分成比例
     */
    @SerializedName("cps_val_split")
    public String ratio;

    /**
     * 活动 - 封顶
     */
    @SerializedName("cps_max_reward")
    public String maxReward;
}
