// Stand-in for the Moku (蘑菇星球) SDK, which no registry serves: the SDK's data requests. Each
// request is a form POST signed with the app secret (md5 of app_id + user_id + timestamp +
// app_secret) to the Moku server; the stand-in server is stubs/server/MokuApi.java. The host is
// read from the system property app.api.baseUrl (the one the stub server sets), else the SDK's own.
package com.fendasz.moku.planet.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendasz.moku.planet.entity.ApiDataCallBack;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiDataHelper {
    /** Code of a request that never got an answer from the server. */
    public static final int NETWORK_ERROR = -1;

    private static final Gson GSON = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String userId;
    private final String appId;
    private final String appSecret;
    private volatile boolean closed;

    private ApiDataHelper(String userId, String appId, String appSecret) {
        this.userId = userId;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** A helper for the user of the last startSdk; refused before startSdk. */
    public static ApiDataHelper getInstance(Context context) throws MokuException {
        if (MokuHelper.appContext == null || MokuHelper.appId == null) {
            throw new MokuException("请先调用MokuHelper.startSdk");
        }
        return new ApiDataHelper(MokuHelper.userId, MokuHelper.appId, MokuHelper.appSecret);
    }

    /** The tasks the user can still do. */
    public void getTaskList(Context context, ApiDataCallBack<List<ClientSampleTaskData>> callBack) {
        request("moku/api/task/list", new LinkedHashMap<>(),
                new TypeToken<List<ClientSampleTaskData>>() {}.getType(), callBack);
    }

    /** One task by its id. */
    public void getTaskData(Context context, int taskDataId, ApiDataCallBack<ClientSampleTaskData> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("task_data_id", String.valueOf(taskDataId));
        request("moku/api/task/detail", params, ClientSampleTaskData.class, callBack);
    }

    /** Drops the requests still running: their answers are not delivered. */
    public void closeDisposable() {
        closed = true;
        executor.shutdownNow();
    }

    private <T> void request(String path, Map<String, String> params, Type type, ApiDataCallBack<T> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("app_id", appId);
        params.put("user_id", userId == null ? "" : userId);
        params.put("timestamp", timestamp);
        params.put("sign", md5(appId + params.get("user_id") + timestamp + appSecret));
        executor.execute(() -> {
            int code;
            String message;
            T data = null;
            try {
                JsonObject reply = JsonParser.parseString(post(path, params)).getAsJsonObject();
                code = reply.get("code").getAsInt();
                message = reply.has("message") && !reply.get("message").isJsonNull() ? reply.get("message").getAsString() : "";
                JsonElement d = reply.get("data");
                if (code == 0) {
                    data = GSON.fromJson(d, type);
                }
            } catch (Exception e) {
                code = NETWORK_ERROR;
                message = "网络异常: " + e.getMessage();
            }
            final int finalCode = code;
            final String finalMessage = message;
            final T finalData = data;
            mainHandler.post(() -> {
                if (closed) {
                    return;
                }
                if (finalCode == 0) {
                    callBack.success(finalCode, finalData);
                } else {
                    callBack.error(finalCode, finalMessage);
                }
            });
        });
    }

    private static String post(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        String base = System.getProperty("app.api.baseUrl", "https://api.mokuplanet.example/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
