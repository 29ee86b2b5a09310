package app.overlay.http;

/** The answer of a request run by HttpRequest.execute(callback). */
public interface HttpCallback<T> {
    void onResponse(HttpResponse response);

    void onError(Exception e);
}
