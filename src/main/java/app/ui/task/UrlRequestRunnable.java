package app.ui.task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ad.install.task.ApiCallback;

/**
 * GET request run off the main thread: HTTP 200 hands the body to onSuccess, any other status to
 * onError, and a failed connection calls onFailure.
 */
public final class UrlRequestRunnable implements Runnable {
    public final String url;
    public final ApiCallback<String> callback;

    public UrlRequestRunnable(String url, ApiCallback<String> callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SdkHosts.url(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            deliver(connection, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    static void deliver(HttpURLConnection connection, ApiCallback<?> callback) throws Exception {
        int code = connection.getResponseCode();
        String body = "";
        try {
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
        } finally {
            connection.disconnect();
        }
        if (callback == null) {
            return;
        }
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(body);
        } else {
            callback.onError(body);
        }
    }
}
