package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer-wall SDK's server, which its stand-in stubs/ebz/lsds/qamj/os/df/DiyOfferWallManager
 * reaches through the setting ad.sdk.baseUrl (app.ui.task.SdkHosts). Seed key "offer_wall": the offers (apps to install and
 * try; "extra_tasks" are follow-up tasks after the install) and the add-fans ads (WeChat accounts to add or
 * follow). Replies are the usual envelope; its data is one page in the SDK's one-letter keys, the form that the
 * beans ebz.lsds.qamj.os.df.AppSummaryObjectList and AddFansAdList read. An offer's APK is one of this
 * server's files/ (AppApi).
 */
final class OfferWallApi {
    /** Seed names of an offer's fields and the SDK's keys for them (AppSummaryObject.fromJson). */
    private static final String[][] OFFER_KEYS = {{"id", "b"}, {"app_name", "g"}, {"package", "d"}, {"title", "f"},
            {"slogan", "i"}, {"icon", "h"}, {"size", "j"}, {"points", "k"}, {"apk", "m"}, {"steps", "o"},
            {"rewards_today", "w"}};
    /** The same for an add-fans ad (AddFansAd.fromJsonString). */
    private static final String[][] FANS_KEYS = {{"id", "a"}, {"name", "b"}, {"icon", "c"}, {"points", "d"},
            {"type", "e"}, {"target_id", "f"}, {"reply", "g"}, {"tips", "h"}, {"rewards_today", "j"}};

    private OfferWallApi() {
    }

    static void register(StubServer s, StubState st) {
        // kind 1: every offer; kind 6: the offers with follow-up tasks. Pages count from 1.
        s.route("GET", "offerwall/ads", c -> {
            int kind = c.intParam("kind", 1);
            if (kind != 1 && kind != 6) {
                throw new StubServer.ApiError(422, "unknown kind " + kind);
            }
            int page = Math.max(1, c.intParam("page", 1));
            int size = Math.max(1, c.intParam("size", 20));
            JsonArray rows = new JsonArray();
            for (JsonObject o : page(st, "offers", kind == 6, page, size)) {
                JsonObject row = sdk(st, o, OFFER_KEYS);
                row.addProperty("l", 0); // the download form: "m" is the APK
                JsonArray extra = StubState.arr(o, "extra_tasks");
                if (extra.size() > 0) {
                    JsonArray tasks = new JsonArray();
                    for (int i = 0; i < extra.size(); i++) {
                        JsonObject t = extra.get(i).getAsJsonObject();
                        JsonObject task = new JsonObject();
                        task.addProperty("a", StubState.str(t, "text"));
                        task.add("b", t.get("points"));
                        task.addProperty("c", 0); // not started
                        task.addProperty("d", i + 1);
                        tasks.add(task);
                    }
                    row.add("s", tasks);
                }
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("c", page);
            data.addProperty("d", size);
            data.add("e", rows);
            return data;
        });
        s.route("GET", "offerwall/fans", c -> {
            int page = Math.max(1, c.intParam("page", 1));
            int size = Math.max(1, c.intParam("size", 20));
            JsonArray rows = new JsonArray();
            for (JsonObject o : page(st, "fans", false, page, size)) {
                rows.add(sdk(st, o, FANS_KEYS));
            }
            JsonObject data = new JsonObject();
            data.addProperty("a", page);
            data.addProperty("b", size);
            data.add("c", rows);
            return data;
        });
    }

    /** One page of the seed's list (only the entries with follow-up tasks when [withExtra]). */
    private static List<JsonObject> page(StubState st, String key, boolean withExtra, int page, int size) {
        JsonElement wall = st.seedCopy("offer_wall");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : StubState.arr(wall.isJsonObject() ? wall.getAsJsonObject() : new JsonObject(), key)) {
            if (!withExtra || StubState.arr(e.getAsJsonObject(), "extra_tasks").size() > 0) {
                all.add(e.getAsJsonObject());
            }
        }
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, (int) Math.min(all.size(), (long) from + size));
    }

    private static JsonObject sdk(StubState st, JsonObject o, String[][] keys) {
        JsonObject out = new JsonObject();
        for (String[] k : keys) {
            JsonElement v = o.get(k[0]);
            if (v != null) {
                boolean url = k[0].equals("icon") || k[0].equals("apk");
                out.add(k[1], url ? new JsonPrimitive(st.absolute(v.getAsString())) : v);
            }
        }
        return out;
    }
}
