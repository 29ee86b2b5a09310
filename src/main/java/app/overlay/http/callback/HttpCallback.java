package app.overlay.http.callback;

import app.overlay.http.HttpResponse;

/** What a request sent with HttpRequest.execute(callback) hears: the reply, or why there is none. */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(HttpResponse<T> response);

    public abstract void onFailure(Exception e);
}
