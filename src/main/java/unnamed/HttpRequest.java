/*
 * Describes one GET call: the constructor resolves the URL through SdkHosts.url and records
 * activity, callback and query string, and execute appends the query and hands off to
 * ExecuteRequestRunnable. Method and protocol live in static fields shared by all instances, so
 * the runnable sees the values left by the latest constructor and execute calls.
 */
package unnamed;

import android.app.Activity;

import com.selmedex.sdk.common.listener.IHttpCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequest {
    public enum HttpMethod {
        GET,
        POST
    }

    public enum Protocol {
        HTTP,
        HTTPS
    }

    public Activity activity;
    public String url;
    public String params;
    public static HttpMethod defaultMethod = HttpMethod.GET;
    public static Protocol defaultProtocol = Protocol.HTTP;
    public IHttpCallback callback = null;
    public static HttpRequest instance = null;

    public HttpRequest(String url_str, String args, Activity activity, IHttpCallback callback) {
        this.activity = activity;
        this.url = app.ui.task.SdkHosts.url(url_str);
        this.callback = callback;
        this.params = args;

        try {
            // A malformed URL is only logged, leaving defaultProtocol as it was.
            URL url = new URL(this.url);
            if (url.getProtocol().toLowerCase().equals("https")) {
                defaultProtocol = Protocol.HTTPS;
            } else if (url.getProtocol().toLowerCase().equals("http")) {
                defaultProtocol = Protocol.HTTP;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (this.activity == null) {
            return;
        }
    }

    public void execute() {
        HttpRequest.defaultMethod = HttpMethod.GET;

        // Example: "/api/x" with params "a=1" becomes "/api/x?a=1"; a URL ending in "?" gets the
        // params directly; one with "?" elsewhere is left unchanged.
        if (!url.contains("?")) {
            this.url += "?" + this.params;
        } else {
            if (url.substring(url.length() - 1).equals("?")) {
                this.url += this.params;
            }
        }

        try {
            // Task setup runs on the main thread, where AsyncTask expects execute calls; a null
            // activity throws here and is caught and logged.
            activity.runOnUiThread(new ExecuteRequestRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
