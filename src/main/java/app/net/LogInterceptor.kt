/*
 * Forwards each OkHttp logging line to LogUtils.logInfo.
 */
package app.net

import app.storage.LogUtils
import okhttp3.logging.HttpLoggingInterceptor

object LogInterceptor : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtils.logInfo(message)
    }
}
