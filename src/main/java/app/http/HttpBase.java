/*
 * Holds what an HTTP request needs before it is sent: the target url, a Context and a header map
 * that subclasses copy onto each connection. Request bodies are built here from one string map,
 * either as a URL-encoded form or as gzip-compressed JSON. A static helper can replace a
 * connection's certificate and host name checks with ones that accept any peer; HttpSender calls
 * it only when the ssl setting reads "0".
 */
package app.http;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import tools.common.util.AnrFiles;

public class HttpBase {
    public Context context;
    /**
     * Headers are copied onto a connection before the body branches set Content-Type and
     * Content-Length, so an entry here with either of those names is overwritten.
     */
    public Map<String, String> headers = null;
    public String url = null;

    public HttpBase(String url, Context context) {
        this.url = url;
        this.context = context;
        this.headers = new HashMap<>();
    }

    /**
     * Installs a TLS context whose trust manager runs no checks on the presented chain, and a
     * verifier that returns true for every host name. Any exception while building the context is
     * swallowed, and the connection keeps the settings it already had.
     */
    public static void trustAllCertificates(HttpsURLConnection httpsURLConnection) {
        try {
            X509TrustManager[] x509TrustManagerArr = {new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @SuppressLint({"TrustAllX509TrustManager"})
                public void checkClientTrusted(X509Certificate[] x509CertificateArr, String authType) {
                }

                @SuppressLint({"TrustAllX509TrustManager"})
                public void checkServerTrusted(X509Certificate[] x509CertificateArr, String authType) {
                }
            }};
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, x509TrustManagerArr, new SecureRandom());
            httpsURLConnection.setSSLSocketFactory(instance.getSocketFactory());
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @SuppressLint({"BadHostnameVerifier"})
                public boolean verify(String hostname, SSLSession sSLSession) {
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Both header methods do the same copy, one for plain and one for HTTPS connections; the order
     * follows HashMap iteration, so no header order is kept.
     */
    public final void applyHeaders(HttpURLConnection httpURLConnection) {
        for (Map.Entry<String, String> next : this.headers.entrySet()) {
            httpURLConnection.setRequestProperty(next.getKey(), next.getValue());
        }
    }

    public final void applyHttpsHeaders(HttpsURLConnection httpsURLConnection) {
        for (Map.Entry<String, String> next : this.headers.entrySet()) {
            httpsURLConnection.setRequestProperty(next.getKey(), next.getValue());
        }
    }

    /**
     * Joins the entries as key=value pairs separated by &, each side URL-encoded as UTF-8, where a
     * space becomes +. For example {a=1, b=x y} gives a=1&b=x+y, in the order the map iterates. A
     * null or empty map yields zero bytes, and a null key or value makes URLEncoder throw.
     */
    public final byte[] buildFormBody(Map<String, String> map) throws UnsupportedEncodingException {
        if (map == null) {
            return new byte[0];
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> next : map.entrySet()) {
            sb.append(URLEncoder.encode(next.getKey(), "utf-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(next.getValue(), "utf-8"));
            sb.append("&");
        }
        // drop the trailing "&"
        return (sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString()).getBytes("utf-8");
    }

    /**
     * Serializes the map as one JSON object, then gzips its UTF-8 bytes into memory; a null map
     * returns an empty array, not a gzip of "{}".
     */
    public final byte[] buildGzipBody(Map<String, String> map) {
        if (null == map) {
            return new byte[0];
        }
        String jSONObject = new JSONObject(map).toString();
        if (AnrFiles.isEmpty(jSONObject)) {
            return null;
        }
        byte[] bArr = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gZIPOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(jSONObject.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The gzip stream must be closed before the buffer is read, because closing finishes
            // the compressed data and writes the gzip trailer.
            if (gZIPOutputStream != null) {
                try {
                    gZIPOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // If the write above failed, this still returns whatever bytes reached the buffer
            // instead of throwing.
            bArr = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bArr;
    }
}
