package app.overlay.http;

/** The reply to an SDK request: HTTP code and body. */
public class HttpResponse<T> {
    public final int code;
    public final T body;
    /** The body under the name the upload callers read. */
    public final T data;
    public final Headers headers;

    public HttpResponse(int code, T body, Headers headers) {
        this.code = code;
        this.body = body;
        this.data = body;
        this.headers = headers;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
