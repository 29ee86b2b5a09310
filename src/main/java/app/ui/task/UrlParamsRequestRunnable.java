package app.ui.task;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ad.install.task.ApiCallback;

/**
 * POST of a JSON body run off the main thread; the answer goes to the callback as in
 * UrlRequestRunnable.
 */
public final class UrlParamsRequestRunnable implements Runnable {
    public final String url;
    public final String json;
    public final ApiCallback callback;
    /** JSON by default; postRequest sends form bodies. */
    public String contentType = "application/json; charset=UTF-8";

    public UrlParamsRequestRunnable(String url, String json, ApiCallback callback) {
        this.url = url;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SdkHosts.url(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((json == null ? "" : json).getBytes("UTF-8"));
            } catch (Exception e) {
                connection.disconnect();
                throw e;
            }
            UrlRequestRunnable.deliver(connection, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
