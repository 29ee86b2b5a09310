/*
 * List item for a task row, with text, image, type and reward read from annotated JSON keys.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class NewerTaskBean implements MultiItemEntity {

    /**
     * getItemType returns this field, which is 80 unless reassigned; the JSON type key goes to
     * contentType instead.
     */
    public int itemType = 80;
    public int iconResId; // 图标

    @SerializedName("img")
    public String img; // 图片

    @SerializedName("type")
    public int contentType;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String tips;
    @SerializedName("price")
    public String reward;

    @Override
    public int getItemType() {
        return itemType;
    }
}
