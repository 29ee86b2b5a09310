/*
 * Gson-mapped response whose property initializers supply defaults when the JSON omits
 * allow_number or fee.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.bean.CommonString

class RspWithdrawalConfig {
    @SerializedName("allow_number")
    var step: List<Int> = CommonString.defultAllowNumberList

    @SerializedName("fee")
    var fee: Float = 0.5f
}
