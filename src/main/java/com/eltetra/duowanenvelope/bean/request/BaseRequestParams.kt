/*
 * Turns any subclass into a JSONObject by Gson-serializing it, so SerializedName keys apply.
 */
package com.eltetra.duowanenvelope.bean.request

import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

open  class BaseRequestParams {
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        return JSONObject(Gson().toJson(this))
    }
}
