/*
 * Holds one ASO task as Gson reads it from JSON, along with the list row type that the adapter
 * library's multi-type lists read through getItemType. The nested keyword, screenshot and step
 * configs stay null when their keys are absent. Tasks built in code use either the no-argument
 * constructor or the four-field one.
 */
package com.eltetra.duowanenvelope.bean.tasks

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class AsoTaskItem:MultiItemEntity {
    /**
     * 任务id
     */
    @SerializedName("axid")
    var id: String = ""
    /**
     * app图标
     */
    @SerializedName("icon")
    var icon: String = ""
    /**
     * App名
     */
    @SerializedName("name")
    var name: String = ""
    /**
     * 任务执行中的提示
     */
    @SerializedName("tips")
    var tips: String = ""
    /**
     * 注意事项
     */
    @SerializedName("precautions")
    var precautions: String = ""
    /**
     * app包名
     */
    @SerializedName("pn")
    var pn: String = ""
    /**
     * 任务状态
     */
    @SerializedName("status")
    var status = 0
    /**
     * 任务奖励
     */
    @SerializedName("reward")
    var reward = 0.0
    /**
     * 保底金额
     */
    @SerializedName("margin")
    var margin = 0
    /**
     * 任务开始时间
     */
    @SerializedName("start_time")
    var startTime: Long = 0
    /**
     * 任务超时时间
     */
    @SerializedName("timeout")
    var taskTimeout : Long = 0
    /**
     * 停留时间，单位：秒
     */
    @SerializedName("play_time")
    var playTimeS = 0

    /**
     * 任务截图配置
     */
    @SerializedName("screen_shot")
     var screenShotConfig : ScreenShotConfig? = null

    @SerializedName("keyword")
    var keyword : AsoKeywordConfig? = null

    @SerializedName("step_infos")
     var stepList: List<StepItem>? = null

    /**
     * 列表项类型
     */
    @SerializedName("itemType")
    var itemTypeValue: Int? = TaskType.TYPE_ITEM_ASO

    constructor()
    /**
     * Sets only status, name, tips and reward, so id and pn stay empty and the nested configs stay
     * null.
     */
    constructor(status: Int, name: String, tips: String, reward: Double){
        this.name = name
        this.status = status
        this.tips = tips
        this.reward = reward
    }

    /**
     * Requires itemTypeValue to be non-null; if it is null, this throws NullPointerException.
     */
    override fun getItemType(): Int = itemTypeValue!!

    /**
     * Lets code switch a task to another row type after it has been parsed or built.
     */
    fun setItemType(i: Int) {
        itemTypeValue = i
    }


}
