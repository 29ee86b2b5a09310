/*
 * Wraps the FAQ list under the "faq" key, which stays null when that key is absent.
 */
package com.eltetra.duowanenvelope.bean.response

import com.google.gson.annotations.SerializedName

class RspCommonFAQ {
    @SerializedName("faq")
    var faq: MutableList<CommonQues>? = null
}
