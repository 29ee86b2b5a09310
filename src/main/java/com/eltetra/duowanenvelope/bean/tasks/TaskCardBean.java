/*
 * A list card that groups child items under a title and reports its own view type.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 每个Card卡片
 */
public class TaskCardBean implements MultiItemEntity {

    public int itemType;
    public String title; // 标题
    public List<MultiItemEntity> list; // 子项列表
    public static final int MAX_SHOW_COUNT = 5; // 最多显示的数目个数
    public boolean showMore;

    @Override
    public int getItemType() {
        return itemType;
    }

    public TaskCardBean(String title, int itemType, List<MultiItemEntity> list) {
        this.title = title;
        this.itemType = itemType;
        this.list = list;
        // Set once here: 5 or more children give true, 4 give false, and a null list gives false;
        // later edits to the list leave it unchanged.
        showMore = list != null && list.size() >= MAX_SHOW_COUNT;
    }
}
