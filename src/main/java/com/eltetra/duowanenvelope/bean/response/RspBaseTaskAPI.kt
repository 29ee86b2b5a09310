/*
 * Base for task responses: result starts as RESULT_FAILED, so only an explicit 0 from the server
 * counts as success.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

open class RspBaseTaskAPI {
    @SerializedName("result")
    var result:Int = RESULT_FAILED
    companion object{
        val RESULT_SUCCESS=0x00
        var RESULT_FAILED=0x01
        var RESULT_EXCEPTION=0x02
    }
}
