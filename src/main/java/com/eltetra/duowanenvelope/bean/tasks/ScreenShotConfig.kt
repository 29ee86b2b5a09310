/*
 * Gson reads whether a task needs screenshots and how many; the defaults are off and zero.
 */
package com.eltetra.duowanenvelope.bean.tasks

import com.google.gson.annotations.SerializedName

class ScreenShotConfig {
    /**
     * 是否需要截图
     */
    @SerializedName("enable")
    var isUseScreenShot = false

    /**
     * 需要几张任务截图
     */
    @SerializedName("number")
    var screenShotNumbers = 0
}
