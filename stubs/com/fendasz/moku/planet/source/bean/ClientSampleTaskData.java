// Stand-in for the Moku (蘑菇星球) SDK, which no registry serves: one task of the task list, as
// the stand-in server (stubs/server/MokuApi.java) sends it.
package com.fendasz.moku.planet.source.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClientSampleTaskData implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("task_data_id")
    private Integer taskDataId;
    @SerializedName("show_name")
    private String showName;
    @SerializedName("reward")
    private String reward;
    @SerializedName("remaining_num")
    private int remainingNum;
    @SerializedName("description")
    private String description;

    public Integer getTaskDataId() {
        return taskDataId;
    }

    public String getShowName() {
        return showName;
    }

    /** The reward in yuan, as text. */
    public String getReward() {
        return reward;
    }

    public int getRemainingNum() {
        return remainingNum;
    }

    public String getDescription() {
        return description;
    }
}
