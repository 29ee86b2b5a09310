package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.StubServer.ApiError;

/**
 * The older task screens' routes (app/api/NewerTaskApi.java, app/api/CpaApi.java; the tree
 * names no paths for them, these are this stand-in's).
 * <ul>
 * <li>Newcomer tasks (seed "newer_tasks"): each user's tasks start at the seed's record status (10
 * doing, 20 done and claimable); claiming one pays its reward (→ 30); once every task but the red
 * packet is claimed, the total (surprise) reward is paid once, until the offer ends (expire_days after
 * the user's first look).</li>
 * <li>CPA tasks (seed "cpa_tasks"): apply (apply_type 1; holds the task for time_out_minutes), the
 * status reports 1 installed → 2 opened → 3 trial time done, in order; the reward of the main task
 * (day 0) or of the day's follow-up task (task_seqs) is paid after report 3 of that day, once (12006
 * after), not before (12203); a task settled by the advertiser (settle_type 2) waits for a callback
 * that no advertiser sends here (12009). The main task is day 0 (in_day 0; CpaDetailBean counts in_day
 * 1 and up as follow-up days); a follow-up day opens on a later date than the last paid day.
 * Cancel drops the user's task.</li>
 * <li>The CPA list (a route of the older home list, HomeTaskListFragment): the tasks the user holds
 * or has begun (processing), the others (available).</li>
 * <li>The new user's reward progress (seed "new_user_reward", type 1): CPA main tasks paid of the
 * target.</li>
 * </ul>
 * The state is here, used under the StubState lock.
 */
final class TaskScreensApi {
    private TaskScreensApi() {
    }

    static void register(StubServer s, StubState st) {
        s.route("GET", "api/app/newer_task", c -> st.locked(() -> st.taskScreens.newerTasks(c.user())));
        s.route("GET", "api/app/newer_task/notice", c -> st.seedCopy("newer_notices"));
        s.route("POST", "api/app/newer_task/section_reward", c -> st.locked(() ->
                st.taskScreens.sectionReward(c.user(), c.intParam("id", 0))));
        s.route("POST", "api/app/newer_task/total_reward", c -> st.locked(() -> st.taskScreens.totalReward(c.user())));

        s.route("POST", "api/app/task/cpa/v1/list", c -> st.locked(() -> st.taskScreens.cpaList(c.user())));
        s.route("POST", "api/app/task/cpa/v1/detail/{platform}", c -> st.locked(() ->
                st.taskScreens.cpaDetail(c.user(), c.pathParams.get("platform"), c.param("adkey"))));
        s.route("POST", "api/app/task/cpa/v1/apply/{platform}", c -> st.locked(() ->
                st.taskScreens.cpaApply(c.user(), c.pathParams.get("platform"), c.param("adkey"))));
        s.route("POST", "api/app/task/cpa/v1/cancel/{platform}", c -> st.locked(() ->
                st.taskScreens.cpaCancel(c.user(), c.pathParams.get("platform"), c.param("adkey"))));
        s.route("POST", "api/app/task/cpa/v1/status/{platform}", c -> st.locked(() ->
                st.taskScreens.cpaStatus(c.user(), c.pathParams.get("platform"), c.param("adkey"),
                        c.intParam("status", 0), c.intParam("is_append", 0) == 1)));
        s.route("POST", "api/app/task/cpa/v1/reward/{platform}", c -> st.locked(() ->
                st.taskScreens.cpaReward(c.user(), c.pathParams.get("platform"), c.param("adkey"), false)));
        s.route("POST", "api/app/task/cpa/v1/append_reward/{platform}", c -> st.locked(() ->
                st.taskScreens.cpaReward(c.user(), c.pathParams.get("platform"), c.param("adkey"), true)));
        s.route("GET", "api/app/new_user_reward/progress", c -> st.locked(() ->
                st.taskScreens.newUserProgress(c.user(), c.intParam("type", 1))));
    }

    public static final class State {
        private final StubState st;
        /** user id -> the second of the user's first look at the newcomer tasks. */
        private final Map<Integer, Long> newerStart = new HashMap<>();
        /** user id -> task id -> record status. */
        private final Map<Integer, Map<Integer, Integer>> newerStatus = new HashMap<>();
        /** user id -> total reward paid. */
        private final Map<Integer, Boolean> newerTotalPaid = new HashMap<>();
        /** user id -> adkey -> the user's CPA task. */
        private final Map<Integer, Map<String, Cpa>> cpa = new HashMap<>();
        /** user id -> CPA main tasks paid. */
        private final Map<Integer, Integer> cpaPaid = new HashMap<>();

        /** One CPA task of a user: its day (0 the main task), the day's last report, the last day paid. */
        private static final class Cpa {
            boolean applied;
            long deadline;
            int day;
            int reported;
            int paidThrough = -1;
            LocalDate lastPaid;
        }

        State(StubState st) {
            this.st = st;
        }

        void reset() {
            newerStart.clear();
            newerStatus.clear();
            newerTotalPaid.clear();
            cpa.clear();
            cpaPaid.clear();
        }

        private long nowSeconds() {
            return st.clockInstant().getEpochSecond();
        }

        // ------------------------------------------------------------ newcomer tasks

        private JsonObject newerSeed() {
            return st.seedCopyUnlocked("newer_tasks").getAsJsonObject();
        }

        private Map<Integer, Integer> statuses(StubState.User u, JsonObject seed) {
            return newerStatus.computeIfAbsent(u.id, id -> {
                Map<Integer, Integer> m = new LinkedHashMap<>();
                for (JsonElement e : StubState.arr(seed, "tasks")) {
                    JsonObject t = e.getAsJsonObject();
                    m.put(t.get("id").getAsInt(), t.has("status") ? t.get("status").getAsInt() : 10);
                }
                return m;
            });
        }

        private long expired(StubState.User u, JsonObject seed) {
            long start = newerStart.computeIfAbsent(u.id, id -> nowSeconds());
            return start + seed.get("expire_days").getAsLong() * 86400L;
        }

        JsonObject newerTasks(StubState.User u) {
            JsonObject seed = newerSeed();
            Map<Integer, Integer> status = statuses(u, seed);
            JsonArray list = new JsonArray();
            for (JsonElement e : StubState.arr(seed, "tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.remove("status");
                t.addProperty("icon", st.absolute(StubState.str(t, "icon")));
                JsonObject record = new JsonObject();
                record.addProperty("status", status.get(t.get("id").getAsInt()));
                record.addProperty("complete_num", status.get(t.get("id").getAsInt()) >= 20 ? 1 : 0);
                t.add("app_page_record", record);
                list.add(t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("total_reward_max", StubState.str(seed, "total_reward_max"));
            o.addProperty("total_reward", StubState.str(seed, "total_reward"));
            o.addProperty("total_reward_status", newerTotalPaid.getOrDefault(u.id, false) ? 1 : 0);
            o.addProperty("expired_time", expired(u, seed));
            o.addProperty("config", seed.get("config").getAsInt());
            o.add("app_page_list", list);
            return o;
        }

        JsonObject sectionReward(StubState.User u, int id) {
            JsonObject seed = newerSeed();
            Map<Integer, Integer> status = statuses(u, seed);
            Integer s = status.get(id);
            if (s == null) {
                throw new ApiError(404, "任务不存在");
            }
            if (s == 30) {
                throw new ApiError(4402, "奖励已领取");
            }
            if (s != 20) {
                throw new ApiError(4401, "任务未完成");
            }
            for (JsonElement e : StubState.arr(seed, "tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("id").getAsInt() == id) {
                    st.credit(u, 10, "新手红包", StubState.cents(t.get("reward")), StubState.str(t, "title"), st.now(), 0);
                }
            }
            status.put(id, 30);
            JsonObject o = new JsonObject();
            o.add("balance", StubState.yuan(u.balanceCents));
            return o;
        }

        JsonObject totalReward(StubState.User u) {
            JsonObject seed = newerSeed();
            Map<Integer, Integer> status = statuses(u, seed);
            if (newerTotalPaid.getOrDefault(u.id, false)) {
                throw new ApiError(4402, "奖励已领取");
            }
            if (expired(u, seed) <= nowSeconds()) {
                throw new ApiError(4403, "活动已结束");
            }
            for (JsonElement e : StubState.arr(seed, "tasks")) {
                JsonObject t = e.getAsJsonObject();
                boolean redPacket = t.has("sub_type") && t.get("sub_type").getAsInt() == 6;
                if (!redPacket && status.get(t.get("id").getAsInt()) != 30) {
                    throw new ApiError(4401, "请先完成全部新手任务");
                }
            }
            st.credit(u, 10, "新手红包", StubState.cents(seed.get("total_reward")), "新手惊喜红包", st.now(), 0);
            newerTotalPaid.put(u.id, true);
            JsonObject o = new JsonObject();
            o.addProperty("reward", StubState.str(seed, "total_reward"));
            return o;
        }

        // ------------------------------------------------------------ CPA tasks

        private JsonObject cpaTask(String platform, String adkey) {
            for (JsonElement e : st.seedCopyUnlocked("cpa_tasks").getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                if (StubState.str(t, "adkey").equals(adkey)
                        && (platform == null || platform.isEmpty() || platform.equals(StubState.str(t, "platform")))) {
                    return t;
                }
            }
            throw new ApiError(404, "任务不存在或已下架");
        }

        private Cpa mine(StubState.User u, String adkey) {
            Cpa c = cpa.computeIfAbsent(u.id, id -> new HashMap<>()).computeIfAbsent(adkey, k -> new Cpa());
            // A held task that was not started in time is given back.
            if (c.applied && c.deadline > 0 && c.deadline <= nowSeconds() && c.reported == 0 && c.paidThrough < 0) {
                c.applied = false;
                c.deadline = 0;
            }
            // After a paid day, the next day's task opens on a later date.
            if (c.paidThrough >= c.day && c.lastPaid != null && st.today().isAfter(c.lastPaid)) {
                c.day = c.paidThrough + 1;
                c.reported = 0;
            }
            return c;
        }

        JsonObject cpaDetail(StubState.User u, String platform, String adkey) {
            JsonObject task = cpaTask(platform, adkey);
            Cpa c = mine(u, adkey);
            JsonObject o = task.deepCopy();
            o.remove("time_out_minutes");
            o.addProperty("icon", st.absolute(StubState.str(task, "icon")));
            o.addProperty("link", st.absolute(StubState.str(task, "link")));
            o.addProperty("in_day", c.day);
            o.addProperty("time_out", c.applied ? c.deadline : 0);
            o.addProperty("isApply", c.applied);
            if (task.has("task_seqs")) {
                JsonObject seqs = new JsonObject();
                for (Map.Entry<String, JsonElement> e : task.getAsJsonObject("task_seqs").entrySet()) {
                    JsonObject seq = e.getValue().getAsJsonObject().deepCopy();
                    int day = seq.get("day").getAsInt();
                    int status;
                    if (day <= c.paidThrough) {
                        status = 30;
                    } else if (day == c.day && c.reported >= 3) {
                        status = 20;
                    } else if (day == c.day) {
                        status = 10;
                    } else {
                        status = 0;
                    }
                    seq.addProperty("task_status", status);
                    seq.addProperty("current", day == c.day ? 1 : 0);
                    seqs.add(e.getKey(), seq);
                }
                o.add("task_seqs", seqs);
            }
            return o;
        }

        /** The CPA tasks (CpaListBean): the ones the user holds or has begun, and the others. */
        JsonObject cpaList(StubState.User u) {
            JsonArray processing = new JsonArray();
            JsonArray available = new JsonArray();
            for (JsonElement e : st.seedCopyUnlocked("cpa_tasks").getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                String adkey = StubState.str(t, "adkey");
                Cpa c = mine(u, adkey);
                JsonObject row = cpaDetail(u, StubState.str(t, "platform"), adkey);
                (c.applied || c.reported > 0 || c.paidThrough >= 0 ? processing : available).add(row);
            }
            JsonObject o = new JsonObject();
            o.add("processing", processing);
            o.add("available", available);
            o.add("pending", new JsonArray());
            o.add("reviewing", new JsonArray());
            return o;
        }

        JsonObject cpaApply(StubState.User u, String platform, String adkey) {
            JsonObject task = cpaTask(platform, adkey);
            Cpa c = mine(u, adkey);
            if (!c.applied) {
                c.applied = true;
                long minutes = task.has("time_out_minutes") ? task.get("time_out_minutes").getAsLong() : 0;
                c.deadline = minutes > 0 ? nowSeconds() + minutes * 60 : 0;
            }
            return cpaDetail(u, platform, adkey);
        }

        JsonObject cpaCancel(StubState.User u, String platform, String adkey) {
            cpaTask(platform, adkey);
            Map<String, Cpa> m = cpa.get(u.id);
            if (m != null) {
                m.remove(adkey);
            }
            return new JsonObject();
        }

        JsonObject cpaStatus(StubState.User u, String platform, String adkey, int status, boolean append) {
            JsonObject task = cpaTask(platform, adkey);
            Cpa c = mine(u, adkey);
            if (task.get("apply_type").getAsInt() == 1 && !c.applied) {
                throw new ApiError(4201, "请先申请任务");
            }
            if (append != (c.day > 0)) {
                throw new ApiError(4202, "任务状态已变化，请刷新");
            }
            if (status < 1 || status > 3 || status > c.reported + 1) {
                throw new ApiError(4203, "请按步骤完成任务");
            }
            c.reported = Math.max(c.reported, status);
            JsonObject o = new JsonObject();
            o.addProperty("status", c.reported);
            return o;
        }

        JsonObject cpaReward(StubState.User u, String platform, String adkey, boolean append) {
            JsonObject task = cpaTask(platform, adkey);
            Cpa c = mine(u, adkey);
            if (c.paidThrough >= c.day) {
                throw new ApiError(12006, "奖励已领取");
            }
            if (append != (c.day > 0) || c.reported < 3) {
                throw new ApiError(12203, "任务未完成");
            }
            if (task.has("settle_type") && task.get("settle_type").getAsInt() == 2) {
                throw new ApiError(12009, "等待广告主回调，请稍后再试");
            }
            long cents;
            String label;
            if (append) {
                JsonObject seq = null;
                for (Map.Entry<String, JsonElement> e : StubState.obj(task, "task_seqs").entrySet()) {
                    if (e.getValue().getAsJsonObject().get("day").getAsInt() == c.day) {
                        seq = e.getValue().getAsJsonObject();
                    }
                }
                if (seq == null) {
                    throw new ApiError(12203, "任务未完成");
                }
                cents = StubState.cents(seq.get("price"));
                label = StubState.str(seq, "label");
            } else {
                cents = StubState.cents(task.get("reward"));
                label = StubState.str(task, "name");
                cpaPaid.merge(u.id, 1, Integer::sum);
            }
            st.credit(u, 11, "试玩任务", cents, label, st.now(), 0);
            c.paidThrough = c.day;
            c.lastPaid = st.today();
            JsonObject o = new JsonObject();
            o.addProperty("order", u.id + "-" + adkey + "-" + c.day);
            o.add("reward", StubState.yuan(cents));
            o.addProperty("currency", StubState.str(task, "currency"));
            o.addProperty("currency_type", task.has("currency_type") ? task.get("currency_type").getAsInt() : 0);
            return o;
        }

        JsonObject newUserProgress(StubState.User u, int type) {
            JsonObject seed = st.seedCopyUnlocked("new_user_reward").getAsJsonObject();
            if (type != 1) {
                throw new ApiError(404, "没有这个奖励");
            }
            JsonObject o = new JsonObject();
            o.addProperty("complete_num", Math.min(cpaPaid.getOrDefault(u.id, 0), seed.get("target_num").getAsInt()));
            o.addProperty("target_num", seed.get("target_num").getAsInt());
            o.add("reward", seed.get("reward"));
            return o;
        }
    }
}
