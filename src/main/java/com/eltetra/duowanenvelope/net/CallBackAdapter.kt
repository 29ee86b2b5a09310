/*
 * Gives every listener callback an empty body, so subclasses override only the events they need.
 */
package com.eltetra.duowanenvelope.net

import java.io.IOException

import okhttp3.Call

open class CallBackAdapter : BaseCallback.BaseCallbackListenter {
     override fun onFailes(call: Call, e: IOException) {
    }

    override fun onRespones(call: Call, string: String) {
    }

    override fun onResponeNoData(call: Call) {
    }

}
