/*
 * Holds one list row for a multi-type adapter: a numeric item type plus its text content.
 */
package com.eltetra.duowanenvelope.bean.cpx;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StepBean implements MultiItemEntity {
    /**
     * 条目类型
     */
    public int itemType;


    /**
     * 内容
     */
    public String content;

    /**
     * The type passed here is what getItemType returns, so it picks which layout the adapter uses
     * for this row.
     */
    public StepBean(int type, String content) {
        this.content = content;
        itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
