/*
 * Turns OkHttp responses into three listener events: failure, data, or no data. onResponse
 * requires the HTTP code to equal CommonString.netSuccCode and the parsed CommonRespone code to
 * equal CommonString.dataSuccCode. When both match, the data field is re-serialized to JSON and
 * passed on, unless that text is empty or the literal null, which becomes onResponeNoData instead.
 * Every failure path goes through onFailure, which posts the listener call to the main looper.
 */
package com.eltetra.duowanenvelope.net

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.CommonString
import com.eltetra.duowanenvelope.bean.response.CommonRespone
import com.eltetra.duowanenvelope.util.JsonUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class BaseCallback(val listenter: BaseCallbackListenter) : Callback {
    var callbackListenter: BaseCallbackListenter
    /**
     * Main-looper handler, so onFailes runs on the UI thread rather than on the OkHttp thread that
     * reported the failure.
     */
    val mMainHandler = Handler(Looper.getMainLooper())

    override fun onFailure(call: Call, e: IOException) {
        mMainHandler.post {
            callbackListenter.onFailes(call, e)
            Log.e("网络请求", "请求失败：" + e.message)
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        if (response.code() == CommonString.netSuccCode && response.body() != null) {
            // string() consumes and closes the body, so it can be read only once; the text is kept
            // here for both logging and parsing.
            val responseString = response.body()!!.string()
            Log.e("网络请求", "：" + responseString)
            try {
                val respone = JsonUtil.instance.fromJson(responseString,
                        CommonRespone::class.java!!)

                if (!TextUtils.isEmpty(responseString) && respone.code == CommonString.dataSuccCode) {
                    val commonJson = JsonUtil.instance.toJson(respone.data)
                    DuowanApp.handler.post {
                        if (!TextUtils.isEmpty(commonJson) && !"null".equals(commonJson, ignoreCase = true)) {
                            callbackListenter.onRespones(call, commonJson!!)
                        } else {
                            callbackListenter.onResponeNoData(call)
                        }
                        Log.e("网络请求", "请求成功：" + responseString)
                    }
                } else {
                    Log.e("网络请求", ("请求失败：response.code() == " + response.code()
                            + "::::::::::::::::: data code = " + respone.code + "::::::: data message = " + respone.message))
                    // Routes a server-side error code through onFailure, so the listener sees it
                    // like a network error, carrying the server's message as the exception text.
                    onFailure(call, IOException(respone.message.toString() + ""))

                }
            } catch (e: Exception) {
                // Any exception thrown while parsing or reading fields above is turned into an
                // IOException and reported through onFailure instead of reaching OkHttp.
                onFailure(call, IOException("数据解析异常"))

            }

        } else {
            Log.e("网络请求", ("请求失败：response.code() == " + response.code()
                    + " ||  response.body() == NULL"))
            // Closes the body to release the connection before reporting the failure.
            response.body()?.close()
            onFailure(call, IOException("请求失败 : 网络请求返回异常"))

        }
    }

    interface BaseCallbackListenter {
        fun onFailes(call: Call, e: IOException)

        fun onRespones(call: Call, string: String)

        /**
         * 网络请求虽然成功，但是返回的数据字段为空。
         */
        fun onResponeNoData(call: Call)
    }

    init {
        this.callbackListenter = listenter
    }
}
