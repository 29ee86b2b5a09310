/*
 * The task wall of the stub API server (see StubServer): search (ASO, api/app/task/aso/v2/...) and
 * high-value (gaoe, api/app/task/gaoe/v1/...) tasks from the seed, taken, done and paid per user,
 * with screenshot uploads and the review that a person does on the real server (review()).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.ApiError;

/**
 * Task states are those of the app's AsoTaskStatus: 0 doing, 90 in review, 100 available,
 * 200 done and waiting to be claimed, 290 paid, 295 refused in review. Guarded by the StubState
 * lock, like everything else the server holds.
 */
public final class TaskWall {

    public static final int ONGOING = 0;
    public static final int IN_REVIEW = 90;
    public static final int ENABLE = 100;
    public static final int PENDING = 200;
    public static final int REWARDED = 290;
    public static final int AUDIT_FAILURE = 295;

    /** aso settle types (AsoDetailBean): 1 fast, 2 advertiser callback, 3 screenshots reviewed. */
    static final int SETTLE_SCREENSHOT = 3;

    private final StubState st;
    /** kind ("aso"/"gaoe") + adkey -> stock left. */
    private final Map<String, Integer> stock = new HashMap<>();
    /** user id -> kind:adkey -> the user's task. */
    private final Map<Integer, Map<String, Taken>> taken = new HashMap<>();
    /** upload ticket -> the task its pictures belong to. */
    private final Map<String, Taken> tickets = new HashMap<>();
    private final Map<Integer, String> reportedPackages = new HashMap<>();
    private int nextId = 1;

    /** One task a user took. */
    public static final class Taken {
        public final int id;
        public final int userId;
        public final String kind;
        public final JsonObject task;
        public int status = ONGOING;
        public int step;
        public long startSeconds;
        public long deadlineSeconds;
        public String ticket;
        public final Map<Integer, byte[]> pictures = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public String submittedAt = "";
        public String reviewedAt = "";
        public String remark = "";
        public String order = "";

        Taken(int id, int userId, String kind, JsonObject task) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.task = task;
        }

        String adkey() {
            return task.get("adkey").getAsString();
        }
    }

    TaskWall(StubState st) {
        this.st = st;
        reset();
    }

    void reset() {
        stock.clear();
        taken.clear();
        tickets.clear();
        reportedPackages.clear();
        for (String kind : new String[]{"aso", "gaoe"}) {
            for (JsonElement e : tasks(kind)) {
                JsonObject t = e.getAsJsonObject();
                stock.put(kind + ":" + t.get("adkey").getAsString(), t.has("stock") ? t.get("stock").getAsInt() : 100);
            }
        }
    }

    private JsonArray tasks(String kind) {
        JsonElement e = st.seedCopyUnlocked(kind + "_tasks");
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject task(String kind, String adkey) {
        for (JsonElement e : tasks(kind)) {
            if (e.getAsJsonObject().get("adkey").getAsString().equals(adkey)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "任务不存在或已下架");
    }

    private long nowSeconds() {
        return st.clockInstant().getEpochSecond();
    }

    private Map<String, Taken> mine(StubState.User u) {
        Map<String, Taken> m = taken.computeIfAbsent(u.id, id -> new LinkedHashMap<>());
        // A task not finished before its deadline lapses: it is given back and can be taken again.
        m.values().removeIf(t -> {
            if (t.status == ONGOING && t.deadlineSeconds > 0 && t.deadlineSeconds <= nowSeconds()) {
                stock.merge(t.kind + ":" + t.adkey(), 1, Integer::sum);
                return true;
            }
            return false;
        });
        return m;
    }

    private Taken current(StubState.User u, String kind, String adkey) {
        Taken t = mine(u).get(kind + ":" + adkey);
        if (t == null) {
            throw new ApiError(4301, "请先申请该任务");
        }
        return t;
    }

    // ------------------------------------------------------------------ lists and details

    private JsonObject listItem(String kind, JsonObject task, Taken t) {
        JsonObject o = new JsonObject();
        for (String key : kind.equals("aso")
                ? new String[]{"adkey", "platform", "icon", "name", "settle_type", "reward", "market_name", "market_icon"}
                : new String[]{"adkey", "platform", "icon", "name", "slogan", "reward", "reward_time"}) {
            if (task.has(key)) {
                o.add(key, task.get(key).deepCopy());
            }
        }
        if (o.has("icon")) {
            o.addProperty("icon", st.absolute(o.get("icon").getAsString()));
        }
        o.addProperty("margin", String.valueOf(stock.getOrDefault(kind + ":" + task.get("adkey").getAsString(), 0)));
        o.addProperty("status", t == null ? ENABLE : t.status);
        o.addProperty("time_out", t == null ? 0 : t.deadlineSeconds);
        o.addProperty("start_time", t == null ? 0 : t.startSeconds);
        if (kind.equals("gaoe")) {
            o.addProperty("apply_time", t == null ? 0 : (int) t.startSeconds);
        }
        return o;
    }

    /** The user's view of the wall: available, pending (claimable), processing, reviewing. */
    JsonObject list(StubState.User u, String kind) {
        Map<String, Taken> m = mine(u);
        JsonArray available = new JsonArray();
        JsonArray pending = new JsonArray();
        JsonArray processing = new JsonArray();
        JsonArray reviewing = new JsonArray();
        for (JsonElement e : tasks(kind)) {
            JsonObject task = e.getAsJsonObject();
            Taken t = m.get(kind + ":" + task.get("adkey").getAsString());
            if (t == null || t.status == AUDIT_FAILURE) {
                if (stock.getOrDefault(kind + ":" + task.get("adkey").getAsString(), 0) > 0) {
                    available.add(listItem(kind, task, null));
                }
            } else if (t.status == ONGOING) {
                processing.add(listItem(kind, task, t));
            } else if (t.status == PENDING) {
                pending.add(listItem(kind, task, t));
            } else if (t.status == IN_REVIEW) {
                reviewing.add(listItem(kind, task, t));
            }
        }
        JsonObject o = new JsonObject();
        o.add("available", available);
        o.add("pending", pending);
        o.add("processing", processing);
        o.add("reviewing", reviewing);
        return o;
    }

    private JsonArray auditPics(String kind, JsonObject task, Taken t) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : StubState.arr(task, "audit_pics")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("demo", st.absolute(StubState.str(p, "demo")));
            // Pictures go to this server, under a ticket that names the user's task, because the
            // app uploads them with a plain client that sends no Authorization.
            p.addProperty("upload", t == null ? "" : st.baseUrl() + "api/app/task/upload/" + t.ticket + "/" + i);
            if (kind.equals("gaoe") && !p.has("file_name")) {
                p.addProperty("file_name", "pic" + i + ".jpg");
            }
            out.add(p);
            i++;
        }
        return out;
    }

    JsonObject detail(StubState.User u, String kind, String platform, String adkey) {
        JsonObject task = task(kind, adkey);
        checkPlatform(task, platform);
        Taken t = mine(u).get(kind + ":" + adkey);
        JsonObject o = task.deepCopy();
        o.remove("stock");
        o.remove("platform");
        o.remove("time_limit_seconds");
        o.addProperty("icon", st.absolute(StubState.str(task, "icon")));
        o.addProperty("time_out", t == null ? 0 : t.deadlineSeconds);
        JsonArray pics = auditPics(kind, task, t);
        o.remove("audit_pics");
        if (kind.equals("aso")) {
            o.addProperty("market_apk", st.absolute(StubState.str(task, "market_apk")));
            JsonObject steps = StubState.obj(task, "step_infos").deepCopy();
            if (steps.has("step_screen_shot")) {
                steps.getAsJsonObject("step_screen_shot").add("audit_pics", pics);
            }
            o.add("step_infos", steps);
            JsonObject upload = new JsonObject();
            upload.addProperty("extra", "");
            upload.addProperty("upload_type", 1);
            o.add("upload_info", upload);
        } else {
            o.add("audit_pics", pics);
            JsonObject upload = new JsonObject();
            upload.addProperty("qiniu_token", "");
            upload.addProperty("upload_type", 1);
            o.add("upload_info", upload);
            o.addProperty("qrcode", st.absolute(StubState.str(task, "qrcode")));
        }
        o.addProperty("adkey", adkey);
        return o;
    }

    private static void checkPlatform(JsonObject task, String platform) {
        if (platform != null && !platform.isEmpty() && !platform.equals(StubState.str(task, "platform"))) {
            throw new ApiError(404, "任务不存在或已下架");
        }
    }

    // ------------------------------------------------------------------ doing a task

    /** Takes a task; taking another search task gives up the one in progress (the app asks first). */
    JsonObject apply(StubState.User u, String kind, String platform, String adkey) {
        JsonObject task = task(kind, adkey);
        checkPlatform(task, platform);
        Map<String, Taken> m = mine(u);
        Taken old = m.get(kind + ":" + adkey);
        if (old != null && old.status != AUDIT_FAILURE) {
            if (old.status == ONGOING) {
                return detail(u, kind, platform, adkey);
            }
            throw new ApiError(4302, "该任务已做过");
        }
        if (old != null) {
            tickets.remove(old.ticket);
        }
        if (stock.getOrDefault(kind + ":" + adkey, 0) <= 0) {
            throw new ApiError(4303, "任务已抢光");
        }
        if (kind.equals("aso")) {
            m.values().removeIf(t -> {
                if (t.kind.equals("aso") && t.status == ONGOING) {
                    stock.merge("aso:" + t.adkey(), 1, Integer::sum);
                    tickets.remove(t.ticket);
                    return true;
                }
                return false;
            });
        }
        stock.merge(kind + ":" + adkey, -1, Integer::sum);
        Taken t = new Taken(nextId++, u.id, kind, task);
        t.startSeconds = nowSeconds();
        long limit = task.has("time_limit_seconds") ? task.get("time_limit_seconds").getAsLong() : 0;
        t.deadlineSeconds = limit > 0 ? t.startSeconds + limit : 0;
        t.ticket = Integer.toHexString(t.id) + "x" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        tickets.put(t.ticket, t);
        m.put(kind + ":" + adkey, t);
        return detail(u, kind, platform, adkey);
    }

    JsonObject cancel(StubState.User u, String kind, String platform, String adkey) {
        checkPlatform(task(kind, adkey), platform);
        Taken t = current(u, kind, adkey);
        if (t.status != ONGOING && t.status != AUDIT_FAILURE) {
            throw new ApiError(4304, t.status == IN_REVIEW ? "任务审核中，不能放弃" : "任务已完成，不能放弃");
        }
        mine(u).remove(kind + ":" + adkey);
        tickets.remove(t.ticket);
        if (t.status == ONGOING) {
            stock.merge(kind + ":" + adkey, 1, Integer::sum);
        }
        JsonObject o = new JsonObject();
        o.addProperty("adkey", adkey);
        o.addProperty("status", ENABLE);
        return o;
    }

    /**
     * Records a step of a search task as the app reports them (AsoTaskActivity: 1 installed, 2 the
     * app opened, 3 its trial time reached). For fast and callback tasks, reaching step 3 makes the
     * reward claimable.
     */
    JsonObject step(StubState.User u, String platform, String adkey, int step) {
        checkPlatform(task("aso", adkey), platform);
        Taken t = current(u, "aso", adkey);
        if (t.status != ONGOING) {
            throw new ApiError(4305, "任务当前不能提交该步骤");
        }
        if (step < 1 || step > 4) {
            throw new ApiError(422, "步骤错误");
        }
        t.step = Math.max(t.step, step);
        if (t.step >= 3 && t.task.get("settle_type").getAsInt() != SETTLE_SCREENSHOT) {
            t.status = PENDING;
        }
        JsonObject o = new JsonObject();
        o.addProperty("adkey", adkey);
        o.addProperty("step", t.step);
        o.addProperty("status", t.status);
        return o;
    }

    /** Stores one uploaded picture of a task (the upload URLs of its detail). */
    void upload(String ticket, int index, byte[] data) {
        Taken t = tickets.get(ticket);
        if (t == null) {
            throw new ApiError(404, "上传地址无效");
        }
        if (t.status != ONGOING && t.status != AUDIT_FAILURE) {
            throw new ApiError(4306, "任务当前不能上传图片");
        }
        if (index < 0 || index >= StubState.arr(t.task, "audit_pics").size()) {
            throw new ApiError(422, "图片序号错误");
        }
        if (data.length == 0) {
            throw new ApiError(422, "图片为空");
        }
        t.pictures.put(index, data);
    }

    private JsonObject rewardBean(Taken t) {
        JsonObject o = new JsonObject();
        o.addProperty("reward", StubState.yuan(StubState.cents(t.task.get("reward"))).getAsString());
        o.addProperty("order", t.order);
        return o;
    }

    /**
     * Hands a task in. Screenshot tasks and high-value tasks go to review (all pictures and form
     * fields needed); a finished fast or callback search task is paid at once.
     */
    JsonObject submit(StubState.User u, String kind, String platform, String adkey, Map<String, String> params) {
        checkPlatform(task(kind, adkey), platform);
        Taken t = current(u, kind, adkey);
        boolean reviewed = kind.equals("gaoe") || t.task.get("settle_type").getAsInt() == SETTLE_SCREENSHOT;
        if (!reviewed) {
            if (t.status != PENDING) {
                throw new ApiError(4307, "请先完成任务步骤");
            }
            pay(t);
            return rewardBean(t);
        }
        if (t.status != ONGOING && t.status != AUDIT_FAILURE) {
            throw new ApiError(4308, t.status == IN_REVIEW ? "任务已提交，请等待审核" : "任务已完成");
        }
        int needed = StubState.arr(t.task, "audit_pics").size();
        if (t.pictures.size() < needed) {
            throw new ApiError(4309, "请先上传全部截图");
        }
        for (JsonElement e : StubState.arr(t.task, "submit_form")) {
            String key = e.getAsJsonObject().get("key").getAsString();
            String value = params.getOrDefault(key, "").trim();
            if (value.isEmpty()) {
                throw new ApiError(422, "请填写" + StubState.str(e.getAsJsonObject(), "label"));
            }
            t.form.put(key, value);
        }
        t.status = IN_REVIEW;
        t.submittedAt = st.now().format(StubState.TIME);
        t.order = "T" + t.id;
        return rewardBean(t);
    }

    /** Pays a claimable search task. */
    JsonObject claim(StubState.User u, String platform, String adkey) {
        checkPlatform(task("aso", adkey), platform);
        Taken t = current(u, "aso", adkey);
        if (t.status == REWARDED) {
            throw new ApiError(4310, "奖励已领取");
        }
        if (t.status != PENDING) {
            throw new ApiError(4307, t.status == IN_REVIEW ? "任务审核中" : "请先完成任务步骤");
        }
        pay(t);
        return rewardBean(t);
    }

    private void pay(Taken t) {
        StubState.User u = st.user(t.userId);
        t.status = REWARDED;
        if (t.order.isEmpty()) {
            t.order = "T" + t.id;
        }
        boolean aso = t.kind.equals("aso");
        st.credit(u, aso ? 3 : 9, aso ? "搜索任务" : "高额任务", StubState.cents(t.task.get("reward")),
                StubState.str(t.task, "name"), st.now(), 0).ref = t.kind + ":" + t.adkey();
        if (aso) {
            st.completeTask(u.id, 3);
        }
    }

    /**
     * The review a person does on the real server (tests, or a start command playing the
     * reviewer): approving pays the task, refusing lets the user hand it in again.
     */
    public void review(int userId, String kind, String adkey, boolean approve, String remark) {
        synchronized (st) {
            Map<String, Taken> m = taken.get(userId);
            Taken t = m == null ? null : m.get(kind + ":" + adkey);
            if (t == null || t.status != IN_REVIEW) {
                throw new IllegalStateException("no task " + kind + ":" + adkey + " in review for user " + userId);
            }
            t.reviewedAt = st.now().format(StubState.TIME);
            t.remark = remark == null ? "" : remark;
            if (approve) {
                pay(t);
            } else {
                // Refused: the place is given back; the user may hand the task in again or retake it.
                t.status = AUDIT_FAILURE;
                t.pictures.clear();
                stock.merge(kind + ":" + adkey, 1, Integer::sum);
            }
        }
    }

    /**
     * Reviewed and in-review tasks, newest first (api/phone/get_phone_user_task_audit_info); a
     * status (20 in review, 30 passed, 50 refused) keeps only those, 0 keeps all.
     */
    JsonObject auditList(StubState.User u, int page, int perPage, int status) {
        List<Taken> all = new ArrayList<>();
        for (Taken t : mine(u).values()) {
            if (!t.submittedAt.isEmpty() && (status == 0 || status == auditStatus(t))) {
                all.add(0, t);
            }
        }
        JsonArray data = new JsonArray();
        int from = Math.max(0, (page - 1) * perPage);
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) {
            Taken t = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("app_unique_id", t.adkey());
            o.addProperty("name", StubState.str(t.task, "name"));
            o.addProperty("logo", st.absolute(StubState.str(t.task, "icon")));
            o.addProperty("platform", StubState.str(t.task, "platform"));
            o.addProperty("reward", StubState.yuan(StubState.cents(t.task.get("reward"))).getAsString());
            o.addProperty("unit", "元");
            o.addProperty("status", auditStatus(t));
            o.addProperty("remark", t.remark);
            o.addProperty("task_type", t.kind.equals("aso") ? 2 : 1);
            o.addProperty("user_id", u.id);
            o.addProperty("submit_time", t.submittedAt);
            o.addProperty("callback_time", t.reviewedAt);
            o.addProperty("created_at", t.submittedAt);
            o.addProperty("updated_at", t.reviewedAt.isEmpty() ? t.submittedAt : t.reviewedAt);
            o.addProperty("expire_time", t.deadlineSeconds == 0 ? "" : java.time.Instant.ofEpochSecond(t.deadlineSeconds)
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDateTime().format(StubState.TIME));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add("data", data);
        o.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        o.addProperty("per_page", perPage);
        o.addProperty("total", all.size());
        return o;
    }

    private static int auditStatus(Taken t) {
        return t.status == IN_REVIEW ? 20 : t.status == REWARDED ? 30 : 50;
    }

    JsonObject reportPackages(StubState.User u, String pks) {
        reportedPackages.put(u.id, pks);
        JsonObject o = new JsonObject();
        o.addProperty("count", pks.isEmpty() ? 0 : pks.split(",").length);
        return o;
    }

    public String reportedPackages(int userId) {
        synchronized (st) {
            return reportedPackages.get(userId);
        }
    }

    public Taken taken(int userId, String kind, String adkey) {
        synchronized (st) {
            Map<String, Taken> m = taken.get(userId);
            return m == null ? null : m.get(kind + ":" + adkey);
        }
    }
}
