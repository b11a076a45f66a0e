/*
 * Stand-in for the app's backend servers (they cannot be had): a small HTTP server on this
 * machine that answers the endpoints the app's jobs call, in the reply shapes the app reads
 * ({code, message, data}), checking each request's signature and token the way the app makes
 * them, on in-memory state seeded from stubs/backend/seed/*.json (each file holds the entries of
 * one part of the app). It listens on the port of the
 * hosts in the app's settings (src/main/res/raw/app_settings.properties); each host is a path
 * prefix there (api/, app/, node/, ...). Static files come from stubs/backend/static.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** Token and login answers the app acts on. */
    public static final int TOKEN_EXPIRED = 20002;
    public static final int LOGIN_INVALID = 21020;
    public static final int BAD_SIGNATURE = 10001;
    public static final int NOT_FOUND = 404;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend running;

    final Properties settings = new Properties();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Web pages: "host/path" to a static file, as page(...) registered them. */
    private final Map<String, String> pages = new HashMap<>();
    /** Seeded state: each top-level entry of the seed files, edited in place by the endpoints. */
    JsonObject state;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Files sent to the stand-in, by their path under a host ("static/upload/1.jpg"), served back. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Every request answered, as "METHOD host/path", for the tests to read. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /** Answers one call: returns the data of a success reply, or throws a Reply. */
    public interface Handler {
        Object handle(Call call) throws Reply;
    }

    /** A reply with another code than 0. */
    public static class Reply extends Exception {
        final int code;

        public Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Route {
        final Handler handler;
        final boolean needsUser;
        /** The endpoint checks the signature itself (uploads sign only some of their fields). */
        boolean ownSignature;
        /** Signed in headers (statistics): the reply goes as one JSON string, as that SDK reads it. */
        boolean stringReply;

        Route(Handler handler, boolean needsUser) {
            this.handler = handler;
            this.needsUser = needsUser;
        }
    }

    /** A login: its tokens and its state. */
    public static class Session {
        public final String uid;
        public final String accessToken = UUID.randomUUID().toString().replace("-", "");
        public final String secret = UUID.randomUUID().toString().replace("-", "");
        public final String refreshToken = UUID.randomUUID().toString().replace("-", "");
        /** An expired session answers 20002 until it is refreshed; a revoked one 21020. */
        public volatile boolean expired;
        public volatile boolean revoked;
        /** Its refresh token has been used. */
        volatile boolean refreshed;

        Session(String uid) {
            this.uid = uid;
        }
    }

    /** Starts the stand-in once per process (later calls give the running one), seeded afresh. */
    public static synchronized Backend start() {
        try {
            if (running == null) {
                running = new Backend();
            }
            running.reset();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    private Backend() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("src/main/res/raw/app_settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        int port = URI.create(settings.getProperty("Api")).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        AppEndpoints.register(this);
        WeatherEndpoints.register(this);
        LiveEndpoints.register(this);
        CityEndpoints.register(this);
        UserEndpoints.register(this);
        NewsEndpoints.register(this);
        UploadEndpoints.register(this);
        AccountEndpoints.register(this);
        ActivityEndpoints.register(this);
        StatEndpoints.register(this);
        UserCenterEndpoints.register(this);
        ChatServer.start(this);
        server.start();
    }

    /** Back to the seeded state: the entries of every stubs/backend/seed/*.json, no logins, no calls. */
    public synchronized void reset() throws IOException {
        state = new JsonObject();
        File[] files = new File("stubs/backend/seed").listFiles();
        for (File file : files) {
            String seed = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (String host : new String[]{"Api", "App", "Node", "Live", "Upload", "Weather", "WenBa", "Personal", "Stat"}) {
                seed = seed.replace("{" + host + "}", settings.getProperty(host));
            }
            seed = seed.replace("{ChatHost}", URI.create(settings.getProperty("Api")).getHost()).replace("{ChatPort}", "" + ChatServer.port(this));
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
                state.add(entry.getKey(), entry.getValue());
            }
        }
        sessions.clear();
        calls.clear();
        uploads.clear();
    }

    /**
     * Registers an endpoint, e.g. on("GET", "api", "v4/configs", false, handler); a "*" segment in
     * the path stands for any one segment (an id the handler reads from call.path).
     */
    public void on(String method, String host, String path, boolean needsUser, Handler handler) {
        routes.put(method + " " + host + "/" + path, new Route(handler, needsUser));
    }

    /** Serves a static file as the web page at a host's path, e.g. page("app", "spa/x", "static/html/x.html"). */
    public void page(String host, String path, String file) {
        pages.put(host + "/" + path, file);
    }

    /** Registers an endpoint that checks the request's signature itself. */
    public void onOwnSignature(String method, String host, String path, boolean needsUser, Handler handler) {
        on(method, host, path, needsUser, handler);
        routes.get(method + " " + host + "/" + path).ownSignature = true;
    }

    /** Registers an endpoint whose requests are signed in headers; its handler checks them. */
    public void onOwnSigned(String method, String host, String path, Handler handler) {
        on(method, host, path, false, handler);
        routes.get(method + " " + host + "/" + path).stringReply = true;
        routes.get(method + " " + host + "/" + path).ownSignature = true;
    }

    /** Opens a login for the user, as a sign-in does; its tokens are what later calls carry. */
    public Session openSession(String uid) {
        Session session = new Session(uid);
        sessions.put(session.accessToken, session);
        return session;
    }

    /** The seeded list or object under this name, as the endpoints have left it. */
    public JsonElement data(String name) {
        return state.get(name);
    }

    /** The list under state[name][key] (a map of lists, e.g. by uid), made empty the first time. */
    JsonArray list(String name, String key) {
        JsonObject lists = state.getAsJsonObject(name);
        if (!lists.has(key)) {
            lists.add(key, new JsonArray());
        }
        return lists.getAsJsonArray(key);
    }

    /** A field as text, "" when missing. */
    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            int slash = path.indexOf('/');
            String host = slash < 0 ? path : path.substring(0, slash);
            String rest = slash < 0 ? "" : path.substring(slash + 1);
            if (rest.startsWith("static/")) {
                serveFile(exchange, rest);
                return;
            }
            if (pages.containsKey(host + "/" + rest)) {
                serveFile(exchange, pages.get(host + "/" + rest));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Call call = new Call(this, exchange.getRequestMethod(), host, rest, new HashMap<String, String>(),
                    exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8));
            params(exchange, body, call.params, call.files);
            calls.add(call.method + " " + host + "/" + rest);
            Route route = routes.get(call.method + " " + host + "/" + rest);
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (route == null && (call.method + " " + host + "/" + rest).matches(entry.getKey().replace("*", "[^/]+"))) {
                    route = entry.getValue();
                }
            }
            JsonObject reply = new JsonObject();
            try {
                if (route == null) {
                    throw new Reply(NOT_FOUND, "no such endpoint");
                }
                call.session = checkToken(call, route.needsUser);
                if (!route.ownSignature) {
                    checkSignature(call);
                }
                reply.add("data", GSON.toJsonTree(route.handler.handle(call)));
                reply.addProperty("code", 0);
                reply.addProperty("message", call.message);
            } catch (Reply e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
            }
            // a header-signed caller (the statistics SDK) reads the reply as one JSON string
            String text = route != null && route.stringReply ? GSON.toJson(GSON.toJson(reply)) : GSON.toJson(reply);
            send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Session checkToken(Call call, boolean needsUser) throws Reply {
        String token = call.params.get("access_token");
        if (token == null || token.isEmpty()) {
            if (needsUser) {
                throw new Reply(LOGIN_INVALID, "请先登录");
            }
            return null;
        }
        Session session = sessions.get(token);
        if (session == null || session.revoked) {
            throw new Reply(LOGIN_INVALID, "登录已失效，请重新登录");
        }
        if (session.expired) {
            throw new Reply(TOKEN_EXPIRED, "token expired");
        }
        return session;
    }

    /** SHA-256 of the sorted k=v pairs with the token's secret, or the client secret, added. */
    void checkSignature(Call call) throws Reply {
        TreeMap<String, String> signed = new TreeMap<>(call.params);
        String signature = signed.remove("signature");
        String token = signed.get("access_token");
        if (token != null && sessions.containsKey(token)) {
            signed.put("access_token_secret", sessions.get(token).secret);
        } else {
            signed.put("client_secret_key", settings.getProperty("client_secret_key"));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (signature == null || !signature.equals(digest("SHA-256", text.toString()))) {
            throw new Reply(BAD_SIGNATURE, "签名错误");
        }
    }

    /** The digest (SHA-256, MD5) of the text in lower-case hex. */
    static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query and form fields into params; a multipart form's files into files, by file name. */
    private static void params(HttpExchange exchange, byte[] body, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split >= 0 && name.find()) {
                    byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (name.group(3) != null) {
                        files.put(name.group(3), value);
                    } else {
                        params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (uploads.containsKey(path)) {
            send(exchange, 200, "application/octet-stream", uploads.get(path));
            return;
        }
        File file = new File("stubs/backend", path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
