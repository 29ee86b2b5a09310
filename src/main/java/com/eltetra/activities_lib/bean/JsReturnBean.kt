package com.eltetra.activities_lib.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A handler's answer to the page, in the bridge's one-letter keys: "a" an acknowledgement,
 * "c" a result code, "d" whether the action succeeded.
 */
class JsReturnBean private constructor(
    @SerializedName("a") val ack: String?,
    @SerializedName("c") val code: Int?,
    @SerializedName("d") val result: Boolean?
) {
    constructor(ack: String) : this(ack, null, null)
    constructor(result: Boolean) : this(null, 0, result)
    constructor(code: Int) : this(null, code, null)

    fun toJson(): String = Gson().toJson(this)
}
