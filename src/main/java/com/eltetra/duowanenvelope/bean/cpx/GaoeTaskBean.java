/*
 * Task list item parsed by Gson and shown in a multi-type list adapter, which calls getItemType to
 * choose the layout. itemType defaults to TYPE_ITEM_GAOE and can be changed with setItemType.
 * status holds one of the STATUS_ codes, which go up in steps of 10 from 0 to 50.
 */
package com.eltetra.duowanenvelope.bean.cpx;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.tasks.TaskType;

import java.io.Serializable;

public class GaoeTaskBean implements MultiItemEntity, Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("logo")
    public String logo;
    @SerializedName("name")
    public String name;
    @SerializedName("award")
    public double award;
    @SerializedName("unit")
    public String unit;
    @SerializedName("type")
    public String type;
    @SerializedName("guide")
    public String guide;
    /**
     * Compared with the STATUS_ constants below: 0 claimable, 10 in progress, 20 under review, 30
     * done and unclaimed, 40 abandoned, 50 failed review.
     */
    @SerializedName("status")
    public int status;
    //任务的截至时间（时间戳）
    @SerializedName("expire_time")
    public long expireTime = 0;
    @SerializedName("start_date")
    public long startDate;//任务开始日期
    @SerializedName("end_date")
    public long endDate;//任务结束日期

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    public static final long serialVersionUID = -8699027991903208128L;

    //--------------------------------
    //可领取
    public static final int STATUS_ENABLE = 0;
    //进行中
    public static final int STATUS_ONGOING = 10;
    //审核中
    public static final int STATUS_AUDITING = 20;
    //完成待领取
    public static final int STATUS_STATUS_PRIZED = 30;
    //已放弃
    public static final int STATUS_ABANDON = 40;
    //审核失败
    public static final int STATUS_AUDITING_FAIL = 50;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Without an annotation Gson matches this field by its own name, so it keeps the default
     * unless the JSON has an itemType key.
     */
    public int itemType = TaskType.TYPE_ITEM_GAOE;
}
