/*
 * Wraps the game task items found under "list"; the list is null until Gson fills it.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem

class RspGameTaskConfig {
    @SerializedName("list")
    var list:MutableList<GameTaskItem>?=null
}
