/*
 * Holds process-wide clients built on first read: one HttpClientHolder and one OkHttpClient, plus
 * shared media types. Default lazy is synchronized, so concurrent first reads still build each
 * client once.
 */
package app.net

import app.manager.AccountManager
import okhttp3.MediaType
import okhttp3.OkHttpClient

class HttpClientHolder {
    init {
        AccountManager.getInstance().getLoginToken()
    }

    companion object {
        private val duowanHttpClient = lazy { DuowanClientFactory() }

        val duowanHttpInstance: HttpClientHolder by duowanHttpClient


        private val okHttpClient = lazy(OkHttpClientFactory)

        val instance: OkHttpClient by okHttpClient

        val JSON = MediaType.parse("application/json; charset=utf-8")

        val MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8")

        val MediaType_IMAGE = MediaType.parse("image/*")
    }
}
