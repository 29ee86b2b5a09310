/*
 * The task-wall SDK's server (com.yj.mcsdk, host https://api.sdk.example/, reached through the
 * system property mcsdk.api.baseUrl): the developer apps of the seed's "mcsdk" section, their key
 * and signature, /api/init with the task types each app has, the ASO task list of an app as one
 * user sees it (the user's locked task underway) and the banner ads.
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
        s.rawRoute("POST", "api/aso/task/list", (call, ex) -> api.reply(ex, () -> api.asoTasks(call)));
        s.rawRoute("POST", "api/ad/list", (call, ex) -> api.reply(ex, () -> api.ads(call)));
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

    private static JsonObject success(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", true);
        reply.addProperty("Code", "0");
        reply.addProperty("Msg", "success");
        reply.add("Data", data);
        return reply;
    }

    /**
     * The app's ASO tasks in the seed's order. The task the user holds (the seed's "locks") is
     * underway, with its LockedTaskId and current step; every other task shows its price.
     */
    private JsonObject asoTasks(StubServer.Call call) {
        JsonObject params = params(call);
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        String userId = params.has("UserId") ? params.get("UserId").getAsString() : "";
        int lockedId = 0;
        int lockedStep = 0;
        for (JsonElement e : section("locks")) {
            JsonObject lock = e.getAsJsonObject();
            if (lock.get("app_key").getAsString().equals(appKey) && lock.get("user_id").getAsString().equals(userId)) {
                lockedId = lock.get("task_id").getAsInt();
                lockedStep = lock.get("step").getAsInt();
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : section("aso_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!task.get("app_key").getAsString().equals(appKey)) {
                continue;
            }
            JsonObject out = task.deepCopy();
            out.remove("app_key");
            boolean mine = lockedId != 0 && out.get("ID").getAsInt() == lockedId;
            out.addProperty("IsUnderway", mine);
            out.addProperty("LockedTaskId", lockedId);
            out.addProperty("LockedTaskCurrentStep", mine ? lockedStep : 0);
            data.add(out);
        }
        return success(data);
    }

    /** At most AdCount ads of the position AdPosition. */
    private JsonObject ads(StubServer.Call call) {
        JsonObject params = params(call);
        int position = params.get("AdPosition").getAsInt();
        int count = params.get("AdCount").getAsInt();
        JsonArray data = new JsonArray();
        for (JsonElement e : section("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("position").getAsInt() == position && data.size() < count) {
                JsonObject out = ad.deepCopy();
                out.remove("position");
                data.add(out);
            }
        }
        return success(data);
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
