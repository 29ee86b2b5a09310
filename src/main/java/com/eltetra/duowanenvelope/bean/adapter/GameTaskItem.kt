/*
 * Gson-mapped game task entry for a multi-type list adapter; every field starts at zero or an
 * empty string, so keys absent from the JSON keep those defaults.
 */
package com.eltetra.duowanenvelope.bean.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class GameTaskItem : MultiItemEntity {

    /**
     * Always reports view type 80, which the adapter uses to pick this item's layout.
     */
    override fun getItemType(): Int = 80

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("logo")
    var iconUrl: String = ""

    @SerializedName("name")
    var title: String = ""

    @SerializedName("sub_title")
    var subTitle: String = ""

    @SerializedName("tips")
    var tips: String = ""

    @SerializedName("url")
    var url: String = ""

}
