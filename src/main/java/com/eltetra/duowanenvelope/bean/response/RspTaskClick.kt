/*
 * Task click reply; timeOut is read from either "time_out" or "timeOut" and defaults to 0.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

class RspTaskClick : RspBaseTaskAPI() {
    @SerializedName(value = "time_out", alternate = ["timeOut"])
    var timeOut:Long = 0L

}
