package app.overlay.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the task-wall server. The SDK's host (https://api.sdk.example/) is replaced by
 * the system property mcsdk.api.baseUrl when it is set: the one setting for the SDK's server.
 */
public class HttpRequest {
    public static final String SDK_HOST = "https://api.sdk.example/";
    public static final String BASE_URL_PROPERTY = "mcsdk.api.baseUrl";
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /** The signed body is Base64 text. */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    public String url;
    public String method;
    /** A JsonBody (sent as text) or an HttpFactory.FormBuilder's form (sent as multipart). */
    public Object body;
    public final Headers headers = new Headers();

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** The address the request goes to, after the host setting. */
    public static String resolve(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty()) {
            for (String host : new String[]{SDK_HOST, "http://api.sdk.example/", "http://uploads.example/", "http://tasks.example/",
                    "https://api.sdk.vendor.example/", "http://upload.example/", "http://file.server.sdkvendor.example/",
                    "https://api.example/"}) {
                if (url.startsWith(host)) {
                    return base + url.substring(host.length());
                }
            }
        }
        return url;
    }

    /** Sends the request on the calling thread; null when the server cannot be reached. */
    public <T> HttpResponse<T> execute(Class<T> bodyType, Class<?> errorType) {
        Request.Builder builder = new Request.Builder().url(resolve(url)).tag(url);
        for (Map.Entry<String, String> header : headers.values.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (body instanceof HttpFactory.Form) {
            builder.post(((HttpFactory.Form) body).toRequestBody());
        } else if (body != null || "POST".equals(method)) {
            builder.post(RequestBody.create(TEXT, body == null ? "" : ((JsonBody) body).json));
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            Headers replyHeaders = new Headers();
            for (String name : response.headers().names()) {
                replyHeaders.add(name, response.header(name));
            }
            String text = response.body() == null ? "" : response.body().string();
            return new HttpResponse<>(response.code(), bodyType.cast(text), replyHeaders);
        } catch (IOException e) {
            return null;
        }
    }

    /** Runs the request on the SDK's executor; the callback hears the answer or the failure. */
    public void execute(final HttpCallback<String> callback) {
        app.task.core.TaskExecutor.executor.execute(() -> {
            HttpResponse<String> response = execute(String.class, String.class);
            if (response == null) {
                callback.onError(new IOException("request failed: " + url));
            } else {
                callback.onResponse(response);
            }
        });
    }

    /**
     * Sends the request and hands the reply (or the failure) to the callback: on the SDK's executor
     * when called on the main thread, else on the calling (worker) thread.
     */
    public void execute(final app.overlay.http.callback.HttpCallback<String> callback) {
        java.util.concurrent.Executor sender = android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
                ? app.task.core.TaskExecutor.executor : Runnable::run;
        sender.execute(() -> {
            HttpResponse<String> response = execute(String.class, String.class);
            if (response == null) {
                callback.onFailure(new IOException("unreachable: " + url));
            } else {
                callback.onSuccess(response);
            }
        });
    }
}
