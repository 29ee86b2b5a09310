/*
 * The task-wall SDK's CPA task routes (the CPA detail): the stage reports of one
 * user's CPA task (POST api/cpa/task/boost, BoostStep = the SDK's TaskStage: 2 apply, 3-6 the
 * steps, 7 submit, -1 release). The screenshot upload and the ad reports are McSdkAsoApi's routes,
 * the locks and records its state. The host names of the SDK's calls (api.sdk.vendor.example,
 * upload.example, ...) reach this server through mcsdk.api.baseUrl.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The locks (kind "cpa") and the submitted records ("done", state "auditing") are McSdkAsoApi.State's;
 * McSdkApi's lists and "my tasks" read them back.
 * Refusals: 20001 unknown task, 20002 the user holds another CPA task, 20003 no places left,
 * 20004 done already, 20005 the task is not the user's (not applied or released), 20006 screenshots
 * missing, 20007 identity missing.
 */
final class McSdkCpaApi {

    private final McSdkApi api;
    private final StubState st;

    private McSdkCpaApi(McSdkApi api, StubState st) {
        this.api = api;
        this.st = st;
    }

    private JsonArray section(String key) {
        JsonElement sdk = st.seedCopyUnlocked("mcsdk");
        JsonElement e = sdk.isJsonObject() ? sdk.getAsJsonObject().get(key) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static void register(StubServer server, StubState st) {
        McSdkCpaApi cpa = new McSdkCpaApi(new McSdkApi(st), st);
        server.rawRoute("POST", "api/cpa/task/boost", (call, ex) -> cpa.api.reply(ex, () -> cpa.boost(call)));
    }

    private static boolean is(JsonObject o, String key, String value) {
        return o.has(key) && o.get(key).getAsString().equals(value);
    }

    private JsonObject lockOf(String appKey, String user) {
        for (JsonElement e : st.mcsdkAso.locks) {
            JsonObject lock = e.getAsJsonObject();
            if (is(lock, "kind", "cpa") && is(lock, "app_key", appKey) && is(lock, "user_id", user)) {
                return lock;
            }
        }
        return null;
    }

    private JsonObject boost(StubServer.Call call) {
        JsonObject params = api.params(call);
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        String user = params.has("UserId") ? params.get("UserId").getAsString() : "";
        JsonObject bus = params.getAsJsonObject("BusParam");
        int taskId = bus.get("TaskId").getAsInt();
        int stage = bus.get("BoostStep").getAsInt();
        JsonObject task = null;
        for (JsonElement e : section("cpa_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (is(t, "app_key", appKey) && t.get("ID").getAsInt() == taskId) {
                task = t;
            }
        }
        if (task == null) {
            throw new McSdkApi.Refused("20001", "任务不存在");
        }
        JsonObject lock = lockOf(appKey, user);
        boolean mine = lock != null && lock.get("task_id").getAsInt() == taskId;
        if (stage == 2) {
            if (lock != null && !mine) {
                throw new McSdkApi.Refused("20002", "您有进行中的任务");
            }
            if (!mine && task.get("SurplusCount").getAsInt() <= 0) {
                throw new McSdkApi.Refused("20003", "任务已抢完");
            }
            for (JsonElement e : st.mcsdkAso.done) {
                JsonObject d = e.getAsJsonObject();
                if (is(d, "kind", "cpa") && is(d, "app_key", appKey) && is(d, "user_id", user)
                        && d.get("task_id").getAsInt() == taskId && !is(d, "state", "fail")) {
                    throw new McSdkApi.Refused("20004", "您已完成过该任务");
                }
            }
            if (!mine) {
                lock = new JsonObject();
                lock.addProperty("app_key", appKey);
                lock.addProperty("user_id", user);
                lock.addProperty("kind", "cpa");
                lock.addProperty("task_id", taskId);
                lock.addProperty("step", 2);
                st.mcsdkAso.locks.add(lock);
            }
            return McSdkApi.success(new JsonArray());
        }
        if (!mine) {
            throw new McSdkApi.Refused("20005", "任务已失效");
        }
        if (stage == -1) {
            st.mcsdkAso.locks.remove(lock);
            return McSdkApi.success(new JsonArray());
        }
        if (stage == 7) {
            submit(task, lock, bus, appKey, user);
            return McSdkApi.success(new JsonArray());
        }
        lock.addProperty("step", Math.max(stage, lock.get("step").getAsInt()));
        return McSdkApi.success(new JsonArray());
    }

    /** The screenshots must be uploaded ones, one per example; each identity the task asks for must be there. */
    private void submit(JsonObject task, JsonObject lock, JsonObject bus, String appKey, String user) {
        JsonArray shots = bus.getAsJsonArray("ScreenshotPaths");
        int needed = task.has("CPATaskSubmitStepsImageUrls") ? task.getAsJsonArray("CPATaskSubmitStepsImageUrls").size() : 0;
        int uploaded = 0;
        for (JsonElement e : shots) {
            String url = e.getAsString();
            int at = url.indexOf("/mcsdk/uploads/");
            if (at >= 0 && st.mcsdkAso.uploads.containsKey(url.substring(at + "/mcsdk/uploads/".length()))) {
                uploaded++;
            }
        }
        if (uploaded < needed) {
            throw new McSdkApi.Refused("20006", "请上传全部截图");
        }
        String[] fields = {"", "Phone", "IdentityCard", "OtherIdentity"};
        if (task.has("CPATaskSubmitIdentities")) {
            for (JsonElement e : task.getAsJsonArray("CPATaskSubmitIdentities")) {
                int type = e.getAsJsonObject().get("IdentityType").getAsInt();
                if (type >= 1 && type <= 3 && bus.get(fields[type]).getAsString().trim().isEmpty()) {
                    throw new McSdkApi.Refused("20007", "请填写身份信息");
                }
            }
        }
        st.mcsdkAso.locks.remove(lock);
        JsonObject record = new JsonObject();
        record.addProperty("app_key", appKey);
        record.addProperty("user_id", user);
        record.addProperty("kind", "cpa");
        record.addProperty("task_id", task.get("ID").getAsInt());
        record.addProperty("state", "auditing");
        record.addProperty("remark", "提交审核中");
        record.addProperty("time_tip", "提交时间：" + st.now().withNano(0).toString().replace('T', ' '));
        record.add("screenshots", shots);
        record.add("phone", bus.get("Phone"));
        record.add("identity_card", bus.get("IdentityCard"));
        record.add("other_identity", bus.get("OtherIdentity"));
        st.mcsdkAso.done.add(record);
    }
}
