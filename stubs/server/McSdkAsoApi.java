/*
 * The task-wall SDK's server, ASO detail part: the stage reports of an ASO task
 * (POST api/aso/task/boost: apply, market, download, install, run, capture, complete, release),
 * the screenshot upload (POST api/Upload, GET mcsdk/uploads/{name}) and the report of an opened
 * ad (POST api/ad/report). The held tasks live in the same "locks" list McSdkApi's task lists read,
 * and a completed task becomes a record of the "done" list "my tasks" shows.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

final class McSdkAsoApi {
    /** BoostStep values (the SDK's TaskStep): apply 2 ... complete 8, release -1. */
    static final int APPLY = 2;
    static final int COMPLETE = 8;
    static final int RELEASE = -1;

    private McSdkAsoApi() {
    }

    /** What the SDK's users did: their held tasks, their finished tasks, the uploaded screenshots. */
    public static final class State {
        private final StubState st;
        JsonArray locks;
        JsonArray done;
        final JsonArray adReports = new JsonArray();
        final Map<String, byte[]> uploads = new HashMap<>();
        int nextUpload = 1;

        State(StubState st) {
            this.st = st;
        }

        /** Back to the seed's locks and records. */
        void reset() {
            JsonElement sdk = st.seedCopyUnlocked("mcsdk");
            JsonObject o = sdk.isJsonObject() ? sdk.getAsJsonObject() : new JsonObject();
            locks = o.has("locks") ? o.getAsJsonArray("locks") : new JsonArray();
            done = o.has("done") ? o.getAsJsonArray("done") : new JsonArray();
            while (adReports.size() > 0) {
                adReports.remove(0);
            }
            uploads.clear();
            nextUpload = 1;
        }

        /** The live list for McSdkApi's sections "locks" and "done"; null for the others. */
        JsonArray live(String key) {
            return "locks".equals(key) ? locks : "done".equals(key) ? done : null;
        }
    }

    static void register(StubServer s, StubState st) {
        McSdkApi api = new McSdkApi(st);
        s.rawRoute("POST", "api/aso/task/boost", (call, ex) -> api.reply(ex, () -> boost(api, st, call)));
        s.rawRoute("POST", "api/ad/report", (call, ex) -> api.reply(ex, () -> adReport(api, st, call)));
        s.rawRoute("POST", "api/Upload", (call, ex) -> {
            StubServer.Part file = call.parts.get("file");
            if (file == null || file.bytes.length == 0) {
                StubServer.send(ex, 422, "text/plain; charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name;
            synchronized (st) {
                name = "shot-" + st.mcsdkAso.nextUpload++ + ".jpg";
                st.mcsdkAso.uploads.put(name, file.bytes);
            }
            StubServer.send(ex, 200, "text/plain; charset=utf-8", ("/mcsdk/uploads/" + name).getBytes(StandardCharsets.UTF_8));
        });
        s.rawRoute("GET", "mcsdk/uploads/{name}", (call, ex) -> {
            byte[] data;
            synchronized (st) {
                data = st.mcsdkAso.uploads.get(call.pathParams.get("name"));
            }
            if (data == null) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(ex, 200, "image/jpeg", data);
            }
        });
    }

    /**
     * One stage of one task for the calling user. Apply holds the task (refused while the user
     * holds another ASO task of the app, or when none is left); the stages in between need the
     * hold and move its step on; complete needs the hold and, for a screenshot task, one uploaded
     * screenshot per sample, then drops the hold and records the task (in audit, or complete when
     * it has no screenshots); release drops the hold.
     */
    private static JsonObject boost(McSdkApi api, StubState st, StubServer.Call call) {
        JsonObject params = api.params(call);
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        String user = McSdkApi.userOf(params);
        JsonObject bus = params.getAsJsonObject("BusParam");
        int step = bus.get("BoostStep").getAsInt();
        int taskId = bus.get("TaskId").getAsInt();
        JsonObject task = null;
        for (JsonElement e : api.section("aso_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("app_key").getAsString().equals(appKey) && t.get("ID").getAsInt() == taskId) {
                task = t;
            }
        }
        if (task == null) {
            throw new McSdkApi.Refused("20001", "任务不存在");
        }
        State state = st.mcsdkAso;
        JsonObject held = null;
        for (JsonElement e : state.locks) {
            JsonObject lock = e.getAsJsonObject();
            boolean aso = !lock.has("kind") || "aso".equals(lock.get("kind").getAsString());
            if (aso && lock.get("app_key").getAsString().equals(appKey) && lock.get("user_id").getAsString().equals(user)) {
                held = lock;
            }
        }
        boolean mine = held != null && held.get("task_id").getAsInt() == taskId;
        if (step == RELEASE) {
            if (mine) {
                state.locks.remove(held);
            }
            return McSdkApi.ok();
        }
        if (step == APPLY) {
            if (held != null && !mine) {
                throw new McSdkApi.Refused("20002", "您还有未完成的任务");
            }
            if (!mine) {
                if (task.get("SurplusCount").getAsInt() <= 0) {
                    throw new McSdkApi.Refused("20003", "任务已被抢完");
                }
                JsonObject lock = new JsonObject();
                lock.addProperty("app_key", appKey);
                lock.addProperty("user_id", user);
                lock.addProperty("task_id", taskId);
                lock.addProperty("step", APPLY);
                state.locks.add(lock);
            }
            return McSdkApi.ok();
        }
        if (!mine) {
            throw new McSdkApi.Refused("20004", "任务已失效");
        }
        if (step < COMPLETE) {
            held.addProperty("step", Math.max(step, held.get("step").getAsInt()));
            return McSdkApi.ok();
        }
        boolean screenshot = task.get("IsScreenshot").getAsBoolean();
        JsonArray shots = bus.has("ScreenshotPaths") ? bus.getAsJsonArray("ScreenshotPaths") : new JsonArray();
        if (screenshot) {
            int samples = task.getAsJsonObject("AsoTaskTipTemplete").getAsJsonArray("ScreenshotSimples").size();
            int uploaded = 0;
            for (JsonElement e : shots) {
                String url = e.getAsString();
                if (state.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
                    uploaded++;
                }
            }
            if (uploaded < samples) {
                throw new McSdkApi.Refused("20005", "截图数量不足");
            }
        }
        state.locks.remove(held);
        JsonObject record = new JsonObject();
        record.addProperty("app_key", appKey);
        record.addProperty("user_id", user);
        record.addProperty("task_id", taskId);
        record.addProperty("state", screenshot ? "auditing" : "complete");
        record.addProperty("remark", screenshot ? "截图审核中" : "任务已完成");
        record.addProperty("time_tip", "提交时间：" + st.clockInstant().atZone(java.time.ZoneId.of("Asia/Shanghai"))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        record.add("screenshots", shots);
        state.done.add(record);
        return McSdkApi.ok();
    }

    /** Records that the user opened an ad. */
    private static JsonObject adReport(McSdkApi api, StubState st, StubServer.Call call) {
        JsonObject params = api.params(call);
        JsonObject report = new JsonObject();
        report.addProperty("user_id", McSdkApi.userOf(params));
        report.addProperty("ad_url", params.has("AdUrl") ? params.get("AdUrl").getAsString() : "");
        st.mcsdkAso.adReports.add(report);
        return McSdkApi.ok();
    }
}
