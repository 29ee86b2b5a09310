/*
 * The job site of jobapp (https://jobs.example/ in com/eltetra/jobapp/data/JobHost.kt): its job lists
 * and job detail pages, served from the seed's "jobs"; each opened detail page counts as a view
 * (the state's event counter "job_view_<id>"), and the hot list orders the jobs by views.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.server.StubServer.ApiError;

final class JobApi {

    private JobApi() {
    }

    static void register(StubServer s, StubState st) {
        s.route("GET", "jobs/list/{type}", c -> list(st, c.pathParams.get("type")));
        s.route("GET", "jobs/detail/{id}", c -> detail(st, c.pathParams.get("id")));
    }

    /** "home": the jobs newest first (seed order); "hot": the most viewed first, ties newest first. */
    static JsonArray list(StubState st, String type) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : st.seedCopy("jobs").getAsJsonArray()) {
            jobs.add(e.getAsJsonObject());
        }
        if ("hot".equals(type)) {
            jobs.sort(Comparator.comparingInt((JsonObject o) -> -st.statCount("job_view_" + StubState.str(o, "id"))));
        } else if (!"home".equals(type)) {
            throw new ApiError(422, "列表类型错误");
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : jobs) {
            JsonObject row = new JsonObject();
            row.addProperty("detailUrl", StubState.str(o, "detail_url"));
            row.addProperty("title", StubState.str(o, "title"));
            row.addProperty("reward", StubState.str(o, "reward"));
            row.addProperty("from", StubState.str(o, "from"));
            row.addProperty("date", StubState.str(o, "update_date").substring(0, 10));
            out.add(row);
        }
        return out;
    }

    /** One job's detail page; counts a view. An unknown job is refused with 404. */
    static JsonObject detail(StubState st, String id) {
        for (JsonElement e : st.seedCopy("jobs").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (StubState.str(o, "id").equals(id)) {
                st.recordStat("job_view_" + id, null, null);
                JsonObject d = new JsonObject();
                d.addProperty("title", StubState.str(o, "title"));
                d.addProperty("reward", StubState.str(o, "reward"));
                d.addProperty("updateDate", StubState.str(o, "update_date"));
                d.add("from", o.get("from"));
                d.addProperty("jobContent", StubState.str(o, "content"));
                return d;
            }
        }
        throw new ApiError(404, "该职位已下架");
    }
}
