/*
 * Maps one task row from JSON through Gson's SerializedName keys and also acts as a
 * MultiItemEntity, so a list adapter can render it by its item type.
 */
package com.eltetra.duowanenvelope.bean.gaoe;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.tasks.TaskType;

/**
 * Desc  ${高额插屏}
 */
public class GaoeBean implements MultiItemEntity{


    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("platform")
    public String platform;
    @SerializedName("slogan")
    public String slogan;
    @SerializedName("reward")
    public double reward;
    @SerializedName("margin")
    public String margin;
    @SerializedName("time_out")
    public long timeOut;
    @SerializedName("adkey")
    public String adkey;
    @SerializedName("status")
    public int status;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("reward_time")
    public int rewardTime;
    @SerializedName("apply_time")
    public int applyTime;
    /**
     * Has no SerializedName, so it is not one of the mapped server keys. Gson calls the
     * no-argument constructor, so this default survives parsing when the JSON has no itemType key.
     */
    public int itemType = TaskType.TYPE_ITEM_GAOE;


    public GaoeBean() {
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }




}
