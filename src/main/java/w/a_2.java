package w;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The DK SDK's report client: a(..) POSTs the values as a form, b(..) as a JSON object; the answer
 * comes back to the callback on the main thread.
 */
public class a_2 {
    private final String url;

    public a_2(String url) {
        this.url = url;
    }

    public void a(Map<String, String> values, f callback) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        post(body.toString(), "application/x-www-form-urlencoded", callback);
    }

    public void b(Map<String, Object> values, f callback) {
        post(new JSONObject(values).toString(), "application/json; charset=UTF-8", callback);
    }

    private void post(final String body, final String type, final f callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", type);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    int code = c.getResponseCode();
                    try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while (in != null && (n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
                        if (code >= 400) error = "HTTP " + code; else result = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String ok = result;
                final String fail = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (ok != null) callback.onSuccess(ok); else callback.onFailure(fail);
                    }
                });
            }
        }).start();
    }
}
