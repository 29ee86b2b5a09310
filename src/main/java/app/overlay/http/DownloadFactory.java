package app.overlay.http;

/** Makes the SDK's requests. */
public final class DownloadFactory {
    private DownloadFactory() {
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url, "POST");
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    /** Cancels the running and queued requests sent to this URL (a step that ended drops its calls). */
    public static void cancelTag(Object url) {
        for (okhttp3.Call call : HttpRequest.CLIENT.dispatcher().queuedCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (okhttp3.Call call : HttpRequest.CLIENT.dispatcher().runningCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static DownloadRequest.Builder newRequest(String url) {
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.url = url;
        return builder;
    }

    /** Sends a request whose answer nobody reads, on the SDK's executor. */
    public static void ping(String url) {
        app.task.core.TaskExecutor.executor.execute(() -> create(url).execute(String.class, String.class));
    }
}
