/*
 * Gson maps a task's keyword settings onto these fields; absent keys keep the defaults: disabled,
 * empty strings and rank zero.
 */
package com.eltetra.duowanenvelope.bean.tasks

import com.google.gson.annotations.SerializedName

class AsoKeywordConfig {
    /**
     * 是否启用关键词
     */
    @SerializedName("enable")
    var enable = false

    /**
     * 用于搜索关键字相关限制
     */
    // app搜索页 包名
    @SerializedName("mpn")
    var marketPackageName = ""

    // 关键词
    @SerializedName("k")
    var keyword = ""

    // 排名
    @SerializedName("kr")
    var rank = 0
}
