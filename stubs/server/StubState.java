/*
 * In-memory state of the stub API server (see StubServer), seeded from stubs/server/seed.json:
 * users, sessions, SMS codes, devices, statistics, sign-ins, coin accounts, withdrawals.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.ApiError;

/**
 * Everything the server holds. All operations lock this object, so the server's threads see one
 * consistent state. Money is kept in cents and written to JSON as yuan with two decimals.
 */
public final class StubState {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private Clock clock = Clock.systemDefaultZone();
    private String baseUrl = "";

    private final int tokenTtlSeconds;
    private final int refreshTtlSeconds;
    private final int smsTtlSeconds;
    private final int smsIntervalSeconds;
    private final int smsMaxAttempts;

    private JsonObject upgrade;
    private JsonArray bottomTabs;

    final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUserId;
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> deviceReports = new ArrayList<>();
    private final Map<String, Integer> statCounts = new LinkedHashMap<>();
    private final List<JsonObject> statRecords = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private int nextId = 1;
    /** The task wall (search and high-value tasks). */
    public final TaskWall tasks;

    // ------------------------------------------------------------------ model

    /** One account. */
    public static final class User {
        public final int id;
        public String phone;
        public String username = "";
        public int sex;
        public long balanceCents;
        public long totalEarnCents;
        public String promoCode;
        public String source = "";
        public String alipayAccount = "";
        public String alipayName = "";
        public int alipayIsClear;
        public String headImageUrl = "";
        public int headImageId;
        public String createdAt;
        public String lastLoginAt = "";
        public int masterId;
        /** The friend's platform for the older friends pages: 1 iOS, 2 Android. */
        public int sys = 2;
        /** The invite activity (seed "invite_activities") the user came through; 0 none. */
        public int affId;
        public String pushToken = "";
        public final Map<String, String> loginDevice = new LinkedHashMap<>();
        public final List<Entry> ledger = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        public final Map<Integer, long[]> coins = new LinkedHashMap<>();
        public int signContinuation;
        public LocalDate lastSignDate;
        public SignProgress signProgress;

        User(int id) {
            this.id = id;
        }
    }

    /** One credit to a user's balance (task reward, sign-in, disciple share, ...). */
    public static final class Entry {
        public final int id;
        public final int type;
        public final String typeName;
        public final long cents;
        public final String tips;
        public final LocalDateTime at;
        public final int sourceUserId;
        /** What the payment was for, e.g. "adid:9001" or "aso:aso-1001"; empty when nothing. */
        public String ref = "";

        Entry(int id, int type, String typeName, long cents, String tips, LocalDateTime at, int sourceUserId) {
            this.id = id;
            this.type = type;
            this.typeName = typeName;
            this.cents = cents;
            this.tips = tips;
            this.at = at;
            this.sourceUserId = sourceUserId;
        }
    }

    /** One withdrawal order. */
    public static final class Withdrawal {
        public final int id;
        public final int itemId;
        public final long amountCents;
        public final long feeCents;
        public final int paymentType;
        public final String account;
        public final LocalDateTime at;
        public int status;
        public String message;
        public String failReason = "";

        Withdrawal(int id, int itemId, long amountCents, long feeCents, int paymentType, String account, LocalDateTime at) {
            this.id = id;
            this.itemId = itemId;
            this.amountCents = amountCents;
            this.feeCents = feeCents;
            this.paymentType = paymentType;
            this.account = account;
            this.at = at;
        }
    }

    /** The task that goes with one day's sign-in. status: 1 doing, 2 done (claimable), 3 rewarded. */
    public static final class SignProgress {
        public int id;
        public LocalDate day;
        public JsonObject signDay;
        public int completedCount;
        public long signRewardCents;
        public long completedRewardCents;
        public int status;
        public String createdAt = "";
        public String updatedAt = "";
        public String finishedAt = "";
    }

    static final class Session {
        final int userId;
        final String access;
        final String refresh;
        final Instant accessExpires;
        final Instant refreshExpires;

        Session(int userId, String access, String refresh, Instant accessExpires, Instant refreshExpires) {
            this.userId = userId;
            this.access = access;
            this.refresh = refresh;
            this.accessExpires = accessExpires;
            this.refreshExpires = refreshExpires;
        }
    }

    static final class SmsCode {
        final String code;
        final Instant sentAt;
        final Instant expires;
        int failures;

        SmsCode(String code, Instant sentAt, Instant expires) {
            this.code = code;
            this.sentAt = sentAt;
            this.expires = expires;
        }
    }

    // ------------------------------------------------------------------ seed

    private StubState(JsonObject seed) {
        this.seed = seed;
        JsonObject auth = obj(seed, "auth");
        tokenTtlSeconds = auth.has("token_ttl_seconds") ? auth.get("token_ttl_seconds").getAsInt() : 7200;
        refreshTtlSeconds = auth.has("refresh_ttl_seconds") ? auth.get("refresh_ttl_seconds").getAsInt() : 30 * 86400;
        smsTtlSeconds = auth.has("sms_ttl_seconds") ? auth.get("sms_ttl_seconds").getAsInt() : 300;
        smsIntervalSeconds = auth.has("sms_interval_seconds") ? auth.get("sms_interval_seconds").getAsInt() : 60;
        smsMaxAttempts = auth.has("sms_max_attempts") ? auth.get("sms_max_attempts").getAsInt() : 5;
        tasks = new TaskWall(this);
        reset();
    }

    /** Drops everything the server learned and goes back to the seed (tests). */
    public synchronized void reset() {
        users.clear();
        byAccess.clear();
        byRefresh.clear();
        smsCodes.clear();
        devices.clear();
        deviceReports.clear();
        statCounts.clear();
        statRecords.clear();
        uploads.clear();
        uploadTypes.clear();
        nextId = 1;
        if (tasks != null) {
            tasks.reset();
        }
        if (moku != null) {
            moku.reset();
        }
        if (mdSdk != null) {
            mdSdk.reset();
        }
        if (cpl != null) {
            cpl.reset();
        }
        if (mcsdkAso != null) {
            mcsdkAso.reset();
        }
        if (mcsdkSign != null) {
            mcsdkSign.reset();
        }
        if (taskScreens != null) {
            taskScreens.reset();
        }
        upgrade = obj(seed, "upgrade").deepCopy();
        bottomTabs = arr(seed, "bottom_tabs").deepCopy();
        nextUserId = 10001;
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User(o.get("id").getAsInt());
            u.phone = str(o, "phone");
            u.username = str(o, "username");
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            u.promoCode = o.has("promo_code") ? str(o, "promo_code") : promoCodeFor(u.id);
            u.source = str(o, "source");
            u.alipayAccount = str(o, "alipay_account");
            u.alipayName = str(o, "alipay_name");
            u.masterId = o.has("master_id") ? o.get("master_id").getAsInt() : 0;
            u.sys = o.has("sys") ? o.get("sys").getAsInt() : 2;
            u.affId = o.has("aff_id") ? o.get("aff_id").getAsInt() : 0;
            u.createdAt = o.has("created_at") ? str(o, "created_at") : now().format(TIME);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
            for (JsonElement le : arr(o, "ledger")) {
                JsonObject l = le.getAsJsonObject();
                credit(u, l.get("type").getAsInt(), str(l, "type_name"), cents(l.get("amount")), str(l, "tips"),
                        LocalDateTime.parse(str(l, "at"), TIME), 0).ref = str(l, "ref");
            }
        }
    }

    static StubState load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        JsonElement root;
        try {
            root = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new IllegalStateException("stub server seed " + seedFile + " is not valid JSON: " + e.getMessage(), e);
        }
        if (!root.isJsonObject()) {
            throw new IllegalStateException("stub server seed " + seedFile + " must hold a JSON object");
        }
        return new StubState(root.getAsJsonObject());
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long cents(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        return new BigDecimal(e.getAsString()).movePointRight(2).longValue();
    }

    static JsonPrimitive yuan(long cents) {
        return new JsonPrimitive(BigDecimal.valueOf(cents, 2));
    }

    /** A copy of a seed section, so callers cannot change the seed. */
    synchronized JsonElement seedCopy(String key) {
        JsonElement e = seed.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    JsonElement seedCopyUnlocked(String key) {
        JsonElement e = seed.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    /** A copy of a seed list with each entry's [picture] (a seed path) made an address on this server. */
    synchronized JsonArray seedListWithAddresses(String key, String picture) {
        JsonArray list = seedCopy(key).getAsJsonArray();
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty(picture, absolute(str(e.getAsJsonObject(), picture)));
        }
        return list;
    }

    /** Runs the action under this state's lock. */
    synchronized <T> T locked(java.util.function.Supplier<T> action) {
        return action.get();
    }

    Instant clockInstant() {
        return clock.instant();
    }

    synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized String baseUrl() {
        return baseUrl;
    }

    LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    private String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String promoCodeFor(int id) {
        return Long.toString(id * 7919L + 60466176L, 36).toUpperCase();
    }

    /** Turns a seed path such as "files/x.apk" into a URL on this server; absolute URLs stay. */
    synchronized String absolute(String url) {
        if (url == null || url.isEmpty() || url.contains("://")) {
            return url;
        }
        return baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }

    // ------------------------------------------------------------------ users and sessions

    Entry credit(User u, int type, String typeName, long cents, String tips, LocalDateTime at, int sourceUserId) {
        Entry entry = new Entry(nextId++, type, typeName, cents, tips, at, sourceUserId);
        u.ledger.add(entry);
        u.balanceCents += cents;
        u.totalEarnCents += cents;
        // A disciple's earnings give the master the share the seed names (share_rate).
        JsonObject share = obj(seed, "share");
        if (u.masterId != 0 && sourceUserId == 0 && share.has("share_rate")) {
            User master = users.get(u.masterId);
            long part = new BigDecimal(cents).multiply(share.get("share_rate").getAsBigDecimal()).longValue();
            if (master != null && part > 0) {
                credit(master, 7, "徒弟分成", part, "徒弟 " + u.promoCode + " 贡献", at, u.id);
            }
        }
        return entry;
    }

    /** Pays a user (public for tests): adds a ledger entry and raises balance and total earnings. */
    public synchronized void pay(int userId, int type, String typeName, BigDecimal yuan, String tips) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        credit(u, type, typeName, yuan.movePointRight(2).longValue(), tips, now(), 0);
    }

    synchronized User userForAccessToken(String access) {
        if (access == null) {
            return null;
        }
        Session s = byAccess.get(access);
        if (s == null || !s.accessExpires.isAfter(clock.instant())) {
            return null;
        }
        return users.get(s.userId);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    private JsonObject newSession(User u) {
        Instant now = clock.instant();
        Session s = new Session(u.id, newToken(24), newToken(24),
                now.plusSeconds(tokenTtlSeconds), now.plusSeconds(refreshTtlSeconds));
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        JsonObject token = new JsonObject();
        token.addProperty("token_type", "Bearer");
        token.addProperty("access_token", s.access);
        token.addProperty("refresh_token", s.refresh);
        token.addProperty("expires_in", tokenTtlSeconds);
        return token;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(422, "请输入正确的手机号");
        }
    }

    /** Creates a code for the phone and purpose ("login", "alipay"), at most one per interval. */
    synchronized String sendSmsCode(String purpose, String phone) {
        checkPhone(phone);
        String key = purpose + ":" + phone;
        Instant now = clock.instant();
        SmsCode last = smsCodes.get(key);
        if (last != null && last.sentAt.plusSeconds(smsIntervalSeconds).isAfter(now)) {
            throw new ApiError(4002, "验证码发送太频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key, new SmsCode(code, now, now.plusSeconds(smsTtlSeconds)));
        System.out.println("[stub-server] SMS " + purpose + " code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone for the purpose and not yet used, for tests; null if none. */
    public synchronized String lastSmsCode(String purpose, String phone) {
        SmsCode c = smsCodes.get(purpose + ":" + phone);
        return c == null ? null : c.code;
    }

    private void useSmsCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        SmsCode c = smsCodes.get(key);
        if (c == null || !c.expires.isAfter(clock.instant())) {
            smsCodes.remove(key);
            throw new ApiError(4003, "验证码已失效，请重新获取");
        }
        if (!c.code.equals(code)) {
            if (++c.failures >= smsMaxAttempts) {
                smsCodes.remove(key);
            }
            throw new ApiError(4003, "验证码错误");
        }
        smsCodes.remove(key);
    }

    /** Checks a code sent through api/third/sms_captcha to the user's phone. */
    synchronized JsonObject checkThirdCode(User u, String code) {
        if (code.isEmpty()) {
            throw new ApiError(422, "请输入验证码");
        }
        String purpose = "third:" + u.id;
        String phone = null;
        for (String key : smsCodes.keySet()) {
            if (key.startsWith(purpose + ":")) {
                phone = key.substring(purpose.length() + 1);
            }
        }
        if (phone == null) {
            throw new ApiError(4003, "验证码已失效，请重新获取");
        }
        useSmsCode(purpose, phone, code);
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("verified", true);
        return o;
    }

    /** Phone + code login; an unknown phone gets a new account. */
    synchronized JsonObject login(String phone, String code, Map<String, String> device) {
        checkPhone(phone);
        if (code.isEmpty()) {
            throw new ApiError(422, "请输入验证码");
        }
        useSmsCode("login", phone, code);
        User u = userByPhone(phone);
        if (u == null) {
            u = new User(nextUserId++);
            u.phone = phone;
            u.promoCode = promoCodeFor(u.id);
            u.source = device.getOrDefault("source", "");
            u.createdAt = now().format(TIME);
            users.put(u.id, u);
        }
        u.lastLoginAt = now().format(TIME);
        u.loginDevice.clear();
        u.loginDevice.putAll(device);
        u.loginDevice.remove("verify_code");
        JsonObject out = new JsonObject();
        out.add("token", newSession(u));
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("phone", u.phone);
        user.add("total_earn", yuan(u.totalEarnCents));
        user.add("balance", yuan(u.balanceCents));
        user.addProperty("weixin_head_image_path", u.headImageUrl);
        user.addProperty("alipay_account", u.alipayAccount);
        user.addProperty("alipay_name", u.alipayName);
        user.addProperty("promo_code", u.promoCode);
        user.addProperty("source", u.source);
        user.addProperty("alipay_is_clear", u.alipayIsClear);
        out.add("user", user);
        return out;
    }

    /** Trades a refresh token for a new token pair; the old pair stops working. */
    synchronized JsonObject refresh(String refreshToken, int userId) {
        Session s = byRefresh.get(refreshToken);
        if (s == null || !s.refreshExpires.isAfter(clock.instant()) || (userId != 0 && userId != s.userId)
                || !users.containsKey(s.userId)) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        byRefresh.remove(s.refresh);
        byAccess.remove(s.access);
        JsonObject out = new JsonObject();
        out.add("token", newSession(users.get(s.userId)));
        return out;
    }

    /** Ends every session of the user (tests: "logged out elsewhere"). */
    public synchronized void revokeSessions(int userId) {
        byAccess.values().removeIf(s -> s.userId == userId);
        byRefresh.values().removeIf(s -> s.userId == userId);
    }

    long todayEarnCents(User u) {
        LocalDate today = today();
        long sum = 0;
        for (Entry e : u.ledger) {
            if (e.at.toLocalDate().equals(today)) {
                sum += e.cents;
            }
        }
        return sum;
    }

    synchronized JsonObject currentUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("phone", u.phone);
        o.add("balance", yuan(u.balanceCents));
        o.add("total_earn", yuan(u.totalEarnCents));
        o.add("today_earn", yuan(todayEarnCents(u)));
        o.addProperty("sex", u.sex);
        o.addProperty("promo_code", u.promoCode);
        if (!u.headImageUrl.isEmpty()) {
            JsonObject head = new JsonObject();
            head.addProperty("url", u.headImageUrl);
            head.addProperty("attachment_id", u.headImageId);
            o.add("head_image", head);
        }
        o.addProperty("alipay_account", u.alipayAccount);
        o.addProperty("alipay_name", u.alipayName);
        o.addProperty("alipay_is_clear", u.alipayIsClear);
        o.addProperty("last_login_at", u.lastLoginAt);
        o.addProperty("source", u.source);
        o.addProperty("username", u.username);
        o.addProperty("source_bind_time_left", sourceBindDeadline(u));
        o.addProperty("created_at", u.createdAt);
        return o;
    }

    /**
     * Until when (epoch seconds) a user may still bind an inviter's code: the seed's
     * share.bind_hours after registration.
     */
    long sourceBindDeadline(User u) {
        JsonObject share = obj(seed, "share");
        long hours = share.has("bind_hours") ? share.get("bind_hours").getAsLong() : 0;
        return LocalDateTime.parse(u.createdAt, TIME).plusHours(hours).atZone(clock.getZone()).toEpochSecond();
    }

    /** Binds the inviter whose promo code the user enters (the older invite-code dialog). */
    synchronized JsonObject bindSource(User u, String code) {
        code = code == null ? "" : code.trim();
        if (now().atZone(clock.getZone()).toEpochSecond() >= sourceBindDeadline(u)) {
            throw new ApiError(4201, "绑定已截止");
        }
        if (u.masterId != 0) {
            throw new ApiError(4202, "已绑定过邀请码");
        }
        User master = null;
        for (User o : users.values()) {
            if (o.promoCode.equalsIgnoreCase(code)) {
                master = o;
            }
        }
        if (master == null) {
            throw new ApiError(422, "邀请码不存在");
        }
        if (master.id == u.id) {
            throw new ApiError(422, "不能绑定自己的邀请码");
        }
        u.masterId = master.id;
        u.source = master.promoCode;
        JsonObject o = new JsonObject();
        o.addProperty("source", master.promoCode);
        return o;
    }

    /** An invite activity of the seed (its reward rules), by id. */
    synchronized JsonObject inviteActivity(int id) {
        for (JsonElement e : arr(seed, "invite_activities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new ApiError(404, "活动不存在");
    }

    synchronized JsonObject updateUser(User u, Map<String, String> params) {
        if (params.containsKey("sex")) {
            int sex;
            try {
                sex = (int) Double.parseDouble(params.get("sex"));
            } catch (NumberFormatException e) {
                throw new ApiError(422, "性别参数错误");
            }
            if (sex < 0 || sex > 2) {
                throw new ApiError(422, "性别参数错误");
            }
            u.sex = sex;
        }
        if (params.containsKey("username")) {
            String name = params.get("username").trim();
            if (name.isEmpty() || name.length() > 20) {
                throw new ApiError(422, "昵称需为1到20个字");
            }
            u.username = name;
        }
        return currentUser(u);
    }

    synchronized JsonObject setHeadImage(User u, StubServer.Part part) {
        if (part.bytes.length == 0) {
            throw new ApiError(422, "图片为空");
        }
        String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".jpg";
        int id = nextId++;
        String name = "head-" + u.id + "-" + id + ext;
        uploads.put(name, part.bytes);
        uploadTypes.put(name, part.contentType == null ? "image/jpeg" : part.contentType);
        u.headImageId = id;
        u.headImageUrl = baseUrl + "uploads/" + name;
        return currentUser(u);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    synchronized String uploadType(String name) {
        return uploadTypes.get(name);
    }

    synchronized JsonObject bindPush(User u, Map<String, String> params) {
        u.pushToken = params.getOrDefault("push_token", "");
        if (u.pushToken.isEmpty()) {
            throw new ApiError(422, "push_token 不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("push_token", u.pushToken);
        return o;
    }

    // ------------------------------------------------------------------ devices and statistics

    /** Stores a device snapshot; the same device (android id + imei + uuid) is updated in place. */
    synchronized JsonObject collectDevice(JsonObject bean, User user, boolean viaForm) {
        String key = str(bean, "android_id") + "|" + str(bean, viaForm ? "imei" : "imei1") + "|" + str(bean, "uuid");
        JsonObject stored = devices.get(key);
        int id = stored != null ? stored.get("device_id").getAsInt() : nextId++;
        JsonObject copy = bean.deepCopy();
        copy.addProperty("device_id", id);
        copy.addProperty("received_at", now().format(TIME));
        if (user != null) {
            copy.addProperty("user_id", user.id);
        }
        if (viaForm) {
            deviceReports.add(copy);
        } else {
            devices.put(key, copy);
        }
        JsonObject o = new JsonObject();
        o.addProperty("device_id", id);
        return o;
    }

    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices.values());
    }

    synchronized JsonObject recordStat(String event, JsonElement body, User user) {
        int count = statCounts.merge(event, 1, Integer::sum);
        JsonObject record = new JsonObject();
        record.addProperty("event", event);
        record.add("body", body == null ? JsonNull.INSTANCE : body.deepCopy());
        record.addProperty("user_id", user == null ? 0 : user.id);
        record.addProperty("at", now().format(TIME));
        statRecords.add(record);
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        o.addProperty("count", count);
        return o;
    }

    public synchronized int statCount(String event) {
        return statCounts.getOrDefault(event, 0);
    }

    // ------------------------------------------------------------------ bottom tabs

    /** The main screen's bottom tabs, in the order the server lists them. */
    synchronized JsonArray bottomTabs() {
        return bottomTabs.deepCopy();
    }

    /** Lists the bottom tab of the given type id at [position] (tests); reset() brings back the seed's order. */
    public synchronized void moveBottomTab(int typeId, int position) {
        for (int i = 0; i < bottomTabs.size(); i++) {
            JsonObject tab = bottomTabs.get(i).getAsJsonObject();
            if (obj(tab, "type").get("id").getAsInt() == typeId) {
                bottomTabs.remove(i);
                JsonArray moved = new JsonArray();
                for (int j = 0; j < bottomTabs.size(); j++) {
                    if (j == position) {
                        moved.add(tab);
                    }
                    moved.add(bottomTabs.get(j));
                }
                if (position >= bottomTabs.size()) {
                    moved.add(tab);
                }
                bottomTabs = moved;
                return;
            }
        }
        throw new IllegalArgumentException("no bottom tab of type " + typeId);
    }

    // ------------------------------------------------------------------ upgrade

    /** Tells a client with the given version code whether the seed's version is newer. */
    synchronized JsonObject upgradeInfo(int versionCode) {
        int latest = upgrade.get("version_code").getAsInt();
        int minimum = upgrade.has("min_version_code") ? upgrade.get("min_version_code").getAsInt() : 0;
        boolean need = versionCode < latest;
        JsonObject o = new JsonObject();
        o.addProperty("need_upgrade", need);
        o.addProperty("force_upgrade", need && versionCode < minimum);
        o.addProperty("version_code", latest);
        o.addProperty("version_name", str(upgrade, "version_name"));
        if (need) {
            o.addProperty("upgrade_title", str(upgrade, "title"));
            o.addProperty("upgrade_detail", str(upgrade, "detail"));
            o.addProperty("url", absolute(str(upgrade, "url")));
        }
        return o;
    }

    /** Publishes a new version (tests): later upgrade checks from lower versions report it. */
    public synchronized void publishVersion(int versionCode, String versionName, int minVersionCode,
                                            String title, String detail, String url) {
        upgrade.addProperty("version_code", versionCode);
        upgrade.addProperty("version_name", versionName);
        upgrade.addProperty("min_version_code", minVersionCode);
        upgrade.addProperty("title", title);
        upgrade.addProperty("detail", detail);
        upgrade.addProperty("url", url);
    }

    // ------------------------------------------------------------------ sign-in

    private JsonArray signDays() {
        return arr(seed, "sign_days");
    }

    /** The ordinal (1..n) today's sign-in has or would have. */
    private int todayOrdinal(User u) {
        LocalDate today = today();
        int n = signDays().size();
        if (today.equals(u.lastSignDate)) {
            return u.signContinuation;
        }
        if (today.minusDays(1).equals(u.lastSignDate)) {
            return u.signContinuation % n + 1;
        }
        return 1;
    }

    synchronized JsonObject signList(User u) {
        LocalDate today = today();
        boolean signed = today.equals(u.lastSignDate);
        int streak = signed || today.minusDays(1).equals(u.lastSignDate) ? u.signContinuation : 0;
        if (!signed && streak == signDays().size()) {
            streak = 0; // a full round is done; the next sign-in starts again at day 1
        }
        JsonObject o = new JsonObject();
        o.add("banner", seedListWithAddresses("sign_banners", "image_url"));
        o.addProperty("sign_in_continuation", streak);
        o.addProperty("is_sign_in", signed);
        o.add("list", signDays().deepCopy());
        o.addProperty("ordinal", todayOrdinal(u));
        return o;
    }

    private JsonObject progressJson(User u, SignProgress p, JsonObject day, int ordinal) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p == null ? 0 : p.id);
        o.addProperty("type", day.get("type").getAsInt());
        o.addProperty("user_id", u.id);
        o.addProperty("ordinal", ordinal);
        o.addProperty("task_id", p == null ? 0 : day.get("id").getAsInt());
        o.addProperty("jump_enum", str(day, "jump_enum"));
        o.addProperty("completed_count", p == null ? 0 : p.completedCount);
        o.addProperty("target", day.get("target").getAsInt());
        o.add("reward_upper_limit", day.get("reward_upper_limit"));
        o.add("reward", day.get("reward"));
        o.add("sign_in_completed_reward", p == null ? day.get("sign_in_reward_upper_limit") : yuan(p.signRewardCents));
        o.addProperty("status", p == null ? 0 : p.status);
        o.addProperty("finished_at", p == null ? "" : p.finishedAt);
        o.addProperty("created_at", p == null ? "" : p.createdAt);
        o.addProperty("updated_at", p == null ? "" : p.updatedAt);
        o.add("completed_reward", yuan(p == null ? 0 : p.completedRewardCents));
        return o;
    }

    /** Today's sign-in task; before today's sign-in, today's task as it will be (status 0, task_id 0). */
    synchronized JsonObject signProgress(User u) {
        SignProgress p = u.signProgress;
        if (p != null && p.day.equals(today())) {
            return progressJson(u, p, p.signDay, u.signContinuation);
        }
        int ordinal = todayOrdinal(u);
        return progressJson(u, null, signDays().get(ordinal - 1).getAsJsonObject(), ordinal);
    }

    /** Signs in for today: records the day, pays the day's sign-in reward and starts its task. */
    synchronized JsonObject signIn(User u) {
        LocalDate today = today();
        if (today.equals(u.lastSignDate)) {
            throw new ApiError(4101, "今天已经签到过了");
        }
        int ordinal = todayOrdinal(u);
        JsonObject day = signDays().get(ordinal - 1).getAsJsonObject();
        u.signContinuation = ordinal;
        u.lastSignDate = today;
        SignProgress p = new SignProgress();
        p.id = nextId++;
        p.day = today;
        p.signDay = day;
        p.signRewardCents = cents(day.get("sign_in_reward_upper_limit"));
        p.status = day.get("target").getAsInt() > 0 ? 1 : 2;
        p.createdAt = p.updatedAt = now().format(TIME);
        u.signProgress = p;
        credit(u, 8, "签到奖励", p.signRewardCents, "第" + ordinal + "天签到", now(), 0);
        return progressJson(u, p, day, ordinal);
    }

    /**
     * Counts one finished task of the given type (SignProgressBean.TYPE_*) towards today's
     * sign-in task; reaching the target makes its reward claimable (status 2).
     */
    public synchronized void completeTask(int userId, int type) {
        User u = users.get(userId);
        SignProgress p = u == null ? null : u.signProgress;
        if (p == null || !p.day.equals(today()) || p.status != 1 || p.signDay.get("type").getAsInt() != type) {
            return;
        }
        p.completedCount++;
        p.updatedAt = now().format(TIME);
        if (p.completedCount >= p.signDay.get("target").getAsInt()) {
            p.status = 2;
            p.finishedAt = p.updatedAt;
        }
    }

    /** Pays today's sign-in task reward once its task is done. */
    synchronized JsonObject claimSignReward(User u) {
        SignProgress p = u.signProgress;
        if (p == null || !p.day.equals(today())) {
            throw new ApiError(4102, "请先签到");
        }
        if (p.status == 3) {
            throw new ApiError(4103, "奖励已领取");
        }
        if (p.status != 2) {
            throw new ApiError(4104, "签到任务尚未完成");
        }
        p.completedRewardCents = cents(p.signDay.get("reward_upper_limit"));
        p.status = 3;
        p.updatedAt = now().format(TIME);
        credit(u, 8, "签到任务奖励", p.completedRewardCents, "第" + u.signContinuation + "天签到任务", now(), 0);
        JsonObject o = new JsonObject();
        o.add("reward", yuan(p.completedRewardCents));
        o.add("balance", yuan(u.balanceCents));
        return o;
    }

    synchronized JsonObject videoTaskClick(User u) {
        completeTask(u.id, 4);
        JsonObject o = new JsonObject();
        o.addProperty("recorded", true);
        return o;
    }

    // ------------------------------------------------------------------ coins

    /** The user's account in the currency type the seed lists under coin_types. */
    synchronized JsonObject coinAccount(User u, int type) {
        JsonObject def = null;
        for (JsonElement e : arr(seed, "coin_types")) {
            if (e.getAsJsonObject().get("currency_type").getAsInt() == type) {
                def = e.getAsJsonObject();
            }
        }
        if (def == null) {
            throw new ApiError(404, "没有这种货币");
        }
        long[] account = u.coins.computeIfAbsent(type, t -> new long[2]);
        long perYuan = def.has("coins_per_yuan") ? def.get("coins_per_yuan").getAsLong() : 10000;
        JsonObject acc = new JsonObject();
        acc.addProperty("currency_type", String.valueOf(type));
        acc.addProperty("balance", account[0]);
        acc.addProperty("accumulated_balance", String.valueOf(account[1]));
        acc.addProperty("accumulated_money", BigDecimal.valueOf(account[1]).divide(BigDecimal.valueOf(perYuan), 2,
                java.math.RoundingMode.DOWN).toPlainString());
        acc.add("policy", def.has("policy") ? def.get("policy").deepCopy() : new JsonArray());
        JsonObject o = new JsonObject();
        o.add("currency_account", acc);
        return o;
    }

    /**
     * Coins for a counted period of play or watching (api/virtual_currency/reward): the seed's
     * coin_rewards entry of the reward type pays its coins into the user's account of its currency.
     */
    synchronized JsonObject coinReward(User u, int rewardType) {
        JsonObject def = null;
        for (JsonElement e : arr(seed, "coin_rewards")) {
            if (e.getAsJsonObject().get("reward_type").getAsInt() == rewardType) {
                def = e.getAsJsonObject();
            }
        }
        if (def == null) {
            throw new ApiError(422, "奖励类型错误");
        }
        int type = def.get("currency_type").getAsInt();
        long coins = def.get("coins").getAsLong();
        long[] account = u.coins.computeIfAbsent(type, t -> new long[2]);
        account[0] += coins;
        account[1] += coins;
        return coinAccount(u, type);
    }

    // ------------------------------------------------------------------ share and disciples

    synchronized List<User> disciples(User u) {
        List<User> list = new ArrayList<>();
        for (User d : users.values()) {
            if (d.masterId == u.id) {
                list.add(d);
            }
        }
        return list;
    }

    private long shareFrom(User master, User disciple, LocalDate onlyDay) {
        long sum = 0;
        for (Entry e : master.ledger) {
            if (e.sourceUserId == disciple.id && (onlyDay == null || e.at.toLocalDate().equals(onlyDay))) {
                sum += e.cents;
            }
        }
        return sum;
    }

    synchronized JsonObject shareConfig(User u) {
        long today = 0;
        long total = 0;
        List<User> ds = disciples(u);
        for (User d : ds) {
            today += shareFrom(u, d, today());
            total += shareFrom(u, d, null);
        }
        JsonObject config = new JsonObject();
        config.addProperty("rule_tips", str(obj(seed, "share"), "rule_tips"));
        JsonObject user = new JsonObject();
        user.add("today_earn_by_disciple", yuan(today));
        user.add("total_earn_by_disciple", yuan(total));
        user.addProperty("disciple_number", ds.size());
        JsonObject o = new JsonObject();
        o.add("config", config);
        o.add("user", user);
        return o;
    }

    synchronized JsonObject shareLink(User u) {
        JsonObject share = obj(seed, "share");
        JsonObject o = new JsonObject();
        o.addProperty("share_url", baseUrl + "s/" + u.promoCode);
        o.addProperty("share_title", str(share, "share_title"));
        o.addProperty("share_slogan", str(share, "share_slogan"));
        return o;
    }

    synchronized User userByPromoCode(String code) {
        for (User u : users.values()) {
            if (u.promoCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    synchronized JsonArray studentList(User u, int page, int perPage) {
        return studentList(u, page, perPage, 0);
    }

    /** type 0: all disciples; 1 or 2: those of that platform (sys). */
    synchronized JsonArray studentList(User u, int page, int perPage, int type) {
        List<User> ds = disciples(u);
        if (type != 0) {
            ds.removeIf(d -> d.sys != type);
        }
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * perPage);
        for (int i = from; i < Math.min(ds.size(), from + perPage); i++) {
            User d = ds.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("promo_code", d.promoCode);
            o.addProperty("created_at", d.createdAt);
            o.addProperty("share_amount", yuan(shareFrom(u, d, null)).getAsString());
            o.addProperty("username", d.username);
            o.addProperty("created_at_ts", LocalDateTime.parse(d.createdAt, TIME).atZone(clock.getZone()).toEpochSecond());
            o.addProperty("sys", d.sys);
            o.addProperty("user_aff_id", d.affId);
            o.addProperty("user_aff_name", d.affId == 0 ? "" : str(inviteActivity(d.affId), "name"));
            list.add(o);
        }
        return list;
    }

    synchronized JsonObject studentCount(User u) {
        int today = 0;
        List<User> ds = disciples(u);
        for (User d : ds) {
            if (d.createdAt.startsWith(today().toString())) {
                today++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("today_count", String.valueOf(today));
        o.addProperty("total_count", String.valueOf(ds.size()));
        long earned = 0;
        for (User d : ds) {
            earned += shareFrom(u, d, null);
        }
        o.addProperty("total_earn", yuan(earned).getAsString());
        return o;
    }

    // ------------------------------------------------------------------ withdrawals

    synchronized JsonArray withdrawItems() {
        return arr(seed, "withdraw_items").deepCopy();
    }

    /** The amounts of the withdraw items and the fee the seed names for the older client. */
    synchronized JsonObject withdrawConfig() {
        JsonArray amounts = new JsonArray();
        for (JsonElement e : arr(seed, "withdraw_items")) {
            amounts.add(e.getAsJsonObject().get("amount").getAsInt());
        }
        JsonObject o = new JsonObject();
        o.add("allow_number", amounts);
        o.add("fee", yuan(cents(obj(seed, "withdraw_config").get("fee"))));
        return o;
    }

    /** The id of the withdraw item for an amount in yuan, as the older client sends it. */
    synchronized int withdrawItemFor(String amount) {
        try {
            long want = new BigDecimal(amount).movePointRight(2).longValue();
            for (JsonElement e : arr(seed, "withdraw_items")) {
                if (cents(e.getAsJsonObject().get("amount")) == want) {
                    return e.getAsJsonObject().get("id").getAsInt();
                }
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal below
        }
        throw new ApiError(422, "不支持的提现金额");
    }

    synchronized JsonObject bindAlipay(User u, String account, String name, String code, boolean needCode) {
        if (account.isEmpty() || name.isEmpty()) {
            throw new ApiError(422, "请填写支付宝账号和姓名");
        }
        if (needCode) {
            useSmsCode("alipay", u.phone, code);
        }
        u.alipayAccount = account;
        u.alipayName = name;
        u.alipayIsClear = 0;
        JsonObject o = new JsonObject();
        o.addProperty("alipay_account", account);
        o.addProperty("alipay_name", name);
        return o;
    }

    /** Places a withdrawal: checks the item's rules, lowers the balance by amount + fee. */
    synchronized JsonObject withdraw(User u, int itemId, int paymentType, String account) {
        JsonObject item = null;
        for (JsonElement e : arr(seed, "withdraw_items")) {
            if (e.getAsJsonObject().get("id").getAsInt() == itemId) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            throw new ApiError(422, "提现项不存在");
        }
        if (paymentType != 1) {
            throw new ApiError(422, "暂只支持支付宝提现");
        }
        if (u.alipayAccount.isEmpty()) {
            throw new ApiError(4201, "请先绑定支付宝");
        }
        if (!account.isEmpty() && !account.equals(u.alipayAccount)) {
            throw new ApiError(4202, "支付宝账号与绑定的不一致");
        }
        int done = 0;
        for (Withdrawal w : u.withdrawals) {
            if (w.itemId == itemId && w.status != 2) {
                done++;
            }
        }
        if ("1".equals(str(item, "only_newer")) && !u.withdrawals.isEmpty()) {
            throw new ApiError(4203, "该提现项仅限新用户");
        }
        int limit = item.has("limit_count") ? item.get("limit_count").getAsInt() : 0;
        if (limit > 0 && done >= limit) {
            throw new ApiError(4204, "该提现项次数已用完");
        }
        long amount = cents(item.get("amount"));
        long fee = cents(item.get("fee"));
        if (u.balanceCents < amount + fee) {
            throw new ApiError(4205, "余额不足");
        }
        u.balanceCents -= amount + fee;
        Withdrawal w = new Withdrawal(nextId++, itemId, amount, fee, paymentType, u.alipayAccount, now());
        w.status = 0;
        w.message = "提现申请已提交，等待审核";
        u.withdrawals.add(w);
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.add("balance", yuan(u.balanceCents));
        return o;
    }

    private static JsonObject page(int page, int perPage, int total, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (total + perPage - 1) / perPage));
        o.addProperty("per_page", perPage);
        o.addProperty("total", total);
        o.add("data", data);
        return o;
    }

    synchronized JsonObject withdrawRecords(User u, int page, int perPage) {
        List<Withdrawal> all = new ArrayList<>(u.withdrawals);
        java.util.Collections.reverse(all);
        JsonArray data = new JsonArray();
        int from = Math.max(0, (page - 1) * perPage);
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) {
            Withdrawal w = all.get(i);
            JsonObject o = new JsonObject();
            o.add("actual_amount", yuan(w.amountCents));
            o.addProperty("status", w.status);
            o.addProperty("created_at", w.at.format(TIME));
            o.addProperty("payment_type", w.paymentType);
            o.addProperty("message", w.message);
            o.addProperty("fail_reason", w.failReason);
            data.add(o);
        }
        return page(page, perPage, all.size(), data);
    }

    synchronized JsonObject missionLog(User u, int page, int perPage) {
        return missionLog(u, page, perPage, -1);
    }

    /** related -1: the whole log; 0: the user's own earnings; 1: what others brought (shares). */
    synchronized JsonObject missionLog(User u, int page, int perPage, int related) {
        List<Entry> all = new ArrayList<>(u.ledger);
        if (related >= 0) {
            all.removeIf(e -> (e.sourceUserId != 0) != (related == 1));
        }
        java.util.Collections.reverse(all);
        JsonArray data = new JsonArray();
        int from = Math.max(0, (page - 1) * perPage);
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) {
            Entry e = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("type", e.type);
            o.addProperty("type_name", e.typeName);
            o.addProperty("amount", yuan(e.cents).getAsString());
            o.addProperty("icon_url", "");
            o.addProperty("finished_at", e.at.format(TIME));
            o.addProperty("tips", e.tips);
            data.add(o);
        }
        return page(page, perPage, all.size(), data);
    }

    /** Whether the user was already paid for the ad/task id (a ledger entry with ref "adid:<id>"). */
    synchronized boolean missionRewarded(User u, int adId) {
        for (Entry e : u.ledger) {
            if (e.ref.equals("adid:" + adId)) {
                return true;
            }
        }
        return false;
    }

    synchronized JsonElement popup(int position) {
        for (JsonElement e : arr(seed, "popups")) {
            if (e.getAsJsonObject().get("position").getAsInt() == position) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("image", absolute(str(o, "image")));
                return o;
            }
        }
        return null;
    }

    /** The Moku SDK server's state (stubs/server/MokuApi.java), reset with the rest. */
    public final MokuApi.State moku = new MokuApi.State(this);

    /** The MD ad SDK server's state (stubs/server/SdkApi.java), reset with the rest. */
    public final SdkApi mdSdk = new SdkApi(this);
    /** The reward videos' state (stubs/server/CplApi.java), reset with the rest. */
    public final CplApi.State cpl = new CplApi.State(this);

    /** The task-wall SDK's held tasks, finished-task records and screenshots (stubs/server/McSdkAsoApi.java). */
    public final McSdkAsoApi.State mcsdkAso = new McSdkAsoApi.State(this);
    /** The task-wall SDK's sign-in detail state (stubs/server/McSdkSignApi.java), reset with the rest. */
    public final McSdkSignApi.State mcsdkSign = new McSdkSignApi.State();
    /** The older task screens' newcomer and CPA tasks (stubs/server/TaskScreensApi.java), reset with the rest. */
    public final TaskScreensApi.State taskScreens = new TaskScreensApi.State(this);
}
