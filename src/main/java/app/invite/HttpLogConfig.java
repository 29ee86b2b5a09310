package app.invite;

import okhttp3.logging.HttpLoggingInterceptor;

import app.storage.LogUtils;

public class HttpLogConfig {
    public static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> LogUtils.logInfo("" + message));

    static {
        // BODY logs headers and full request and response bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
