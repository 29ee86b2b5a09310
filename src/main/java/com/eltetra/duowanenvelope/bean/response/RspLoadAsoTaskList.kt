/*
 * Gson fills these two lists from the task-list response; each stays null if its JSON key is
 * absent.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.bean.tasks.AsoTaskItem
import com.eltetra.duowanenvelope.bean.tasks.MarketConfig

class RspLoadAsoTaskList {
    @SerializedName("market_configs")
    var marketConfigs: List<MarketConfig>? = null

    @SerializedName("tasks")
    var tasks: List<AsoTaskItem>? = null
}
