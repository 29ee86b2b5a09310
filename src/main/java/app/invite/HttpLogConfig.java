package app.invite;

import okhttp3.logging.HttpLoggingInterceptor;

import app.storage.LogUtils;

public class HttpLogConfig {
    public static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> LogUtils.logInfo("" + message));

    static {
        // BASIC logs only request and response lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }
}
