package app.overlay.http;

/** The reply to an SDK request: HTTP code and body. */
public class HttpResponse<T> {
    public final int code;
    public final T body;
    public final Headers headers;

    public HttpResponse(int code, T body, Headers headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
