package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.StubServer.ApiError;

/**
 * The welfare center (view/fragment/WelfareCenterFragment, the older version of the
 * sign-in page) under api/app/welfare/* (paths of this stand-in; the tree names none). Its sign-in
 * is the user's sign-in of api/user_sign_in_task (same days, same streak, same payment); a day the
 * seed marks is_extra_reward pays its reward once more times (reward_multiple - 1) after a reward
 * video (sign_multiple). Banners and daily tasks come from the seed (welfare_banners,
 * welfare_tasks); the video task (link_type 5) carries the user's videos of today from the task
 * tab's video row. State: the user's sign-in and ledger in StubState.
 */
final class WelfareApi {
    private WelfareApi() {
    }

    static void register(StubServer s, StubState st) {
        s.route("GET", "api/app/welfare/sign_list", c -> st.locked(() -> signList(st, c.user())));
        s.route("POST", "api/app/welfare/sign_in", c -> st.signIn(c.user()));
        s.route("POST", "api/app/welfare/sign_multiple", c -> st.locked(() -> signMultiple(st, c.user())));
        s.route("GET", "api/app/welfare/banners", c -> st.seedListWithAddresses("welfare_banners", "icon"));
        s.route("GET", "api/app/welfare/tasks", c -> st.locked(() -> tasks(st, c.userOrNull())));
    }

    private static String multipleRef(StubState st) {
        return "sign_multiple:" + st.today();
    }

    private static boolean multipleClaimed(StubState st, StubState.User u) {
        String ref = multipleRef(st);
        for (StubState.Entry e : u.ledger) {
            if (ref.equals(e.ref)) {
                return true;
            }
        }
        return false;
    }

    /** ordinal, sign_in_status (0 not signed, 1 signed, 2 multiple reward paid), streak, the days. */
    static JsonObject signList(StubState st, StubState.User u) {
        JsonObject list = st.signList(u);
        boolean signed = list.get("is_sign_in").getAsBoolean();
        JsonObject o = new JsonObject();
        o.add("ordinal", list.get("ordinal"));
        o.addProperty("sign_in_status", !signed ? 0 : multipleClaimed(st, u) ? 2 : 1);
        o.add("sign_in_continuation", list.get("sign_in_continuation"));
        JsonArray days = new JsonArray();
        for (JsonElement e : list.getAsJsonArray("list")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject day = new JsonObject();
            day.add("ordinal", d.get("ordinal"));
            day.addProperty("name", StubState.str(d, "name"));
            day.addProperty("reward", StubState.yuan(StubState.cents(d.get("sign_in_reward_upper_limit"))).getAsString());
            day.addProperty("reward_type", 1);
            day.addProperty("reward_multiple", d.has("reward_multiple") ? d.get("reward_multiple").getAsInt() : 1);
            day.addProperty("is_extra_reward", d.has("is_extra_reward") ? d.get("is_extra_reward").getAsInt() : 0);
            days.add(day);
        }
        o.add("list", days);
        return o;
    }

    /** Pays today's extra reward once: (reward_multiple - 1) times the day's sign-in reward. */
    static JsonObject signMultiple(StubState st, StubState.User u) {
        if (!st.today().equals(u.lastSignDate)) {
            throw new ApiError(4102, "请先签到");
        }
        JsonObject day = st.seedCopyUnlocked("sign_days").getAsJsonArray().get(u.signContinuation - 1).getAsJsonObject();
        if (!day.has("is_extra_reward") || day.get("is_extra_reward").getAsInt() != 1) {
            throw new ApiError(4105, "今天没有多倍奖励");
        }
        if (multipleClaimed(st, u)) {
            throw new ApiError(4103, "奖励已领取");
        }
        long cents = StubState.cents(day.get("sign_in_reward_upper_limit")) * (day.get("reward_multiple").getAsInt() - 1);
        st.credit(u, 8, "签到多倍奖励", cents, "第" + u.signContinuation + "天签到视频奖励", st.now(), 0).ref = multipleRef(st);
        JsonObject o = new JsonObject();
        o.add("reward", StubState.yuan(cents));
        o.add("balance", StubState.yuan(u.balanceCents));
        return o;
    }

    /** The daily tasks; the video task shows how many videos are left today and its cooldown. */
    static JsonElement tasks(StubState st, StubState.User u) {
        JsonObject video = null;
        for (JsonElement e : st.cpl.customTasks(u).getAsJsonArray()) {
            if (e.getAsJsonObject().get("type").getAsInt() == 2) {
                video = e.getAsJsonObject();
            }
        }
        JsonArray list = st.seedCopyUnlocked("welfare_tasks").getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("icon", st.absolute(StubState.str(t, "icon")));
            if (t.get("link_type").getAsInt() == 5 && video != null) {
                int total = video.has("video_limit_total") ? video.get("video_limit_total").getAsInt() : 0;
                int done = video.has("video_limit_done") ? video.get("video_limit_done").getAsInt() : 0;
                t.addProperty("video_limit_done", done);
                t.addProperty("video_limit_available", Math.max(0, total - done));
                t.add("video_limit_cooldown", video.get("video_limit_cooldown"));
            }
        }
        return list;
    }
}
