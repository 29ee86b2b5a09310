/*
 * Performs one HTTP exchange off the main thread and hands the body to an IHttpCallback on the
 * main thread. doInBackground opens the connection as the protocol field dictates, writes the body
 * only for POST, and collects a 200 response line by line; onPostExecute passes whatever it
 * returned to the callback. The static tm array holds the platform's default trust managers,
 * shared with TrustAllManager and with trustAllHosts, which installs them as the default HTTPS
 * socket factory.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.selmedex.sdk.common.listener.IHttpCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@SuppressLint("NewApi")
public class HttpRequestTask extends AsyncTask<String,String,String> {

    public Activity activity;

    public IHttpCallback callback = null;

    public HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;

    public HttpRequest.Protocol protocol = HttpRequest.Protocol.HTTP;

    public String body = "";

    /**
     * Built once at class load; null if the default TrustManagerFactory cannot be created or
     * initialised.
     */
    public static TrustManager[] tm = platformTrustManagers();

    private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates every check to the platform default verifier captured in the field above.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return platformHostnameVerifier.verify(s, sslSession);
        }
    };

    private static TrustManager[] platformTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpRequestTask(Activity activity, IHttpCallback callback, HttpRequest.HttpMethod method, HttpRequest.Protocol protocol, String body) {
        this.activity = activity;
        this.callback = callback;
        this.method = method;
        this.body = body;
        this.protocol = protocol;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Doing the network request!
     * @param uri [0] server uri
     */
    @Override
    public String doInBackground(String... uri) {
        // A missing or empty argument list returns null, while a failed request returns an empty
        // string.
        if ((uri != null)&&(uri.length != 0)) {
            String responseString = "";
            URLConnection conn = null;
            try {
                URL url = new URL(uri[0]);

                // The protocol field, not the URL scheme, decides the cast; HTTPS with an http URL
                // fails the cast and ends in the catch with an empty result.
                switch (this.protocol) {
                    case HTTPS:
                        conn = (HttpsURLConnection) url.openConnection();
                        break;
                    case HTTP:
                        conn = (HttpURLConnection) url.openConnection();
                        break;
                }

                ((HttpURLConnection)conn).setConnectTimeout(60000);
                ((HttpURLConnection)conn).setReadTimeout(60000);
                ((HttpURLConnection)conn).setDoInput(true);
                ((HttpURLConnection)conn).setDoOutput(this.method == HttpRequest.HttpMethod.POST);
                ((HttpURLConnection)conn).setUseCaches(false);
                ((HttpURLConnection)conn).setInstanceFollowRedirects(true);

                ((HttpURLConnection)conn).setRequestProperty("Charset", "UTF-8");
                ((HttpURLConnection)conn).setRequestProperty("Content-Type", "application/json");

                // For GET no body is sent. For POST the body goes out UTF-8 encoded;
                // getOutputStream already opens the connection, so the later connect() call has no
                // further effect.
                switch (this.method) {
                    case GET:
                        ((HttpURLConnection)conn).setRequestMethod("GET");
                        break;
                    case POST:
                        ((HttpURLConnection)conn).setRequestMethod("POST");
                        DataOutputStream out = new DataOutputStream(((HttpURLConnection)conn).getOutputStream());
                        out.write(body.getBytes("utf-8"));
                        out.flush();
                        out.close();
                        break;
                }

                ((HttpURLConnection)conn).connect();

                // Only status 200 is read; any other status, like any exception, leaves
                // responseString empty.
                if (((HttpURLConnection)conn).getResponseCode() == 200) {
                    // The reader uses the platform default charset, which is UTF-8 on Android.
                    InputStreamReader reader = new InputStreamReader(((HttpURLConnection)conn).getInputStream());
                    BufferedReader buffReader = new BufferedReader(reader);
                    String inputLine;
                    while ((inputLine = buffReader.readLine()) != null) {
                        // Each line gets a trailing newline, so a one-line body ok comes back as
                        // ok followed by a newline.
                        responseString += inputLine + "\n";
                    }
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success or failure, releasing the connection.
                if (conn != null) {
                    ((HttpURLConnection)conn).disconnect();
                }
            }
            return responseString;
        }
        return null;
    }


    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread; the callback receives null, an empty string or the body text.
        callback.onResponse(result);
    }

    /**
     * Installing the platform trust managers as the default socket factory
     */
    public static void trustAllHosts() {
        // Installs a TLS context built from tm as the default socket factory for later
        // HttpsURLConnection instances; if tm is null, SSLContext.init uses the default trust
        // managers. Failures are logged and the previous factory stays.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tm, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
