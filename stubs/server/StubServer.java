/*
 * Stand-in for the app's own API server (https://api.service.example/ in app/api/ApiUrls.java,
 * https://api.app-server.example/api/ in net/DwHttpClient.java): a small working HTTP server on
 * loopback with in-memory state seeded from stubs/server/seed.json. Tests and the start command
 * start it; the app reaches it through the system property app.api.baseUrl.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The running stub server. {@link #start()} binds a free port on 127.0.0.1 and returns the
 * server; {@link #baseUrl()} ends in "/", like the app's ApiUrls.baseUrl.
 *
 * Every API reply is HTTP 200 with the envelope the app parses (bean/response/DwResponse):
 * {"code":0,"message":"success","status":"success","data":...}; a refused call carries a non-zero
 * code (401 = not logged in or token no longer valid, see NetworkTransformer) and no data.
 * Unknown paths answer HTTP 404 with the same envelope and code 404.
 */
public final class StubServer {

    /** The system property the app reads its API host from (default: the host in ApiUrls). */
    public static final String BASE_URL_PROPERTY = "app.api.baseUrl";
    /** Optional system property naming another seed file. */
    public static final String SEED_PROPERTY = "stub.server.seed";
    /** The seed file, relative to the project root. */
    public static final String SEED_RELATIVE_PATH = "stubs/server/seed.json";

    /** System property: "true" prints one line per request (method, path, reply code). */
    public static final String LOG_PROPERTY = "stub.server.log";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubState state;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();
    private String previousBaseUrlProperty;
    private boolean ownsBaseUrlProperty;

    private StubServer(StubState state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        state.setBaseUrl(baseUrl);
        AppApi.register(this, state);
        JieTuApi.register(this, state);
        JobApi.register(this, state);
        SdkApi.register(this, state);
        WalletApi.register(this, state);
        McSdkApi.register(this, state);
        McSdkAsoApi.register(this, state);
        McSdkCpaApi.register(this, state);
        McSdkSignApi.register(this, state);
        MokuApi.register(this, state);
        OfferWallApi.register(this, state);
        TaskScreensApi.register(this, state);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free loopback port with the seed found by {@link #findSeed()}. */
    public static StubServer start() {
        return start(findSeed(), 0);
    }

    /** Starts with the given seed file on the given port (0 = any free port). */
    public static StubServer start(Path seedFile, int port) {
        try {
            return new StubServer(StubState.load(seedFile), port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /**
     * Starts the server and points the app at it by setting the system property
     * {@value #BASE_URL_PROPERTY} ({@link #stop()} restores the previous value), and the task wall's
     * and the ad SDKs' hosts (mcsdk.api.baseUrl, ad.sdk.baseUrl).
     */
    public static StubServer startForApp() {
        StubServer server = start();
        server.previousBaseUrlProperty = System.getProperty(BASE_URL_PROPERTY);
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl);
        server.ownsBaseUrlProperty = true;
        System.setProperty("mcsdk.api.baseUrl", server.baseUrl);
        System.setProperty("ad.sdk.baseUrl", server.baseUrl);
        return server;
    }

    private static StubServer shared;

    /**
     * One server for the whole JVM, started on the first call and left running (its threads are
     * daemons); every call points {@value #BASE_URL_PROPERTY} (and mcsdk.api.baseUrl, ad.sdk.baseUrl)
     * at it again. The app reads that property once, when ApiUrls is first loaded, so call this
     * before the app's network classes load (for example in a static initializer or @BeforeClass,
     * before the Application starts), and use {@code state().reset()} between tests.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start();
        }
        System.setProperty(BASE_URL_PROPERTY, shared.baseUrl);
        System.setProperty("mcsdk.api.baseUrl", shared.baseUrl);
        System.setProperty("ad.sdk.baseUrl", shared.baseUrl);
        return shared;
    }

    /** Looks for the seed: the system property, else stubs/server/seed.json in the working dir or a parent. */
    public static Path findSeed() {
        String configured = System.getProperty(SEED_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            Path p = Paths.get(configured);
            if (!Files.isRegularFile(p)) {
                throw new IllegalStateException("stub server seed not found: " + p.toAbsolutePath()
                        + " (system property " + SEED_PROPERTY + ")");
            }
            return p;
        }
        List<String> tried = new ArrayList<>();
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve(SEED_RELATIVE_PATH);
            tried.add(p.toString());
            if (Files.isRegularFile(p)) {
                return p;
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("stub server seed " + SEED_RELATIVE_PATH
                + " not found; run from the project root or set -D" + SEED_PROPERTY + "=<file>. Tried: " + tried);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The server's in-memory state, for tests that look at or change what the server holds. */
    public StubState state() {
        return state;
    }

    /** Replaces the clock the server dates sign-ins, codes and tokens with (tests). */
    public void setClock(Clock clock) {
        state.setClock(clock);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (ownsBaseUrlProperty && baseUrl.equals(System.getProperty(BASE_URL_PROPERTY))) {
            if (previousBaseUrlProperty == null) {
                System.clearProperty(BASE_URL_PROPERTY);
            } else {
                System.setProperty(BASE_URL_PROPERTY, previousBaseUrlProperty);
            }
        }
        ownsBaseUrlProperty = false;
    }

    /**
     * Runs the server until the process is stopped. Optional arguments: a port (default: any
     * free port) and a seed file. Prints the base URL on the first line.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : findSeed();
        StubServer server = start(seed, port);
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("stub server listening at " + server.baseUrl()
                + " (seed " + seed.toAbsolutePath() + ")");
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- routing

    /** A handler returns the envelope's data (null for none) or throws {@link ApiError}. */
    interface Handler {
        JsonElement handle(Call call);
    }

    /** A handler that writes the whole HTTP reply itself (pages, files). */
    interface RawHandler {
        void handle(Call call, HttpExchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;
        final RawHandler raw;

        Route(String method, String template, Handler handler, RawHandler raw) {
            this.method = method;
            this.handler = handler;
            this.raw = raw;
            names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{([^}/]+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder("/");
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** Adds a route; the template is an app path such as "api/app/login" or "api/x/{id}". */
    void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler, null));
    }

    void rawRoute(String method, String template, RawHandler handler) {
        routes.add(new Route(method, template, null, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(method)) {
                    continue;
                }
                Map<String, String> pathParams = new LinkedHashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    pathParams.put(route.names.get(i), decode(m.group(i + 1)));
                }
                JsonObject envelope;
                try {
                    Call call = new Call(exchange, method, path, pathParams, state);
                    if (route.raw != null) {
                        route.raw.handle(call, exchange);
                        return;
                    }
                    JsonElement data = route.handler.handle(call);
                    envelope = envelope(0, "success", "success", data);
                } catch (ApiError e) {
                    envelope = envelope(e.code, e.getMessage(), "error", null);
                }
                if (Boolean.getBoolean(LOG_PROPERTY)) {
                    System.out.println("[stub-server] " + method + " " + path + " -> " + envelope.get("code"));
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
                return;
            }
            int status = pathKnown ? 405 : 404;
            if (Boolean.getBoolean(LOG_PROPERTY)) {
                System.out.println("[stub-server] " + method + " " + path + " -> HTTP " + status);
            }
            send(exchange, status, "application/json; charset=utf-8", GSON.toJson(envelope(status,
                    pathKnown ? "method not allowed" : "not found: " + path, "error", null))
                    .getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    GSON.toJson(envelope(500, "server error: " + e, "error", null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static JsonObject envelope(int code, String message, String status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("status", status);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- requests

    /** A refused call: becomes {"code":code,"message":message,"status":"error"}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One uploaded part of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /**
     * One request: path parameters, the parameters from the query, a form body or the top level
     * of a JSON body (all as strings), the JSON body itself, uploaded parts, and the caller.
     */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> pathParams;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        JsonElement json;
        /** The body as sent, for raw uploads (PUT of a picture). */
        byte[] rawBody = new byte[0];
        private final StubState state;

        Call(HttpExchange exchange, String method, String path, Map<String, String> pathParams,
             StubState state) throws IOException {
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.state = state;
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                }
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            rawBody = body;
            String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
            if (body.length == 0) {
                return;
            }
            if (type.startsWith("image/") || type.startsWith("application/octet-stream")) {
                return;
            }
            if (type.startsWith("multipart/")) {
                parseMultipart(body, headers.get("content-type"));
            } else if (type.contains("json") || looksLikeJson(body)) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiError(422, "请求体不是有效的JSON");
                }
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private static boolean looksLikeJson(byte[] body) {
            for (byte b : body) {
                if (b == ' ' || b == '\n' || b == '\r' || b == '\t') {
                    continue;
                }
                return b == '{' || b == '[';
            }
            return false;
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name;
                String value;
                try {
                    name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                } catch (IllegalArgumentException e) {
                    throw new ApiError(422, "参数编码错误");
                }
                params.put(name, value);
            }
        }

        private void parseMultipart(byte[] body, String contentType) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                throw new ApiError(422, "multipart body without boundary");
            }
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = headerValue(head, "name");
                String fileName = headerValue(head, "filename");
                Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(head);
                String partType = ct.find() ? ct.group(1).trim() : null;
                if (name != null) {
                    if (fileName == null) {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    } else {
                        parts.put(name, new Part(name, fileName, partType, data));
                    }
                }
                pos = next;
            }
        }

        private static String headerValue(String head, String key) {
            Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name, int fallback) {
            String v = param(name);
            if (v.isEmpty()) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(422, name + " 参数格式错误");
            }
        }

        /** The access token from "Authorization: <type> <token>", or null when absent or empty. */
        String accessToken() {
            String auth = headers.get("authorization");
            if (auth == null) {
                return null;
            }
            auth = auth.trim();
            int space = auth.lastIndexOf(' ');
            String token = space < 0 ? auth : auth.substring(space + 1);
            return token.isEmpty() || "null".equals(token) ? null : token;
        }

        /** The logged-in user, or null. */
        StubState.User userOrNull() {
            return state.userForAccessToken(accessToken());
        }

        /** The logged-in user; a missing, unknown or expired token is refused with code 401. */
        StubState.User user() {
            StubState.User user = userOrNull();
            if (user == null) {
                throw new ApiError(401, accessToken() == null ? "请先登录" : "登录已失效，请重新登录");
            }
            return user;
        }
    }
}
