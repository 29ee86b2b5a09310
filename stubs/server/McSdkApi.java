/*
 * The task-wall SDK's server (com.yj.mcsdk, host https://api.sdk.example/, reached through the
 * system property mcsdk.api.baseUrl): the developer apps of the seed's "mcsdk" section, their key
 * and signature, and /api/init with the task types each app has.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Requests are Base64 of {"Data": params, "Sign": md5(params + app secret)} with the header
 * AppKey; replies are {"IsSuccess","Code","Msg"} plus "BusParam". Codes: 10001 unknown app key,
 * 10002 bad signature.
 */
final class McSdkApi {
    private final StubState st;

    private McSdkApi(StubState st) {
        this.st = st;
    }

    static void register(StubServer s, StubState st) {
        McSdkApi api = new McSdkApi(st);
        s.rawRoute("POST", "api/init", (call, ex) -> api.reply(ex, () -> api.init(call)));
    }

    private JsonArray section(String key) {
        JsonElement sdk = st.seedCopyUnlocked("mcsdk");
        JsonElement e = sdk.isJsonObject() ? sdk.getAsJsonObject().get(key) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A refused request. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The signed parameters, checked against the app's secret; "App" holds the app's seed entry. */
    private JsonObject params(StubServer.Call call) {
        String appKey = call.headers.getOrDefault("appkey", "");
        JsonObject app = null;
        for (JsonElement e : section("apps")) {
            if (e.getAsJsonObject().get("app_key").getAsString().equals(appKey)) {
                app = e.getAsJsonObject();
            }
        }
        if (app == null) {
            throw new Refused("10001", "AppKey无效");
        }
        JsonObject signed;
        try {
            String text = new String(Base64.getDecoder().decode(new String(call.rawBody, StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8);
            signed = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused("10002", "签名错误");
        }
        String data = signed.has("Data") ? signed.get("Data").getAsString() : "";
        String sign = signed.has("Sign") ? signed.get("Sign").getAsString() : "";
        if (!md5(data + app.get("app_secret").getAsString()).equals(sign)) {
            throw new Refused("10002", "签名错误");
        }
        JsonObject params = JsonParser.parseString(data).getAsJsonObject();
        params.add("App", app);
        return params;
    }

    /** The task types the app has: "true"/"false" for HasAso and HasCpa. */
    private JsonObject init(StubServer.Call call) {
        JsonObject app = params(call).getAsJsonObject("App");
        JsonObject bus = new JsonObject();
        bus.addProperty("HasAso", app.get("has_aso").getAsString());
        bus.addProperty("HasCpa", app.get("has_cpa").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", true);
        reply.addProperty("Code", "0");
        reply.addProperty("Msg", "success");
        reply.add("BusParam", bus);
        return reply;
    }

    private interface Body {
        JsonObject get();
    }

    /** Works under the state's lock; a refusal becomes {"IsSuccess":false,"Code","Msg"}. */
    private void reply(HttpExchange ex, Body body) throws IOException {
        JsonObject reply;
        synchronized (st) {
            try {
                reply = body.get();
            } catch (Refused e) {
                reply = new JsonObject();
                reply.addProperty("IsSuccess", false);
                reply.addProperty("Code", e.code);
                reply.addProperty("Msg", e.getMessage());
            }
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8",
                StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
