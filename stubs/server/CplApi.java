package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer.ApiError;

/**
 * The reward videos of the task tab. The custom task list (seed custom_tasks) carries the
 * user's videos of today in its video row (type 2: video_limit_done of video_limit_total), and the
 * video task click (api/app/video_task_click, the app's requestReward) pays the configured video
 * reward (app_config csj_video_reward) once per video up to the day's limit, and counts towards a
 * sign-in task of type 4. Routes are AppApi's; the state is here, used under the StubState lock.
 */
final class CplApi {
    private CplApi() {
    }

    public static final class State {
        private final StubState st;
        /** user id -> {day, videos paid that day} */
        private final Map<Integer, Object[]> videos = new HashMap<>();

        State(StubState st) {
            this.st = st;
        }

        void reset() {
            videos.clear();
        }

        private int done(StubState.User u) {
            Object[] v = videos.get(u.id);
            return v != null && st.today().equals(v[0]) ? (Integer) v[1] : 0;
        }

        private JsonObject videoRow() {
            for (JsonElement e : st.seedCopyUnlocked("custom_tasks").getAsJsonArray()) {
                if (e.getAsJsonObject().get("type").getAsInt() == 2) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** The custom task list; the video row shows how many videos the user was paid for today. */
        JsonElement customTasks(StubState.User u) {
            JsonArray list = st.seedCopyUnlocked("custom_tasks").getAsJsonArray();
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("img", st.absolute(StubState.str(e.getAsJsonObject(), "img")));
                if (e.getAsJsonObject().get("type").getAsInt() == 2) {
                    e.getAsJsonObject().addProperty("video_limit_done", u == null ? 0 : done(u));
                }
            }
            return list;
        }

        /** One video of the user: paid while today's limit is not reached (else refused, 4301). */
        JsonObject videoClick(StubState.User u) {
            JsonObject row = videoRow();
            int limit = row == null || !row.has("video_limit_total") ? 0 : row.get("video_limit_total").getAsInt();
            int done = done(u);
            if (done >= limit) {
                throw new ApiError(4301, "今天的视频赚钱任务已做完啦");
            }
            long cents = StubState.cents(st.seedCopyUnlocked("app_config").getAsJsonObject().get("csj_video_reward"));
            st.credit(u, 1, "视频赚钱", cents, "观看视频奖励", st.now(), 0);
            videos.put(u.id, new Object[]{st.today(), done + 1});
            JsonObject o = st.videoTaskClick(u);
            o.addProperty("video_limit_done", done + 1);
            o.add("balance", StubState.yuan(u.balanceCents));
            return o;
        }
    }
}
