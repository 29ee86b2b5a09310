package app.net

import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import q0.c0

/**
 * Runs once, on the first read of HttpClientHolder.instance, because it is passed to lazy there.
 */
object OkHttpClientFactory : () -> c0 {
    override fun invoke(): c0 {
        val builder = c0.b(c0(c0.b()))
        builder.a(12, TimeUnit.SECONDS)
        builder.b(30, TimeUnit.SECONDS)
        builder.c(30, TimeUnit.SECONDS)
        // Level BODY is set, so message contents reach LogUtils, not just request lines.
        val interceptor = HttpLoggingInterceptor(LogInterceptor)
        interceptor.a(HttpLoggingInterceptor.Level.BODY)
        builder.a(interceptor)
        return c0(builder)
    }
}
