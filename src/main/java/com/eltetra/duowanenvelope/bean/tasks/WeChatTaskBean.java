/*
 * Wraps one AdData as a list row; every instance reports TYPE_ITEM_XCX, the same row type that the
 * mini program card from TaskConsBean uses.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.drabevia.sdk.mdsdk.common.AdData;

import java.io.Serializable;

public class WeChatTaskBean implements MultiItemEntity, Serializable {

    public static final long serialVersionUID = 3501200214204742899L;
    public AdData adData;

    public WeChatTaskBean(AdData adData) {
        this.adData = adData;
    }

    @Override
    public int getItemType() {
        return TaskType.TYPE_ITEM_XCX;
    }
}
