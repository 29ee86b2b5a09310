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
}
