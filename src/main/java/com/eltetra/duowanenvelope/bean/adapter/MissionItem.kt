/*
 * Gson-mapped mission record: six fields come from JSON keys, while date and timeLabel are
 * transient, so Gson skips them and other code must set them before they are read.
 */
package com.eltetra.duowanenvelope.bean.adapter

import com.google.gson.annotations.SerializedName

import java.util.Date

class MissionItem {

    @SerializedName("type")
    var typeCode : Int = 0

    /**
     * Reading any lateinit field whose key was missing or never assigned throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("type_name")
    lateinit var typeName : String

    @SerializedName("amount")
    lateinit var amount : String

    @SerializedName("icon_url")
    lateinit var iconUrl : String

    @SerializedName("finished_at")
    lateinit var finishedAt : String

    @SerializedName("tips")
    lateinit var tips : String

    @Transient
    lateinit var date : Date

    @Transient
    lateinit var timeLabel : String

}
