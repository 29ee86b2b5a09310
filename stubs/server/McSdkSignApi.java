/*
 * The task-wall SDK's sign-in detail: apply for a sign-in task, the report that the
 * task's app ran its time (sign-in), complete, release. State per app key, user and task:
 * held (applied), run reported, and the days the user now waits for the task (completing today's
 * sign-in moves it to tomorrow in api/sign/task/list, which reads waitDays).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Same request form, signature check and reply form as McSdkApi. */
public final class McSdkSignApi {

    public static final class State {
        final Set<String> held = ConcurrentHashMap.newKeySet();
        final Set<String> run = new HashSet<>();
        final Map<String, Integer> waits = new HashMap<>();

        void reset() {
            held.clear();
            run.clear();
            waits.clear();
        }

        /** Whether the user holds (has applied for and not given back) the task. */
        public boolean holds(String appKey, String userId, int taskId) {
            return held.contains(key(appKey, userId, taskId));
        }

        static String key(String appKey, String userId, int taskId) {
            return appKey + "|" + userId + "|" + taskId;
        }

        /** Days until the task opens again for the user: this server's sign-ins, else the seed's sign_waits. */
        int waitDays(McSdkApi api, String appKey, String userId, int taskId) {
            Integer days = waits.get(key(appKey, userId, taskId));
            if (days != null) {
                return days;
            }
            for (JsonElement w : api.section("sign_waits")) {
                JsonObject wait = w.getAsJsonObject();
                if (wait.get("app_key").getAsString().equals(appKey) && wait.get("user_id").getAsString().equals(userId)
                        && wait.get("task_id").getAsInt() == taskId) {
                    return wait.get("days").getAsInt();
                }
            }
            return 0;
        }
    }

    private final McSdkApi api;
    private final State state;

    private McSdkSignApi(McSdkApi api, State state) {
        this.api = api;
        this.state = state;
    }

    static void register(StubServer s, StubState st) {
        McSdkSignApi sign = new McSdkSignApi(new McSdkApi(st), st.mcsdkSign);
        s.rawRoute("POST", "api/cpa/task/applysignintask", (call, ex) -> sign.api.reply(ex, () -> sign.apply(call)));
        s.rawRoute("POST", "api/cpa/task/signin", (call, ex) -> sign.api.reply(ex, () -> sign.signIn(call)));
        s.rawRoute("POST", "api/cpa/task/completesignintask", (call, ex) -> sign.api.reply(ex, () -> sign.complete(call)));
        s.rawRoute("POST", "api/cpa/task/releasesignintask", (call, ex) -> sign.api.reply(ex, () -> sign.release(call)));
        s.rawRoute("GET", "api/sign/apk/{file}", (call, ex) -> sign.apk(call, ex));
    }

    /**
     * The download of a sign-in task's app (its SignInApkUrl). There is no real APK here: the file
     * is 64 KB of zeros, which the app's archive check refuses, as it refuses a broken download.
     */
    private void apk(StubServer.Call call, HttpExchange ex) throws IOException {
        for (JsonElement e : api.section("sign_tasks")) {
            if (e.getAsJsonObject().get("SignInApkUrl").getAsString().endsWith("/" + call.pathParams.get("file"))) {
                StubServer.send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
                return;
            }
        }
        StubServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    /** The key of the calling app, user and BusParam.TaskId; an unknown task of the app is refused. */
    private String taskKey(JsonObject params) {
        String appKey = params.getAsJsonObject("App").get("app_key").getAsString();
        int taskId = params.getAsJsonObject("BusParam").get("TaskId").getAsInt();
        for (JsonElement e : api.section("sign_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("app_key").getAsString().equals(appKey) && task.get("ID").getAsInt() == taskId) {
                return State.key(appKey, params.has("UserId") ? params.get("UserId").getAsString() : "", taskId);
            }
        }
        throw new McSdkApi.Refused("10011", "任务不存在");
    }

    /** Holds the task for the user; refused while the user waits for it (signed in already). */
    private JsonObject apply(StubServer.Call call) {
        JsonObject params = api.params(call);
        String key = taskKey(params);
        String[] k = key.split("\\|");
        if (state.waitDays(api, k[0], k[1], Integer.parseInt(k[2])) > 0) {
            throw new McSdkApi.Refused("10012", "今日已签到，请明日再来");
        }
        state.held.add(key);
        return McSdkApi.ok();
    }

    /** The task's app ran its time: only for a held task. */
    private JsonObject signIn(StubServer.Call call) {
        String key = taskKey(api.params(call));
        if (!state.held.contains(key)) {
            throw new McSdkApi.Refused("10013", "任务未申请或已失效");
        }
        state.run.add(key);
        return McSdkApi.ok();
    }

    /** Today's sign-in is done: the task waits a day and is no longer held. Needs the run report. */
    private JsonObject complete(StubServer.Call call) {
        String key = taskKey(api.params(call));
        if (!state.held.contains(key) || !state.run.contains(key)) {
            throw new McSdkApi.Refused("10014", "任务未完成");
        }
        state.held.remove(key);
        state.run.remove(key);
        state.waits.put(key, 1);
        return McSdkApi.ok();
    }

    /** Gives the task back (its run report too); refused when the user does not hold it. */
    private JsonObject release(StubServer.Call call) {
        String key = taskKey(api.params(call));
        state.run.remove(key);
        if (!state.held.remove(key)) {
            throw new McSdkApi.Refused("10013", "任务未申请或已失效");
        }
        return McSdkApi.ok();
    }
}
