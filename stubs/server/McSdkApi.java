/*
 * The task-wall SDK's server (com.yj.mcsdk, host https://api.sdk.example/, reached through the
 * system property mcsdk.api.baseUrl): the developer apps of the seed's "mcsdk" section, their key
 * and signature, /api/init with the task types each app has, the ASO task list of an app as one
 * user sees it (the user's locked task underway), its CPA tasks the same way, its sign-in tasks in
 * the groups today / tomorrow / the day after as the user's own sign-in waits put them, and the
 * banner ads, and the user's own tasks (in audit, complete, failed).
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

    McSdkApi(StubState st) {
        this.st = st;
    }

    static void register(StubServer s, StubState st) {
        McSdkApi api = new McSdkApi(st);
        s.rawRoute("POST", "api/init", (call, ex) -> api.reply(ex, () -> api.init(call)));
        s.rawRoute("POST", "api/aso/task/list", (call, ex) -> api.reply(ex, () -> api.asoTasks(call)));
        s.rawRoute("POST", "api/cpa/task/list", (call, ex) -> api.reply(ex, () -> api.cpaTasks(call)));
        s.rawRoute("POST", "api/sign/task/list", (call, ex) -> api.reply(ex, () -> api.signTasks(call)));
        s.rawRoute("POST", "api/ad/list", (call, ex) -> api.reply(ex, () -> api.ads(call)));
        s.rawRoute("POST", "api/mytask/list", (call, ex) -> api.reply(ex, () -> api.myTasks(call)));
    }

    JsonArray section(String key) {
        JsonArray live = st.mcsdkAso == null ? null : st.mcsdkAso.live(key);
        if (live != null) {
            return live;
        }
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
    JsonObject params(StubServer.Call call) {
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
        JsonObject reply = ok();
        reply.add("BusParam", bus);
        return reply;
    }

    /** A success: {"IsSuccess":true,"Code":"0","Msg":"success"}; the routes add their "Data" or "BusParam". */
    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", true);
        reply.addProperty("Code", "0");
        reply.addProperty("Msg", "success");
        return reply;
    }

    static JsonObject success(JsonArray data) {
        JsonObject reply = ok();
        reply.add("Data", data);
        return reply;
    }

    /**
     * The app's ASO tasks in the seed's order. The task the user holds (the seed's "locks") is
     * underway, with its LockedTaskId and current step; every other task shows its price.
     */
    private JsonObject asoTasks(StubServer.Call call) {
        return lockedList(call, "aso_tasks", "aso");
    }

    /** The app's CPA tasks, the user's locked one (a lock of kind "cpa") underway. */
    private JsonObject cpaTasks(StubServer.Call call) {
        return lockedList(call, "cpa_tasks", "cpa");
    }

    static String userOf(JsonObject params) {
        return params.has("UserId") ? params.get("UserId").getAsString() : "";
    }

    /** The tasks of one section for the calling app and user; a lock without "kind" is an ASO lock. */
    private JsonObject lockedList(StubServer.Call call, String section, String kind) {
        JsonObject params = params(call);
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        String userId = userOf(params);
        int lockedId = 0;
        int lockedStep = 0;
        for (JsonElement e : section("locks")) {
            JsonObject lock = e.getAsJsonObject();
            String lockKind = lock.has("kind") ? lock.get("kind").getAsString() : "aso";
            if (lock.get("app_key").getAsString().equals(appKey) && lock.get("user_id").getAsString().equals(userId)
                    && lockKind.equals(kind)) {
                lockedId = lock.get("task_id").getAsInt();
                lockedStep = lock.get("step").getAsInt();
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : section(section)) {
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

    /**
     * The app's sign-in tasks in three groups: open today, tomorrow, the day after. A task the
     * user has signed in to already waits the days of its "sign_waits" entry (1 or 2).
     */
    private JsonObject signTasks(StubServer.Call call) {
        JsonObject params = params(call);
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        String userId = userOf(params);
        JsonArray groups = new JsonArray();
        for (int g = 0; g < 3; g++) {
            groups.add(new JsonArray());
        }
        for (JsonElement e : section("sign_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!task.get("app_key").getAsString().equals(appKey)) {
                continue;
            }
            int days = st.mcsdkSign.waitDays(this, appKey, userId, task.get("ID").getAsInt());
            JsonObject out = task.deepCopy();
            out.remove("app_key");
            groups.get(Math.min(days, 2)).getAsJsonArray().add(out);
        }
        return success(groups);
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

    /**
     * The calling user's tasks of this app from the seed's "done" records, in three lists by
     * state (auditing, complete, fail), each with its task's name and icon (a record of kind
     * "cpa" names a CPA task), its remark and time tip.
     */
    private JsonObject myTasks(StubServer.Call call) {
        JsonObject params = params(call);
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        String userId = userOf(params);
        java.util.List<String> states = java.util.Arrays.asList("auditing", "complete", "fail");
        JsonArray lists = new JsonArray();
        for (int g = 0; g < 3; g++) {
            lists.add(new JsonArray());
        }
        for (JsonElement e : section("done")) {
            JsonObject record = e.getAsJsonObject();
            int list = states.indexOf(record.get("state").getAsString());
            if (!record.get("app_key").getAsString().equals(appKey) || !record.get("user_id").getAsString().equals(userId)
                    || list < 0) {
                continue;
            }
            boolean cpa = record.has("kind") && record.get("kind").getAsString().equals("cpa");
            for (JsonElement t : section(cpa ? "cpa_tasks" : "aso_tasks")) {
                JsonObject task = t.getAsJsonObject();
                if (task.get("app_key").getAsString().equals(appKey) && task.get("ID").getAsInt() == record.get("task_id").getAsInt()) {
                    JsonObject out = new JsonObject();
                    out.add("PromoticalAppName", task.get(cpa ? "TaskName" : "PromoticalAppName"));
                    out.add("PromoticalAppIconUrl", task.get(cpa ? "TaskIcon" : "PromoticalAppIconUrl"));
                    out.add("Remark", record.get("remark"));
                    out.add("Timetip", record.get("time_tip"));
                    lists.get(list).getAsJsonArray().add(out);
                }
            }
        }
        return success(lists);
    }

    interface Body {
        JsonObject get();
    }

    /** Works under the state's lock; a refusal becomes {"IsSuccess":false,"Code","Msg"}. */
    void reply(HttpExchange ex, Body body) throws IOException {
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
