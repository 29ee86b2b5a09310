/*
 * Stand-in for the Moku (蘑菇星球) SDK's server, as the SDK stand-in in stubs/com/fendasz/moku/planet
 * calls it: form POSTs signed with the app secret. Seed: the top-level key "moku" of seed.json
 * (apps with their secrets, tasks with their stock, the tasks each user has already done).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MokuApi {
    private MokuApi() {
    }

    static void register(StubServer s, StubState st) {
        s.route("POST", "moku/api/task/list", c -> st.moku.taskList(c));
        s.route("POST", "moku/api/task/detail", c -> st.moku.task(c));
    }

    /** The Moku server's state: tasks with their remaining stock and the tasks each user has done. */
    public static final class State {
        private final StubState st;
        private final Map<String, String> secrets = new HashMap<>();
        private final Map<Integer, JsonObject> tasks = new LinkedHashMap<>();
        private final Map<String, Set<Integer>> done = new HashMap<>();

        State(StubState st) {
            this.st = st;
        }

        synchronized void reset() {
            secrets.clear();
            tasks.clear();
            done.clear();
            JsonElement moku = st.seedCopyUnlocked("moku");
            JsonObject m = moku.isJsonObject() ? moku.getAsJsonObject() : new JsonObject();
            for (JsonElement e : StubState.arr(m, "apps")) {
                secrets.put(StubState.str(e.getAsJsonObject(), "app_id"), StubState.str(e.getAsJsonObject(), "app_secret"));
            }
            for (JsonElement e : StubState.arr(m, "tasks")) {
                tasks.put(e.getAsJsonObject().get("task_data_id").getAsInt(), e.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> e : StubState.obj(m, "done").entrySet()) {
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    done.computeIfAbsent(e.getKey(), k -> new HashSet<>()).add(id.getAsInt());
                }
            }
        }

        /** The user finished a task in the SDK: it leaves the user's list and the stock drops by one. */
        public synchronized void complete(String userId, int taskDataId) {
            JsonObject t = tasks.get(taskDataId);
            if (t != null && done.computeIfAbsent(userId, k -> new HashSet<>()).add(taskDataId)) {
                t.addProperty("remaining_num", t.get("remaining_num").getAsInt() - 1);
            }
        }

        /** The tasks with stock left that the user has not done yet. */
        synchronized JsonArray taskList(StubServer.Call c) {
            String userId = checkCall(c);
            JsonArray list = new JsonArray();
            for (JsonObject t : tasks.values()) {
                if (t.get("remaining_num").getAsInt() > 0
                        && !done.getOrDefault(userId, new HashSet<>()).contains(t.get("task_data_id").getAsInt())) {
                    list.add(t.deepCopy());
                }
            }
            return list;
        }

        synchronized JsonObject task(StubServer.Call c) {
            checkCall(c);
            JsonObject t = tasks.get(c.intParam("task_data_id", 0));
            if (t == null) {
                throw new StubServer.ApiError(4504, "任务不存在");
            }
            return t.deepCopy();
        }

        /** Checks the app and the signature; returns the user id. */
        private String checkCall(StubServer.Call c) {
            String appId = c.param("app_id");
            String secret = secrets.get(appId);
            if (secret == null) {
                throw new StubServer.ApiError(4501, "应用不存在");
            }
            String userId = c.param("user_id");
            if (!md5(appId + userId + c.param("timestamp") + secret).equals(c.param("sign"))) {
                throw new StubServer.ApiError(4502, "签名错误");
            }
            if (userId.isEmpty()) {
                throw new StubServer.ApiError(422, "userId不能为空");
            }
            return userId;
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
