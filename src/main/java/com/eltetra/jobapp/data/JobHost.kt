package com.eltetra.jobapp.data

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type

/**
 * The job site jobapp reads its lists and detail pages from. Its pages are named under [SITE]; the system
 * property app.api.baseUrl (read here only) points them at another host, such as the stub server.
 */
object JobHost {
    const val SITE = "https://jobs.example/"

    private val baseUrl: String = System.getProperty("app.api.baseUrl", SITE)
    private val client = OkHttpClient()

    /** Reads the page at [url] and returns the data of its answer; a refusal (code not 0) throws with its message. */
    fun <T> get(url: String, type: Type): T {
        val target = if (url.startsWith(SITE)) baseUrl + url.substring(SITE.length) else url
        client.newCall(Request.Builder().url(target).build()).execute().use { response ->
            val body = JsonParser.parseString(response.body()!!.string()).asJsonObject
            if (body.get("code").asInt != 0) {
                throw IOException(body.get("message").asString)
            }
            return Gson().fromJson(body.get("data"), type)
        }
    }
}
