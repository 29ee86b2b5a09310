package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MD ad SDK's server (issue 10): the market (ASO) task's apply, completion record
 * and cancel, and the JS browse task's click, step, finish and completion reports. The app reaches
 * it through the system property ad.sdk.baseUrl (app.ui.task.SdkHosts). Replies are the SDK's own
 * shape {"code":1|0,"msg":..,"data":..}; code 1 is success. A request's "sign" carries its
 * parameters Base64-encoded (app.ui.task.SignUtils).
 */
final class SdkApi {
    /** Applied market tasks by "cid/applinkid": true once their completion is recorded. */
    private final Map<String, Boolean> applied = new HashMap<>();
    /** Browse tasks by "cid/cuid/taskId": the steps reported so far. */
    private final Map<String, Set<String>> steps = new HashMap<>();
    private final Set<String> rewarded = new HashSet<>();
    private int reports;

    static void register(StubServer s, StubState st) {
        SdkApi api = new SdkApi();
        s.rawRoute("GET", "api/aso/applya", (c, ex) -> api.apply(ex, signed(c)));
        s.rawRoute("GET", "api/aso/addrecord", (c, ex) -> api.record(ex, signed(c)));
        s.rawRoute("GET", "api/aso/cancela", (c, ex) -> api.cancel(ex, signed(c)));
        s.rawRoute("POST", "api/jstask/click", (c, ex) -> api.click(ex, c.params));
        s.rawRoute("POST", "api/jstask/step", (c, ex) -> api.step(ex, signed(c)));
        s.rawRoute("POST", "api/jstask/finish", (c, ex) -> reply(ex, 1, "ok", null));
        s.rawRoute("POST", "api/jstask/jsok", (c, ex) -> api.done(ex, signed(c)));
    }

    private synchronized void apply(HttpExchange ex, Map<String, String> p) throws IOException {
        String key = p.get("cid") + "/" + p.get("applinkid");
        if (applied.containsKey(key)) {
            reply(ex, 0, "任务已申请", null);
            return;
        }
        applied.put(key, false);
        reply(ex, 1, "申请成功", null);
    }

    private synchronized void record(HttpExchange ex, Map<String, String> p) throws IOException {
        String key = p.get("cid") + "/" + p.get("applinkid");
        if (!applied.containsKey(key)) {
            reply(ex, 0, "任务未申请", null);
        } else if (applied.put(key, true)) {
            reply(ex, 0, "任务已完成", null);
        } else {
            reply(ex, 1, "任务完成", null);
        }
    }

    private synchronized void cancel(HttpExchange ex, Map<String, String> p) throws IOException {
        String key = p.get("cid") + "/" + p.get("applinkid");
        if (applied.remove(key) == null) {
            reply(ex, 0, "任务未申请", null);
            return;
        }
        reply(ex, 1, "任务已取消", null);
    }

    private synchronized void click(HttpExchange ex, Map<String, String> p) throws IOException {
        steps.computeIfAbsent(taskKey(p), k -> new HashSet<>());
        reply(ex, 1, "ok", report(0));
    }

    private synchronized void step(HttpExchange ex, Map<String, String> p) throws IOException {
        Set<String> done = steps.get(taskKey(p));
        if (done == null) {
            reply(ex, 0, "任务未开始", null);
            return;
        }
        done.add(p.get("step"));
        reply(ex, 1, "ok", report(3));
    }

    /** The completion report pays once, and only after the last step (S3) was reported. */
    private synchronized void done(HttpExchange ex, Map<String, String> p) throws IOException {
        String key = taskKey(p);
        Set<String> done = steps.get(key);
        if (done == null || !done.contains("S3")) {
            reply(ex, 0, "任务未完成", null);
        } else if (!rewarded.add(key)) {
            reply(ex, 0, "奖励已发放", null);
        } else {
            reply(ex, 1, "ok", report(0));
        }
    }

    private JsonObject report(int delaySeconds) {
        JsonObject data = new JsonObject();
        data.addProperty("reportId", "r" + (++reports));
        data.addProperty("delay", delaySeconds);
        return data;
    }

    private static String taskKey(Map<String, String> p) {
        return p.get("cid") + "/" + p.get("cuid") + "/" + p.get("taskId");
    }

    /** The parameters carried in the request's sign (Base64 of a query string). */
    private static Map<String, String> signed(StubServer.Call c) {
        Map<String, String> out = new LinkedHashMap<>();
        String sign = c.params.get("sign");
        if (sign == null) {
            return out;
        }
        String query = new String(Base64.getDecoder().decode(sign.trim()), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8",
                StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
