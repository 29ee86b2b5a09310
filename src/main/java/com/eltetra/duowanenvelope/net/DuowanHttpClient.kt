/*
 * Wraps one shared OkHttpClient with an 8-second connect timeout behind a lazily built singleton.
 * It offers helpers that build GET, form, JSON, file and multipart requests and enqueue them
 * asynchronously. Several helpers add an Authorization header taken from the stored login token
 * and throw through !! if that token is null. Most helpers pass the raw OkHttp Callback straight
 * through. The DwCallback variants go through myEnqueue, which collapses transport errors and
 * non-200 server codes into a single onFail event.
 */
package com.eltetra.duowanenvelope.net

import android.text.TextUtils
import android.util.Log

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.CommonRespone
import com.eltetra.duowanenvelope.bean.user.LoginToken
import com.eltetra.duowanenvelope.manager.UserManager
import com.eltetra.duowanenvelope.net.DWCallback.DwCallback
import com.eltetra.duowanenvelope.util.ImageUtil
import com.eltetra.duowanenvelope.util.JsonUtilJava

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class DuowanHttpClient private constructor() {


    /**
     * Read once from UserManager when the singleton is first built; the !! uses below throw if it
     * is still null at call time.
     */
    var token: LoginToken? = UserManager.getInstance(DuowanApp.applicationContext).loginToken

    val defultHeadKey = "Authorization"

    /**
     * Declared as operator get, so a call can be written as client[url, callback].
     */
    operator fun get(url: String, callback: Callback) {
        val request = Request.Builder()
                .url(url)
                .build()
        Log.w("http get url = ", url)
        instance.newCall(request).enqueue(callback)
    }


    /**
     * params is sent as the Authorization header value, not as query parameters.
     */
    operator fun get(url: String, params: String, callback: Callback) {
        Log.w("http get url = ", url)
        instance.newCall(Request.Builder()
                .addHeader(defultHeadKey, params)
                .url(url)
                .get()
                .build()).enqueue(callback)
    }


    /**
     * No body or method is set, so the request goes out with the builder's default GET method.
     */
    fun post(url: String, callback: Callback) {
        Log.w("http url = ", url)
        instance.newCall(Request.Builder()
                .url(url)
                .build()).enqueue(callback)
    }

    /**
     * Each map entry becomes a url-encoded form field; unlike postForm, no Authorization header is
     * added.
     */
    fun postMap(url: String, params: Map<String, String>, callback: Callback) {
        val builder = FormBody.Builder()
        for ((key, value) in params) {
            builder.add(key, value)
        }
        Log.w("http url = ", url)
        Log.w("http body", builder.build().toString())
        instance.newCall(Request.Builder()
                .url(url)
                .post(builder.build())
                .build()).enqueue(callback)
    }

    fun postJson(url: String, jsonParam: String, callback: Callback) {
        val body = RequestBody.create(MEDIA_TYPE_JSON, jsonParam)
        Log.w("debug", "http url = " + url)
        Log.w("debug", "http jsonParam" + jsonParam)
        Log.w("debug", "http req body" + body.toString())
        instance.newCall(Request.Builder()
                .url(url)
                .post(body)
                .build()).enqueue(callback)
    }

    /**
     * @param headParam 添加头 key 值为默认Key "Authorization"
     */
    fun postJsonByHead(url: String, headParam: String, jsonParam: String, callback: Callback) {
        val body = RequestBody.create(MEDIA_TYPE_JSON, jsonParam)
        Log.w("http url = ", url)
        Log.w("http jsonParam", jsonParam)
        Log.w("http body", body.toString())
        instance.newCall(Request.Builder()
                .addHeader(defultHeadKey, headParam)
                .url(url)
                .post(body)
                .build()).enqueue(callback)
    }

    /**
     * Sends the whole file as the request body with MEDIA_TYPE_FILE, authorized with the stored
     * token.
     */
    fun postFile(url: String, file: File, callback: Callback) {
        val request = Request.Builder()
                .addHeader(defultHeadKey, token!!.authorizationToken)
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_FILE, file))
                .build()
        instance.newCall(request).enqueue(callback)
    }

    fun postForm(url: String, map: Map<String, String>, callback: Callback) {

        val builder = FormBody.Builder()
        for ((key, value) in map) {
            builder.add(key, value)
        }
        val requestBody = builder
                .build()
        val request = Request.Builder()
                .addHeader(defultHeadKey, token!!.authorizationToken)
                .url(url)
                .post(requestBody)
                .build()
        instance.newCall(request).enqueue(callback)
    }

    /**
     * Values that ImageUtil recognizes as image paths are uploaded as file parts named by that
     * path, and all other values become plain text fields. For example, with {avatar:
     * /sdcard/a.png, nick: tom}, avatar carries the file bytes and nick carries the text tom.
     */
    fun postMulitpart(url: String,  map : Map<String, String>, callback: Callback) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in map) {
            if (ImageUtil.isImageFile(value)) {
                builder.addFormDataPart(key, value, RequestBody.create(MEDIA_TYPE_PNG, File(value)))
            } else {
                builder.addFormDataPart(key, value)
            }
        }
        val requestBody = builder.build()
        val request = Request.Builder()
                .addHeader(defultHeadKey, token!!.authorizationToken)
                .url(url)
                .post(requestBody)
                .build()
        instance.newCall(request).enqueue(callback)
    }

    /**
     * Passes an empty header value, so the five-argument postJson adds no header at all.
     */
    fun postJson(url: String, jsonParam: String, callback: DwCallback<*>) {
        postJson(url, "", jsonParam, callback)
    }

    /**
     * Same as the four-argument postJsonByHead, using the stored token as the header value.
     */
    fun postJsonByHead(url: String, jsonParam: String, callback: Callback) {
        postJsonByHead(url, token!!.authorizationToken, jsonParam, callback)
    }

    /**
     * @param headValue 添加头 key 值为默认Key "Authorization"
     */
    fun postJson(url: String, headValue: String, jsonParam: String, callback: DwCallback<*>) {
        postJson(url, defultHeadKey, headValue, jsonParam, callback)
    }

    /**
     * @param headKey   请求头key
     * @param headValue 请求头value
     * @param jsonParam 请求内容 String json格式
     * @param callback  自己定义的回调，用来区分网络请求失败和后台返回code != 200
     * 的失败
     */
    fun postJson(url: String, headKey: String, headValue: String, jsonParam: String, callback: DwCallback<*>) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam)
        Log.w("http url = ", url)
        Log.w("http jsonParam", jsonParam)
        Log.w("http body", body.toString())
        val builder = Request.Builder()
        // A blank headValue skips the header entirely, while a blank headKey with a value falls
        // back to Authorization; for example, ("", "abc") sends Authorization: abc.
        if (!TextUtils.isEmpty(headValue)) {
            builder.addHeader(if (TextUtils.isEmpty(headKey)) defultHeadKey else headKey, headValue)
        }
        val call = instance.newCall(builder
                .url(url)
                .post(body)
                .build())
        myEnqueue(call, callback)

    }

    //回调在这里已经处理成两种回调，其中onFail包含网络请求本身失败和后台返回的code!=200的失败
    fun myEnqueue(call: Call, callback: DwCallback<*>) {
        // These callbacks run on OkHttp's thread; nothing is posted to the main looper here,
        // unlike in BaseCallback.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFail(call, e, "请求失败")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Success needs HTTP 200, a body, and a parsed code of 200. onSucces receives no
                // data, and on failure the server message and status are concatenated into the
                // failure text.
                if (response.code() == 200 && response.body() != null) {
                    val user: CommonRespone
                    user = JsonUtilJava.getUser(response.body()!!.string())
                    if (user != null) {
                        if (user.code == 200) {
                            callback.onSucces()
                        } else {
                            callback.onFail(call, IOException(), user.message + user.status)
                        }
                    } else {
                        callback.onFail(call, IOException(), "数据解析失败")
                    }
                } else {
                    // Closes the response to free the connection before reporting the failure.
                    response.close()
                    callback.onFail(call, IOException(), "返回数据异常")

                }
            }
        })
    }

    companion object {
        /**
         * Built on first use and shared by every request from this class, so connections and
         * threads are pooled.
         */
        private val instance: OkHttpClient by lazy {
            OkHttpClient().newBuilder().connectTimeout(8, TimeUnit.SECONDS).build()
        }
        val duowanHttpInstance: DuowanHttpClient by lazy { DuowanHttpClient()}

        private val MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8")

        private val MEDIA_TYPE_FILE = MediaType.parse("text/x-markdown; charset=utf-8")

        /**
         * Wildcard image type used for every image part in postMulitpart, whatever the file's
         * actual format.
         */
        private val MEDIA_TYPE_PNG = MediaType.parse("image/*")
    }


}
