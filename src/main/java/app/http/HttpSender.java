/*
 * Sends one POST request to the configured url and passes the outcome to a ResponseCallback.
 * Timeouts come from the initTimeOut setting, and the url prefix chooses an HTTPS or a plain
 * connection. The encrypt flag chooses between a URL-encoded form body and a gzipped JSON body
 * encrypted with a fresh session key; the encrypted form of that key goes in the Data-Key header.
 * Both connection branches open, configure and write, then pass the connection to onResponse, and
 * disconnect it at the end.
 */
package app.http;

import android.content.Context;

import com.chuanglan.shanyan_sdk.b.f_2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import tools.common.util.AnrFiles;

public class HttpSender extends HttpBase {
    public HttpSender(String url, Context context) {
        super(url, context);
    }

    /**
     * Exceptions thrown while opening, configuring or writing go to onFailure with the exception
     * text and class name. This includes unboxing a null encrypt and exceptions thrown by
     * onResponse itself.
     */
    public void request(Map<String, String> map, ResponseCallback responseCallback, Boolean encrypt, String dataKey) {
        f_2 method = f_2.POST;
        Context context = this.context;
        Integer num = 4;
        // Connect and read timeouts each get half of initTimeOut, taken as seconds and converted
        // to milliseconds. With a value of 4, the fallback passed here, 4 * 1000 / 2 gives 2000 ms
        // for each.
        int connectTimeout = (((Integer) AnrFiles.getSetting(context, "initTimeOut", num)).intValue() * 1000) / 2;
        int readTimeout = (((Integer) AnrFiles.getSetting(this.context, "initTimeOut", num)).intValue() * 1000) / 2;
        if (this.url.startsWith("https")) {
            HttpsURLConnection httpsURLConnection = null;
            OutputStream formStream = null;
            OutputStream encryptedStream = null;
            try {
                httpsURLConnection = (HttpsURLConnection) new URL(this.url).openConnection();
                // "ssl" set to "0" turns off certificate and host name checks
                if ("0".equals((String) AnrFiles.getSetting(this.context, "ssl", "1"))) {
                    HttpBase.trustAllCertificates(httpsURLConnection);
                }
                httpsURLConnection.setConnectTimeout(connectTimeout);
                httpsURLConnection.setReadTimeout(readTimeout);
                // Headers go on before the body branches, so the Content-Type and Content-Length
                // set there take precedence over entries with the same name.
                applyHttpsHeaders(httpsURLConnection);
                if (method == f_2.GET) {
                    httpsURLConnection.setRequestMethod("GET");
                } else if (!encrypt) {
                    httpsURLConnection.setRequestMethod("POST");
                    byte[] formBody = buildFormBody(map);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpsURLConnection.setRequestProperty("Content-Length", Integer.toString(formBody.length));
                    formStream = httpsURLConnection.getOutputStream();
                    formStream.write(formBody);
                } else {
                    httpsURLConnection.setRequestMethod("POST");
                    byte[] gzipBody = buildGzipBody(map);
                    // The session key string is split at character 16 into the two arguments
                    // encryptData takes, so a shorter key makes substring throw, which ends in
                    // onFailure. The whole key is encrypted with the public key parsed from
                    // dataKey, and the body with its two parts.
                    String sessionKey = AnrFiles.generateKey();
                    String keyStart = sessionKey.substring(0, 16);
                    String keyRest = sessionKey.substring(16);
                    // dataKey holds a one-character prefix followed by the key text, and the
                    // prefix is sent back unchanged in front of the encrypted key. An empty
                    // dataKey makes substring(1) throw, which ends in onFailure.
                    String publicKeyText = dataKey.substring(1);
                    String prefix = dataKey.substring(0, 1);
                    String encryptedKey = AnrFiles.encryptKey(sessionKey.getBytes(), AnrFiles.parseKey(publicKeyText));
                    byte[] encryptedBody = AnrFiles.encryptData(gzipBody, keyStart, keyRest);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpsURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    // The header is set before the emptiness check, but on an empty key no body is
                    // written.
                    httpsURLConnection.setRequestProperty("Data-Key", prefix + encryptedKey);
                    if (AnrFiles.isEmpty(encryptedKey)) {
                        // no usable key: report an empty result without sending
                        responseCallback.onResult(new byte[0]);
                        return;
                    }
                    encryptedStream = httpsURLConnection.getOutputStream();
                    encryptedStream.write(encryptedBody);
                }
                // onResponse receives the connection while it is still open; the finally block
                // disconnects it afterwards, so the response has to be read inside the callback.
                responseCallback.onResponse(httpsURLConnection);
            } catch (Exception e) {
                responseCallback.onFailure(e.toString(), e.getClass().getName());
            } finally {
                // Runs on every exit, including the early return after onResult.
                if (httpsURLConnection != null) {
                    try {
                        httpsURLConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (encryptedStream != null) {
                    try {
                        encryptedStream.flush();
                        encryptedStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (formStream != null) {
                    try {
                        formStream.flush();
                        formStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            HttpURLConnection httpURLConnection = null;
            OutputStream formStream = null;
            OutputStream encryptedStream = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                httpURLConnection.setConnectTimeout(connectTimeout);
                httpURLConnection.setReadTimeout(readTimeout);
                applyHeaders(httpURLConnection);
                if (method == f_2.GET) {
                    httpURLConnection.setRequestMethod("GET");
                } else if (encrypt) {
                    httpURLConnection.setRequestMethod("POST");
                    byte[] gzipBody = buildGzipBody(map);
                    String sessionKey = AnrFiles.generateKey();
                    String keyStart = sessionKey.substring(0, 16);
                    String keyRest = sessionKey.substring(16);
                    String publicKeyText = dataKey.substring(1);
                    String prefix = dataKey.substring(0, 1);
                    String encryptedKey = AnrFiles.encryptKey(sessionKey.getBytes(), AnrFiles.parseKey(publicKeyText));
                    byte[] encryptedBody = AnrFiles.encryptData(gzipBody, keyStart, keyRest);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Data-Key", prefix + encryptedKey);
                    if (AnrFiles.isEmpty(encryptedKey)) {
                        // no usable key: report an empty result without sending
                        responseCallback.onResult(new byte[0]);
                        return;
                    }
                    encryptedStream = httpURLConnection.getOutputStream();
                    encryptedStream.write(encryptedBody);
                } else {
                    httpURLConnection.setRequestMethod("POST");
                    byte[] formBody = buildFormBody(map);
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Content-Length is the exact byte count of the encoded form, which is written
                    // in a single call.
                    httpURLConnection.setRequestProperty("Content-Length", Integer.toString(formBody.length));
                    formStream = httpURLConnection.getOutputStream();
                    formStream.write(formBody);
                }
                responseCallback.onResponse(httpURLConnection);
            } catch (Exception e) {
                responseCallback.onFailure(e.toString(), e.getClass().getName());
            } finally {
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (encryptedStream != null) {
                    try {
                        encryptedStream.flush();
                        encryptedStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (formStream != null) {
                    try {
                        formStream.flush();
                        formStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
