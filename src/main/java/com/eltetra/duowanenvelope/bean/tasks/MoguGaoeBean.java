/*
 * Wraps a ClientSampleTaskData as a list entry whose view type is always TYPE_ITEM_GAOE_MOGU, for
 * a multi-type adapter.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;

import java.io.Serializable;

public class MoguGaoeBean implements MultiItemEntity, Serializable {

    public static final long serialVersionUID = 4367797916936228720L;

    /**
     * Java serialization of this bean also needs this wrapped object to be Serializable.
     */
    public ClientSampleTaskData data;

    public MoguGaoeBean(ClientSampleTaskData _data) {
        this.data = _data;
    }

    @Override
    public int getItemType() {
        return TaskType.TYPE_ITEM_GAOE_MOGU;
    }
}
