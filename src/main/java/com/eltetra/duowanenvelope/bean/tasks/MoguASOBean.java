/*
 * Wraps a ClientSampleTaskData so a multi-type list adapter can show it under the
 * TYPE_ITEM_ASO_MOGU view type.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;

import java.io.Serializable;

public class MoguASOBean implements MultiItemEntity, Serializable {

    public static final long serialVersionUID = 4367797916936228720L;

    /**
     * Java serialization of this bean also needs this object to be Serializable.
     */
    public ClientSampleTaskData data;

    public MoguASOBean(ClientSampleTaskData bean) {
        this.data = bean;
    }

    @Override
    public int getItemType() {
        return TaskType.TYPE_ITEM_ASO_MOGU;
    }
}
