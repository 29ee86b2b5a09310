package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

/**
 * The JieTu mini-program wall's server (unnamed.InitManager; its hosts
 * release/debug.server.example reach this server through the setting ad.sdk.baseUrl, app.ui.task.SdkHosts).
 * The app sends only the request's signature, so init opens a new session: a fresh token and the wall
 * page's address; the heartbeat answers ok. The wall page itself is a plain placeholder page.
 */
final class JieTuApi {
    private JieTuApi() {
    }

    static void register(StubServer s, StubState st) {
        s.rawRoute("GET", "app/sdk/init/", (c, ex) -> {
            JsonObject data = new JsonObject();
            data.addProperty("token", UUID.randomUUID().toString());
            data.addProperty("url", st.absolute("jietu/wall/"));
            reply(ex, data);
        });
        s.rawRoute("GET", "app/sdk/heart/", (c, ex) -> reply(ex, null));
        s.rawRoute("GET", "jietu/wall/", (c, ex) -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><body><h1>JieTu wall</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    private static void reply(HttpExchange ex, JsonObject data) throws java.io.IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "ok");
        if (data != null) {
            body.add("data", data);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
