package app.net

import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient

/**
 * Runs once, on the first read of HttpClientHolder.instance, because it is passed to lazy there.
 */
object OkHttpClientFactory : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(12, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        // Level BASIC is set, so only request and response lines reach LogUtils, not message contents.
        val interceptor = HttpLoggingInterceptor(LogInterceptor)
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(interceptor)
        return builder.build()
    }
}
