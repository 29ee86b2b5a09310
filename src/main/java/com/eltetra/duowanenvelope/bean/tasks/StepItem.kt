/*
 * Gson reads one task step, with its index, action code, button text, tips and demo picture list;
 * companion constants name the action and view codes.
 */
package com.eltetra.duowanenvelope.bean.tasks

import com.google.gson.annotations.SerializedName

class StepItem {
    @SerializedName("index")
    var index = 0

    /**
     * 步骤对应动作
     */
    @SerializedName("act")
    var actionType = 0

    /**
     * Accepts either btn or Btn as the JSON key for the button text.
     */
    @SerializedName(value = "btn", alternate = ["Btn"])
    var btnText: String = ""

    @SerializedName("tips")
    var tips: String = ""

    @SerializedName("pics")
    var demos: List<String> = ArrayList()

    /**
     * Marked transient so Gson skips it; it stays VIEW_TYPE_NORMAL until code sets it.
     */
    @Transient
    var viewType = VIEW_TYPE_NORMAL

    companion object {
        /**
         * action type
         */
        val ACTION_TYPE_INSTALL = 3 //安装apk
        val ACTION_TYPE_OPEN = 4 //打开app
        // 上传截图
        val ACTION_TYPE_UPLOAD_PIC = 300

        /**
         * view type
         */
        val VIEW_TYPE_NORMAL = 0
        val VIEW_TYPE_WITH_KEYWORD = 1
        val VIEW_TYPE_PRECAUTIONS = 2
        val VIEW_TYPE_WITH_UPLOAD_SCREENSHOT = 3
    }
}
