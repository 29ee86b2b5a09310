/*
 * Wraps one AddFansAd as a list row; every instance reports TYPE_ITEM_FANS, so a multi-type list
 * adapter shows it with the fans-task row type.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import ebz.lsds.qamj.os.df.AddFansAd;

import java.io.Serializable;

public class FansTaskBean implements MultiItemEntity, Serializable {

    public static final long serialVersionUID = -9207367888267616226L;
    public AddFansAd addFansAd;

    public FansTaskBean(AddFansAd addFansAd) {
        this.addFansAd = addFansAd;
    }

    @Override
    public int getItemType() {
        return TaskType.TYPE_ITEM_FANS;
    }
}
