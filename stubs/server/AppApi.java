/*
 * The endpoints of the app's own API (paths of app/api/ApiUrls.java and the @GET/@POST paths of
 * app/api/*Api.java; the same paths serve net/DwHttpClient under its base ".../api/"), served by
 * the stub server from its in-memory state (StubState).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Call;

final class AppApi {

    private AppApi() {
    }

    static void register(StubServer s, StubState st) {
        // ---- start: device, config, tabs, upgrade, statistics
        s.route("POST", "api/collect_devices", c -> st.collectDevice(jsonBody(c), c.userOrNull(), false));
        s.route("POST", "api/app/device_info", c -> st.collectDevice(formAsJson(c), c.userOrNull(), true));
        s.route("GET", "api/app/config", c -> {
            JsonObject config = st.seedCopy("app_config").getAsJsonObject();
            for (String picture : new String[] {"banner_img", "task_audit_banner_img"}) {
                config.addProperty(picture, st.absolute(StubState.str(config, picture)));
            }
            return config;
        });
        s.route("GET", "api/app/bottom_tabs_list", c -> st.bottomTabs());
        s.route("POST", "api/app/apk/upgrade_info", c -> st.upgradeInfo(c.intParam("version_code", 0)));
        s.route("POST", "api/base_statistics/{event}",
                c -> st.recordStat(c.pathParams.get("event"), c.json != null ? c.json : formAsJson(c), c.userOrNull()));

        // ---- login and session
        s.route("POST", "api/app/sms_code", c -> {
            st.sendSmsCode("login", c.param("phone"));
            return sent(c.param("phone"));
        });
        s.route("POST", "api/app/login", c -> {
            Map<String, String> device = new LinkedHashMap<>(c.params);
            return st.login(c.param("phone"), c.param("verify_code"), device);
        });
        s.route("POST", "api/app/flash_login", c -> {
            // One-key login needs the carriers' verification service, which has no stand-in:
            // refused, so the app falls back to SMS login.
            throw new ApiError(4004, "一键登录暂不可用，请使用短信验证码登录");
        });
        s.route("POST", "api/app/refresh_token",
                c -> st.refresh(c.param("refresh_token"), c.intParam("user_id", 0)));

        // ---- user
        s.route("GET", "api/app/current_user", c -> st.currentUser(c.user()));
        s.route("POST", "api/app/user_info_extend", c -> {
            StubState.User u = c.user();
            StubServer.Part file = c.parts.isEmpty() ? null : c.parts.values().iterator().next();
            if (file != null) {
                st.setHeadImage(u, file);
            }
            return st.updateUser(u, c.params);
        });
        s.route("GET", "api/virtual_currency/account/{currency_type}", c -> {
            int type;
            try {
                type = Integer.parseInt(c.pathParams.get("currency_type"));
            } catch (NumberFormatException e) {
                throw new ApiError(422, "货币类型错误");
            }
            return st.coinAccount(c.user(), type);
        });
        s.route("POST", "api/virtual_currency/reward", c -> st.coinReward(c.user(), c.intParam("reward_type", 0)));
        s.route("POST", "api/app/push_bind", c -> st.bindPush(c.user(), c.params));

        // ---- sign-in
        s.route("GET", "api/user_sign_in_task", c -> st.signList(c.user()));
        s.route("POST", "api/sign_in_click", c -> st.signIn(c.user()));
        s.route("GET", "api/user_sign_in_task_situation", c -> st.signProgress(c.user()));
        s.route("POST", "api/user_sign_in_task_reward", c -> st.claimSignReward(c.user()));
        s.route("GET", "api/app/video_task_click", c -> st.locked(() -> st.cpl.videoClick(c.user())));
        WelfareApi.register(s, st);

        // ---- content from the seed
        s.route("GET", "api/app/common_problems", c -> {
            JsonObject o = new JsonObject();
            o.add("faq", st.seedCopy("faq"));
            return o;
        });
        s.route("GET", "api/app/carousel_list", c -> {
            JsonElement banners = st.seedCopy("carousel");
            for (JsonElement e : banners.getAsJsonArray()) {
                JsonObject banner = e.getAsJsonObject();
                JsonObject cover = StubState.obj(banner, "cover_image");
                cover.addProperty("url", st.absolute(StubState.str(cover, "url")));
                banner.addProperty("url", st.absolute(StubState.str(banner, "url")));
            }
            return banners;
        });
        s.route("GET", "api/app/popup_get", c -> st.popup(c.intParam("position", 0)));
        s.route("GET", "api/app/tag_list", c -> st.seedCopy("task_tags"));
        s.route("GET", "api/app/custom_task_list", c -> st.locked(() -> st.cpl.customTasks(c.userOrNull())));
        s.route("GET", "api/app/about_us", c -> st.seedCopy("about_us"));

        // ---- share and disciples
        s.route("GET", "api/app/share/sc", c -> st.shareConfig(c.user()));
        s.route("GET", "api/app/apk/gen_user_apk", c -> st.shareLink(c.user()));
        s.route("POST", "api/app/student_list",
                c -> st.studentList(c.user(), Math.max(1, c.intParam("page", 1)), Math.max(1, c.intParam("per_page", 20)),
                        c.intParam("type", 0)));
        // The older friends and invite-code pages (path names of this stand-in).
        s.route("GET", "api/app/activity_info", c -> {
            c.user();
            return st.inviteActivity(c.intParam("id", 0));
        });
        s.route("POST", "api/app/bind_source", c -> st.bindSource(c.user(), c.param("source")));
        s.route("POST", "api/app/student_count", c -> st.studentCount(c.user()));

        // ---- withdrawals
        s.route("GET", "api/app/withdrawal_item", c -> {
            c.user();
            return st.withdrawItems();
        });
        s.route("POST", "api/app/sms_captcha", c -> {
            StubState.User u = c.user();
            String phone = c.param("phone").isEmpty() ? u.phone : c.param("phone");
            if (!phone.equals(u.phone)) {
                throw new ApiError(422, "请使用登录手机号接收验证码");
            }
            st.sendSmsCode("alipay", phone);
            return sent(phone);
        });
        s.route("POST", "api/app/bind_alipay", c -> st.bindAlipay(c.user(), c.param("alipay_account"),
                c.param("alipay_name"), c.param("verify_code"), true));
        s.route("POST", "api/app/bind_alipay_no_code", c -> st.bindAlipay(c.user(), c.param("alipay_account"),
                c.param("alipay_name"), "", false));
        s.route("POST", "api/app/v2/withdraw", c -> st.withdraw(c.user(), c.intParam("item_id", 0),
                c.intParam("payment_type", 1), c.param("alipay_account")));
        // The older client (net/DwHttpClient) withdraws an amount and reads one fee for all amounts.
        s.route("GET", "api/app/get_withdraw_config", c -> {
            c.user();
            return st.withdrawConfig();
        });
        s.route("POST", "api/app/withdraw", c -> {
            StubState.User u = c.user();
            return st.withdraw(u, st.withdrawItemFor(c.param("amount")), c.intParam("payment_type", 1),
                    c.param("alipay_account"));
        });
        s.route("POST", "api/app/withdraw_records", c -> st.withdrawRecords(c.user(),
                Math.max(1, c.intParam("page", 1)), Math.max(1, c.intParam("per_page", 20))));
        s.route("POST", "api/app/get_mission_log", c -> st.missionLog(c.user(),
                Math.max(1, c.intParam("page", 1)), Math.max(1, c.intParam("per_page", 20)), c.intParam("related", -1)));
        s.route("GET", "api/app/is_mission_rewarded",
                c -> new JsonPrimitive(st.missionRewarded(c.user(), c.intParam("adid", 0))));

        // ---- third-party phone check used by high-value tasks (api/third)
        s.route("POST", "api/third/sms_captcha", c -> {
            StubState.User u = c.user();
            String phone = c.param("phone").isEmpty() ? u.phone : c.param("phone");
            st.sendSmsCode("third:" + u.id, phone);
            return sent(phone);
        });
        s.route("POST", "api/third/sms_check", c -> st.checkThirdCode(c.user(), c.param("verify_code")));

        // ---- task wall: search (aso) and high-value (gaoe) tasks
        s.route("POST", "api/app/task/aso/v2/list", c -> st.locked(() -> st.tasks.list(c.user(), "aso")));
        s.route("POST", "api/app/task/aso/v2/detail/{platform}", c -> st.locked(() ->
                st.tasks.detail(c.user(), "aso", c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/aso/v2/apply/{platform}", c -> st.locked(() ->
                st.tasks.apply(c.user(), "aso", c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/aso/v2/status/{platform}", c -> st.locked(() ->
                st.tasks.step(c.user(), c.pathParams.get("platform"), adkey(c), c.intParam("status", 0))));
        s.route("POST", "api/app/task/aso/v2/reward/{platform}", c -> st.locked(() ->
                st.tasks.claim(c.user(), c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/aso/v2/submit/{platform}", c -> st.locked(() ->
                st.tasks.submit(c.user(), "aso", c.pathParams.get("platform"), adkey(c), c.params)));
        s.route("POST", "api/app/task/aso/v2/cancel/{platform}", c -> st.locked(() ->
                st.tasks.cancel(c.user(), "aso", c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/gaoe/v1/list", c -> st.locked(() -> st.tasks.list(c.user(), "gaoe")));
        s.route("POST", "api/app/task/gaoe/v1/detail/{platform}", c -> st.locked(() ->
                st.tasks.detail(c.user(), "gaoe", c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/gaoe/v1/apply/{platform}", c -> st.locked(() ->
                st.tasks.apply(c.user(), "gaoe", c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/gaoe/v1/cancel/{platform}", c -> st.locked(() ->
                st.tasks.cancel(c.user(), "gaoe", c.pathParams.get("platform"), adkey(c))));
        s.route("POST", "api/app/task/gaoe/v1/submit/{platform}", c -> st.locked(() ->
                st.tasks.submit(c.user(), "gaoe", c.pathParams.get("platform"), adkey(c), c.params)));
        StubServer.Handler upload = c -> st.locked(() -> {
            int index;
            try {
                index = Integer.parseInt(c.pathParams.get("index"));
            } catch (NumberFormatException e) {
                throw new ApiError(422, "图片序号错误");
            }
            byte[] data = c.parts.isEmpty() ? c.rawBody : c.parts.values().iterator().next().bytes;
            st.tasks.upload(c.pathParams.get("ticket"), index, data);
            JsonObject o = new JsonObject();
            o.addProperty("index", index);
            o.addProperty("size", data.length);
            return o;
        });
        s.route("POST", "api/app/task/upload/{ticket}/{index}", upload);
        s.route("PUT", "api/app/task/upload/{ticket}/{index}", upload);
        s.route("POST", "api/app/task/orion/report_pks", c -> st.locked(() ->
                st.tasks.reportPackages(c.user(), c.param("pks"))));
        s.route("POST", "api/phone/get_phone_user_task_audit_info", c -> st.locked(() -> st.tasks.auditList(c.user(),
                Math.max(1, c.intParam("page", 1)), Math.max(1, c.intParam("per_page", 20)), c.intParam("status", 0))));
        s.route("POST", "api/app/task_config", c -> {
            JsonObject o = new JsonObject();
            JsonElement list = st.seedCopy("game_tasks");
            if (list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    e.getAsJsonObject().addProperty("logo", st.absolute(StubState.str(e.getAsJsonObject(), "logo")));
                }
            }
            o.add("list", list);
            return o;
        });

        // ---- pages and files on the same host
        s.rawRoute("GET", "app-fwxy.html", (c, ex) -> page(ex, st, "terms"));
        s.rawRoute("GET", "app-yszc.html", (c, ex) -> page(ex, st, "privacy"));
        // The news tab (AppConfig.getNewsUrl): links to the seed's articles, each a page of its own.
        s.rawRoute("GET", "web/news", (c, ex) -> {
            JsonElement pages = st.seedCopy("pages");
            JsonObject all = pages.isJsonObject() ? pages.getAsJsonObject() : new JsonObject();
            JsonObject news = StubState.obj(all, "news");
            StringBuilder links = new StringBuilder();
            for (JsonElement id : StubState.arr(news, "articles")) {
                links.append("<p><a href=\"").append(st.absolute("web/news/" + id.getAsString())).append("\">")
                        .append(escape(StubState.str(StubState.obj(all, "news_" + id.getAsString()), "title"))).append("</a></p>");
            }
            String title = StubState.str(news, "title");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                    + "</title></head><body><h1>" + escape(title) + "</h1>" + links + "</body></html>";
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.rawRoute("GET", "web/news/{id}", (c, ex) -> {
            JsonElement pages = st.seedCopy("pages");
            if (!pages.isJsonObject() || !pages.getAsJsonObject().has("news_" + c.pathParams.get("id"))) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", "no such article".getBytes(StandardCharsets.UTF_8));
                return;
            }
            page(ex, st, "news_" + c.pathParams.get("id"));
        });
        s.rawRoute("GET", "uploads/{name}", (c, ex) -> {
            byte[] data = st.upload(c.pathParams.get("name"));
            if (data == null) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(ex, 200, st.uploadType(c.pathParams.get("name")), data);
            }
        });
        s.rawRoute("GET", "s/{promo}", (c, ex) -> {
            StubState.User master = st.userByPromoCode(c.pathParams.get("promo"));
            if (master == null) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", "no such invite".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement share = st.seedCopy("share");
            String title = share.isJsonObject() ? StubState.str(share.getAsJsonObject(), "share_title") : "";
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                    + "</title></head><body><h1>" + escape(title) + "</h1><p>邀请码 " + escape(master.promoCode)
                    + "</p></body></html>";
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.rawRoute("GET", "files/{dir}/{name}", (c, ex) -> {
            // Icons and example pictures the seed names: a plain square, its colour taken from
            // the name, so each picture is told apart.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0x404040 | (c.path.hashCode() & 0xBFBFBF)));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            StubServer.send(ex, 200, "image/png", out.toByteArray());
        });
        s.rawRoute("GET", "files/{name}", (c, ex) -> {
            // The APK the upgrade check names: there is no newer build to hand out, so this is a
            // placeholder body of the right type.
            StubServer.send(ex, 200, "application/vnd.android.package-archive",
                    ("placeholder for " + c.pathParams.get("name")).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String adkey(Call c) {
        String adkey = c.param("adkey");
        if (adkey.isEmpty()) {
            throw new ApiError(422, "缺少 adkey");
        }
        return adkey;
    }

    private static JsonObject sent(String phone) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("sent", true);
        return o;
    }

    private static JsonObject jsonBody(Call c) {
        if (c.json == null || !c.json.isJsonObject()) {
            throw new ApiError(422, "请求体需为JSON对象");
        }
        return c.json.getAsJsonObject();
    }

    private static JsonObject formAsJson(Call c) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static void page(com.sun.net.httpserver.HttpExchange ex, StubState st, String key) throws java.io.IOException {
        JsonElement pages = st.seedCopy("pages");
        JsonObject p = pages.isJsonObject() ? StubState.obj(pages.getAsJsonObject(), key) : new JsonObject();
        String title = StubState.str(p, "title");
        StringBuilder body = new StringBuilder();
        for (JsonElement para : StubState.arr(p, "paragraphs")) {
            body.append("<p>").append(escape(para.getAsString())).append("</p>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
