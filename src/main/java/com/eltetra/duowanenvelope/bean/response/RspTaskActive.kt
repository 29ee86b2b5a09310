/*
 * Result of activating a task; result defaults to 1 and upload_url to an empty string.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

class RspTaskActive {
    @SerializedName("result") var result = 1
    @SerializedName("upload_url") var upload_url: String = ""
}
