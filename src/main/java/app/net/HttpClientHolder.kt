package app.net

import app.manager.AccountManager
import q0.a0
import q0.c0

class HttpClientHolder {
    init {
        AccountManager.getInstance().getLoginToken()
    }

    companion object {
        /**
         * Both use Kotlin lazy with its default synchronized mode, so each instance is built once
         * per process, on first read.
         */
        private val duowanHttpClient = lazy { DuowanClientFactory() }

        val duowanHttpInstance: HttpClientHolder by duowanHttpClient


        private val okHttpClient = lazy(OkHttpClientFactory)

        val instance: c0 by okHttpClient

        val JSON = a0.b("application/json; charset=utf-8")

        val MARKDOWN = a0.b("text/x-markdown; charset=utf-8")

        val MediaType_IMAGE = a0.b("image/*")
    }
}
