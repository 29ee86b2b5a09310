package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MD ad SDK's server: AdManager's init and task lists (seed key "md_sdk":
 * the app ids it knows and the tasks of each list), the market (ASO) task's apply, completion record
 * and cancel, the JS browse task's click, step, finish and completion reports, and the CPL page's
 * reports (AdTracker.reportAd). The app reaches
 * it through the system property ad.sdk.baseUrl (app.ui.task.SdkHosts). Replies are the SDK's own
 * shape {"code":1|0,"msg":..,"data":..}; code 1 is success. A request's "sign" carries its
 * parameters Base64-encoded (app.ui.task.SignUtils). Its state is StubState.mdSdk, reset with the rest.
 */
public final class SdkApi {
    private final StubState st;
    /** The app ids (cid) the SDK knows and the tasks of its lists, from the seed. */
    private final Set<String> apps = new HashSet<>();
    private final List<JsonObject> tasks = new ArrayList<>();
    /** Tokens handed out by init, by "cid/cuid". */
    private final Map<String, String> tokens = new HashMap<>();
    private int nextToken;
    /** Applied market tasks by "cid/applinkid": the time of the apply in seconds. */
    private final Map<String, Long> applied = new HashMap<>();
    /** Market tasks whose completion is recorded: they leave the lists. */
    private final Set<String> recorded = new HashSet<>();
    /** Browse tasks by "cid/cuid/taskId": the steps reported so far. */
    private final Map<String, Set<String>> steps = new HashMap<>();
    private final Set<String> rewarded = new HashSet<>();
    /** The CPL page's reports by cid: "type package adid". */
    private final Map<String, List<String>> adReports = new HashMap<>();
    private int reports;

    SdkApi(StubState st) {
        this.st = st;
    }

    synchronized void reset() {
        apps.clear();
        tasks.clear();
        tokens.clear();
        applied.clear();
        recorded.clear();
        steps.clear();
        rewarded.clear();
        adReports.clear();
        JsonElement md = st.seedCopyUnlocked("md_sdk");
        JsonObject m = md.isJsonObject() ? md.getAsJsonObject() : new JsonObject();
        for (JsonElement e : StubState.arr(m, "apps")) {
            apps.add(e.getAsString());
        }
        for (JsonElement e : StubState.arr(m, "tasks")) {
            tasks.add(e.getAsJsonObject());
        }
    }

    static void register(StubServer s, StubState st) {
        SdkApi api = st.mdSdk;
        s.rawRoute("GET", "api/init", (c, ex) -> api.init(ex, c.params));
        s.rawRoute("GET", "api/list", (c, ex) -> api.list(ex, c.params, c.params.get("type").equals("2") ? "sign" : "ad"));
        s.rawRoute("GET", "api/wechat", (c, ex) -> api.list(ex, c.params, c.params.get("kind").equals("0") ? "official" : "wechat"));
        s.rawRoute("GET", "api/wakeup/list", (c, ex) -> api.list(ex, c.params, "wakeup"));
        s.rawRoute("GET", "api/cpl/list", (c, ex) -> api.list(ex, c.params, "cpl"));
        s.rawRoute("GET", "api/dd", (c, ex) -> api.adReport(ex, c.params));
        s.rawRoute("GET", "api/aso/applya", (c, ex) -> api.apply(ex, signed(c)));
        s.rawRoute("GET", "api/aso/addrecord", (c, ex) -> api.record(ex, signed(c)));
        s.rawRoute("GET", "api/aso/cancela", (c, ex) -> api.cancel(ex, signed(c)));
        s.rawRoute("POST", "api/jstask/click", (c, ex) -> api.click(ex, c.params));
        s.rawRoute("POST", "api/jstask/step", (c, ex) -> api.step(ex, signed(c)));
        s.rawRoute("POST", "api/jstask/finish", (c, ex) -> reply(ex, 1, "ok", null));
        s.rawRoute("POST", "api/jstask/jsok", (c, ex) -> api.done(ex, signed(c)));
    }

    /** A known app gets a new token for its user (the lists ask for it); an unknown one is refused. */
    private synchronized void init(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!apps.contains(p.get("cid"))) {
            reply(ex, 0, "应用不存在", null);
            return;
        }
        String token = "md-" + (++nextToken);
        tokens.put(p.get("cid") + "/" + p.get("cuid"), token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        reply(ex, 1, "ok", data);
    }

    /**
     * The tasks of one list (the seed's "list" of each task) for a user holding init's token: a task
     * whose completion is recorded leaves it, an applied one comes with status 1 and its apply time;
     * "id" (other than -1) keeps that task only; "page" (from 1) and "size" page it.
     */
    private synchronized void list(HttpExchange ex, Map<String, String> p, String list) throws IOException {
        String token = tokens.get(p.get("cid") + "/" + p.get("cuid"));
        if (token == null || !token.equals(p.get("token"))) {
            reply(ex, 0, "请先初始化", null);
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : tasks) {
            String key = p.get("cid") + "/" + StubState.str(t, "id");
            String id = p.getOrDefault("id", "-1");
            if (!list.equals(StubState.str(t, "list")) || recorded.contains(key)
                    || !id.equals("-1") && !id.equals(StubState.str(t, "id"))) {
                continue;
            }
            JsonObject row = t.deepCopy();
            row.remove("list");
            if (applied.containsKey(key)) {
                row.addProperty("status", 1);
                row.addProperty("lastapplytime", applied.get(key));
            }
            out.add(row);
        }
        if (p.containsKey("page")) {
            int size = Integer.parseInt(p.get("size"));
            int from = Math.max(0, Math.min(out.size(), (Integer.parseInt(p.get("page")) - 1) * size));
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(out.size(), from + size); i++) {
                page.add(out.get(i));
            }
            out = page;
        }
        reply(ex, 1, "ok", out);
    }

    private synchronized void adReport(HttpExchange ex, Map<String, String> p) throws IOException {
        adReports.computeIfAbsent(p.get("cid"), k -> new ArrayList<>())
                .add(p.get("type") + " " + p.get("package") + " " + p.get("adid"));
        reply(ex, 1, "ok", null);
    }

    /** The CPL page's reports the server got from an app, oldest first. */
    public synchronized List<String> adReports(String cid) {
        return new ArrayList<>(adReports.getOrDefault(cid, new ArrayList<>()));
    }

    private synchronized void apply(HttpExchange ex, Map<String, String> p) throws IOException {
        String key = p.get("cid") + "/" + p.get("applinkid");
        if (applied.containsKey(key)) {
            reply(ex, 0, "任务已申请", null);
            return;
        }
        applied.put(key, System.currentTimeMillis() / 1000);
        reply(ex, 1, "申请成功", null);
    }

    private synchronized void record(HttpExchange ex, Map<String, String> p) throws IOException {
        String key = p.get("cid") + "/" + p.get("applinkid");
        if (!applied.containsKey(key)) {
            reply(ex, 0, "任务未申请", null);
        } else if (!recorded.add(key)) {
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
