/*
 * Starts an HttpRequestTask for a prepared HttpRequest; HttpRequest.execute posts it through
 * runOnUiThread, and the task runs on AsyncTask's shared thread pool with the request URL.
 */
package unnamed;

import android.os.AsyncTask;

public class ExecuteRequestRunnable implements Runnable {
    public final HttpRequest request;

    public ExecuteRequestRunnable(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        new HttpRequestTask(request.activity, request.callback, HttpRequest.defaultMethod, HttpRequest.defaultProtocol, request.params)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request.url);
    }
}
