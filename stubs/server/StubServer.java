/*
 * Stand-in for the company's server. It answers the app's web service actions (GET/POST /ws?action=..),
 * serves the web pages the app opens in WebViews (/pages/...) and the files it links (/files/...).
 * Answers are computed from the small data set in stubs/server/data/*.json. Login tokens are signed
 * (HMAC), so they are checked without a session store; sign-ups, enquiries, logs, push tokens and read
 * flags live in memory only. It is no real back end: no database, no SAP configurator, no CAD engine;
 * PDFs, drawings, BOM exports and CAD files are small generated files.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Incoming HTTP requests go through handle, which routes by path: /ws to ws, /pages/ to Pages, and
 * /files/ to byte arrays that file() stored earlier, with any img/ name getting the same small
 * PNG. ws looks up the action in ACTS, which reg fills in the static block and the register calls.
 * It resolves the X-AuthToken header to a user, requires a login when perms is non-null, and
 * accepts any one of the '|'-separated permissions. It then parses the body, runs the handler, and
 * wraps the result either in an XML <response> or in a JSON object with error false; failures
 * become error_code/error_message replies, still with HTTP 200. start keeps one instance per port
 * and first runs the stop Runnable that another class loader left in the system properties for
 * that port. All instances share the static maps and the JSON files that data() caches once per
 * name.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static volatile String base = "http://127.0.0.1:18089";

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Act {
        final boolean xml; final String perms; final Handler h;
        Act(boolean xml, String perms, Handler h) { this.xml = xml; this.perms = perms; this.h = h; }
    }

    static final class WsError extends RuntimeException {
        final String code;
        WsError(String code, String message) { super(message); this.code = code; }
    }

    /** One WS call: query parameters, JSON body (may be null), logged-in user (may be null) and language. */
    static final class Req {
        final String action, lang; final Map<String, String> q; final JsonObject body, user;
        Req(String action, Map<String, String> q, JsonObject body, JsonObject user) {
            this.action = action; this.q = q; this.body = body; this.user = user;
            String l = q.get("lang");
            if (l == null && q.get("_lang") != null) l = sapLang(q.get("_lang"));
            this.lang = StringUtils.defaultIfBlank(l, "en").toLowerCase();
        }
        String p(String k) { return StringUtils.trimToNull(q.get(k)); }
        String need(String k) {
            String v = p(k);
            if (v == null) throw new WsError("missing_parameter", "Missing parameter " + k);
            return v;
        }
        JsonObject body() {
            if (body == null) throw new WsError("missing_body", "A JSON body is required");
            return body;
        }
    }

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    static final Map<String, Act> ACTS = new HashMap<>();
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final Map<Integer, JsonObject> LOGS = new ConcurrentHashMap<>();
    static final AtomicInteger LOG_IDS = new AtomicInteger(40);
    static final List<JsonObject> ENQUIRIES = Collections.synchronizedList(new ArrayList<JsonObject>());
    static final Map<String, JsonObject> SIGNUPS = new ConcurrentHashMap<>();
    static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    static final Map<String, Set<Integer>> READ = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();
    private static final byte[] SECRET = "evdenix-stand-in-secret".getBytes(StandardCharsets.UTF_8);
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOI7t1BEmIY1TCqYfhqAADLVKAQCYzLtwAAAABJRU5ErkJggg==");

    static {
        reg("login", false, "", r -> obj("user_data", userData(r.user)));
        reg("messages", false, "", StubServer::messages);
        reg("push_token", false, null, StubServer::pushToken);
        DocumentsWs.register();
        SelectionWs.register();
        Performances.register();
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final int port;

    /** Starts the stand-in on the host and port of the app's config_ws_url; returns the running one if any. */
    public static synchronized StubServer start(String wsUrl) {
        URI uri = URI.create(wsUrl);
        String host = StringUtils.defaultIfBlank(uri.getHost(), "127.0.0.1");
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        StubServer running = RUNNING.get(port);
        if (running != null) return running;
        // Another class loader of this JVM (another Robolectric sandbox) may hold the port: that one is stopped.
        Object other = System.getProperties().get("stubserver." + port);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            running = new StubServer(host, port);
        } catch (IOException e) {
            throw new IllegalStateException("Server stand-in cannot listen on " + host + ":" + port, e);
        }
        RUNNING.put(port, running);
        return running;
    }

    private StubServer(String host, int port) throws IOException {
        this.port = port;
        base = "http://" + host + ":" + port;
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        System.getProperties().put("stubserver." + port, (Runnable) this::stop);
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
            System.getProperties().remove("stubserver." + port);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** The credential check of the login page, callable from tests: the JSON the page hands to loginCallback. */
    public static String loginJson(String username, String password) {
        return loginJson(username, password, "en");
    }

    /** Enquiries received so far (the body sent by the app plus _class, _model, user and id). */
    /** The push tokens received, each with the username it is linked to ("" for none). */
    public static Map<String, String> pushTokens() {
        return PUSH_TOKENS;
    }

    public static List<JsonObject> enquiries() {
        synchronized (ENQUIRIES) {
            return new ArrayList<>(ENQUIRIES);
        }
    }

    static String loginJson(String username, String password, String lang) {
        JsonObject u = user(StringUtils.trimToEmpty(username));
        if (u == null || !str(u, "password").equals(password)) {
            return GSON.toJson(obj("error", true, "error_code", "invalid_credentials", "error_message", "Invalid username or password",
                    "localized_error", tr(Pages.text("invalid"), lang)));
        }
        return GSON.toJson(obj("error", false, "token", token(str(u, "username")), "user_data", userData(u)));
    }

    // ---- users and tokens -------------------------------------------------------------------------

    static JsonObject user(String username) {
        for (JsonElement e : data("users").getAsJsonArray("users"))
            if (str(e.getAsJsonObject(), "username").equalsIgnoreCase(username)) return e.getAsJsonObject();
        return SIGNUPS.get(username.toLowerCase());
    }

    static JsonObject userData(JsonObject u) {
        JsonObject d = u.deepCopy();
        d.remove("password");
        return d;
    }

    static String token(String username) {
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(username.getBytes(StandardCharsets.UTF_8))
                + "." + Long.toString(System.currentTimeMillis(), 36);
        return payload + "." + sign(payload);
    }

    /** The user a token was issued to, or null when the token is missing, forged or its user is gone. */
    static JsonObject userForToken(String token) {
        String[] p = StringUtils.trimToEmpty(token).split("\\.");
        if (p.length != 3 || !sign(p[0] + "." + p[1]).equals(p[2])) return null;
        try {
            return user(new String(Base64.getUrlDecoder().decode(p[0]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))).substring(0, 22);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean can(JsonObject user, String perm) {
        JsonElement e = user == null ? null : user.getAsJsonObject("permissions").get(perm);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    // ---- small actions of the root area -----------------------------------------------------------

    private static JsonObject messages(Req r) {
        String me = str(r.user, "username");
        Set<Integer> read = READ.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
        JsonArray list = new JsonArray();
        for (JsonElement e : data("misc").getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonElement to = m.get("users");
            if (!(to.isJsonPrimitive() && "*".equals(to.getAsString())) && !to.getAsJsonArray().contains(new JsonPrimitive(me))) continue;
            int id = m.get("id").getAsInt();
            if ("all".equals(r.p("read")) || String.valueOf(id).equals(r.p("read"))) read.add(id);
            list.add(obj("id", id, "type", str(m, "type"), "title", tr(m.get("title"), r.lang), "text", tr(m.get("text"), r.lang),
                    "date", str(m, "date"), "read", read.contains(id), "args", m.has("args") ? m.get("args") : new JsonObject()));
        }
        int unread = 0;
        for (JsonElement e : list) if (!e.getAsJsonObject().get("read").getAsBoolean()) unread++;
        return obj("messages", list, "unread", unread);
    }

    private static JsonObject pushToken(Req r) {
        String token = StringUtils.trimToNull(str(r.body(), "token"));
        if (token == null) throw new WsError("missing_parameter", "Missing token");
        // Linked to the user when the call is authenticated; a call without login unlinks the device.
        PUSH_TOKENS.put(token, r.user == null ? "" : str(r.user, "username"));
        return new JsonObject();
    }

    // ---- HTTP -------------------------------------------------------------------------------------

    static void reg(String action, boolean xml, String perms, Handler h) {
        ACTS.put(action, new Act(xml, perms, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String body = "POST".equalsIgnoreCase(ex.getRequestMethod()) ? IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8) : "";
            if (path.equals("/ws")) {
                ws(ex, q, body);
            } else if (path.startsWith("/pages/")) {
                Pages.handle(ex, path.substring(7), q, body);
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] bytes = name.startsWith("img/") ? PNG : FILES.get(name);
                if (bytes == null) send(ex, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(name), bytes);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void ws(HttpExchange ex, Map<String, String> q, String body) throws IOException {
        Act a = ACTS.get(q.get("action"));
        boolean xml = a != null && a.xml;
        String out;
        try {
            if (a == null) throw new WsError("unknown_action", "Unknown action " + q.get("action"));
            String token = ex.getRequestHeaders().getFirst("X-AuthToken");
            JsonObject user = userForToken(token);
            if (a.perms != null && user == null) throw new WsError("not_logged", "Login required");
            if (StringUtils.isNotEmpty(a.perms)) {
                boolean ok = false;
                for (String p : a.perms.split("\\|")) ok |= can(user, p);
                if (!ok) throw new WsError("not_allowed", "Your account cannot use this function");
            }
            JsonObject json = null;
            if (StringUtils.isNotBlank(body)) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    throw new WsError("bad_request", "The body is not JSON");
                }
            }
            Object res = a.h.handle(new Req(q.get("action"), q, json, user));
            if (xml) {
                out = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>" + res + "</response>\n";
            } else {
                JsonObject o = obj("error", false);
                for (Map.Entry<String, JsonElement> e : ((JsonObject) res).entrySet()) o.add(e.getKey(), e.getValue());
                out = GSON.toJson(o);
            }
        } catch (Exception e) {
            String code = e instanceof WsError ? ((WsError) e).code : "unknown_error";
            if (!(e instanceof WsError)) e.printStackTrace();
            out = xml ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response" + xa("error", "1") + xa("error_code", code) + xa("error_message", e.getMessage()) + "/>\n"
                    : GSON.toJson(obj("error", true, "error_code", code, "error_message", String.valueOf(e.getMessage())));
        }
        send(ex, 200, xml ? "text/xml; charset=utf-8" : "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "csv": return "text/csv; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (StringUtils.isEmpty(raw)) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
        return m;
    }

    // ---- helpers shared by the action classes -----------------------------------------------------

    /** A data file of stubs/server/data (or of the directory in system property stubserver.data), read once. */
    static JsonObject data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
            try {
                return JsonParser.parseString(FileUtils.readFileToString(new File(dir, n + ".json"), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Server stand-in data missing: " + new File(dir, n + ".json").getAbsolutePath(), e);
            }
        });
    }

    /** JSON object from key/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A text that is either a plain string or an object of translations keyed by language. */
    static String tr(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonObject()) return e.getAsString();
        JsonObject o = e.getAsJsonObject();
        if (o.has(lang)) return o.get(lang).getAsString();
        if (o.has("en")) return o.get("en").getAsString();
        return o.entrySet().isEmpty() ? "" : o.entrySet().iterator().next().getValue().getAsString();
    }

    static String sapLang(String sap) {
        switch (StringUtils.defaultString(sap).toUpperCase()) {
            case "I": return "it";
            case "F": return "fr";
            case "D": return "de";
            case "S": return "es";
            default: return "en";
        }
    }

    static String esc(String s) {
        return StringUtils.defaultString(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String xa(String name, Object value) {
        return " " + name + "=\"" + esc(value == null ? "" : value.toString()) + "\"";
    }

    static String slug(String s) {
        return s.replaceAll("[^A-Za-z0-9._-]+", "_");
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : new java.math.BigDecimal(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static boolean inList(JsonElement list, String value) {
        if (list == null || list.isJsonNull()) return true;
        for (JsonElement e : list.getAsJsonArray()) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    /** Serves bytes under /files/PATH and returns {url, filename, filesize}. */
    static JsonObject file(String path, String filename, byte[] bytes) {
        FILES.put(path, bytes);
        return obj("url", base + "/files/" + path, "filename", filename, "filesize", bytes.length);
    }

    static int newLog(JsonObject log) {
        int id = LOG_IDS.incrementAndGet();
        LOGS.put(id, log);
        return id;
    }

    /** A minimal valid PDF (A4, Helvetica) with a title, text lines and optional raw drawing operators on page 1. */
    static byte[] pdf(String title, List<String> lines, String drawing) {
        List<String> all = new ArrayList<>();
        for (String l : lines) {
            String rest = StringUtils.defaultString(l);
            do {
                int cut = rest.length() <= 95 ? rest.length() : Math.max(rest.lastIndexOf(' ', 95), 40);
                all.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            } while (!rest.isEmpty());
        }
        int perPage = 48, pages = Math.max(1, (all.size() + perPage - 1) / perPage);
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) kids.append(4 + 2 * p).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        Charset cp = Charset.forName("windows-1252");
        for (int p = 0; p < pages; p++) {
            StringBuilder c = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + pdfText(title) + ") Tj ET\nBT /F1 10 Tf 50 760 Td 14 TL\n");
            for (String l : all.subList(p * perPage, Math.min(all.size(), (p + 1) * perPage))) c.append("(").append(pdfText(l)).append(") Tj T*\n");
            c.append("ET\nBT /F1 8 Tf 50 30 Td (Page ").append(p + 1).append(" of ").append(pages).append(") Tj ET\n");
            if (p == 0 && drawing != null) c.append(drawing).append('\n');
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
            objs.add("<< /Length " + c.toString().getBytes(cp).length + " >>\nstream\n" + c + "endstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        byte[] head = "%PDF-1.4\n".getBytes(cp);
        out.write(head, 0, head.length);
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(out.size());
            byte[] b = ((i + 1) + " 0 obj\n" + objs.get(i) + "\nendobj\n").getBytes(cp);
            out.write(b, 0, b.length);
        }
        int xref = out.size();
        StringBuilder t = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) t.append(String.format("%010d 00000 n \n", o));
        t.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        byte[] b = t.toString().getBytes(cp);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') b.append('\\');
            b.append(Charset.forName("windows-1252").newEncoder().canEncode(ch) ? ch : '?');
        }
        return b.toString();
    }
}
