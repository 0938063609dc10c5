// Stand-in for the campus API server that can't be had: a small local REST server answering the
// requests of EndpointInterface and Login with the JSON shapes the app's Gson models read, from the
// data files in stubs/server/data. Only the JDK (com.sun.net.httpserver) and Gson are used.
package campusapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One server on 127.0.0.1 serving the three base paths of EndpointWrapper.getUrlByEndpoint:
 * /api/v3/tenant/ (knowledgebase), /api/tenant/ (knowledgebase, reports, locations, webviews) and
 * /tenant/ (every other endpoint), plus /pictures/{kind}/{name}.png placeholder images.
 */
public final class CampusApiServer {

    /** Wire format of every date: dtstart, dtend, start, end, time, expected_time, timestamp. */
    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
    private static final DateTimeFormatter CARD_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ROOT);
    private static final byte[] SECRET = "campus-api-stand-in-secret".getBytes(StandardCharsets.UTF_8);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    private static final long REPORT_INTERVAL_MILLIS = 60_000L;
    private static final int CARD_TTL_SECONDS = 30;
    private static final Set<String> ENDPOINTS = Set.of("login", "whoami", "planning/groups", "planning", "news",
            "transports", "transports/{type}", "locations", "webviews", "knowledgebase", "twitter",
            "idcard/generate", "reports");

    private record Session(JsonObject user, long issuedAt) {}

    /** Thrown by a handler to answer with an error status and message. */
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Path reportsDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> lastReportByUid = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private volatile long tokenTtlMillis = 3_600_000L;

    private CampusApiServer(int port) throws IOException {
        this.dataDir = Path.of(System.getProperty("campus.api.data", "stubs/server/data"));
        this.reportsDir = Path.of(System.getProperty("campus.api.reports", "target/campus-api-reports"));
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static CampusApiServer start(int port) {
        try {
            CampusApiServer server = new CampusApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("campus API stand-in could not bind port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Lifetime of login tokens, checked at each request, so it also applies to tokens already issued. */
    public void setTokenTtlMillis(long millis) { this.tokenTtlMillis = millis; }

    /** The reports accepted so far, oldest first: {id, received, uid, login, report}. */
    public List<JsonObject> reports() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : reports) copy.add(r.deepCopy());
        return copy;
    }

    public static void main(String[] args) {
        CampusApiServer server = start(Integer.getInteger("campus.api.port", 8089));
        System.out.println("Campus API stand-in listening at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/pictures/")) {
                picture(ex, path.substring("/pictures/".length()));
                return;
            }
            String prefix = null;
            for (String p : new String[]{"/api/v3/tenant/", "/api/tenant/", "/tenant/"}) {
                if (path.startsWith(p)) { prefix = p; break; }
            }
            if (prefix == null) throw new Fail(404, "unknown path " + path);
            String ep = path.substring(prefix.length());
            String name = ep.startsWith("transports/") ? "transports/{type}" : ep;
            if (!ENDPOINTS.contains(name)) throw new Fail(404, "unknown endpoint " + ep);
            String home = switch (name) {
                case "knowledgebase" -> prefix.startsWith("/api/") ? prefix : "/api/tenant/";
                case "reports", "locations", "webviews" -> "/api/tenant/";
                default -> "/tenant/";
            };
            if (!home.equals(prefix)) throw new Fail(404, ep + " is not served under " + prefix);
            String method = name.equals("reports") ? "POST" : "GET";
            if (!method.equals(ex.getRequestMethod())) throw new Fail(405, "use " + method);
            String base = "http://" + (header(ex, "Host") != null ? header(ex, "Host") : "127.0.0.1:" + port()) + "/";
            JsonElement answer = switch (name) {
                case "login" -> login(ex);
                case "whoami" -> whoami(ex, base);
                case "planning/groups" -> ok(planningGroups(ex));
                case "planning" -> planning(ex, base);
                case "news" -> news(ex, base);
                case "transports" -> ok(transportTypes(ex));
                case "transports/{type}" -> ok(departures(ex, URLDecoder.decode(ep.substring("transports/".length()), StandardCharsets.UTF_8)));
                case "locations" -> locations(ex, base);
                case "webviews" -> webviews(ex, base);
                case "knowledgebase" -> knowledgebase(ex, base, prefix.startsWith("/api/v3/"));
                case "twitter" -> social(ex, base, name);
                case "idcard/generate" -> ok(idCard(ex));
                case "reports" -> report(ex);
                default -> throw new Fail(404, "unknown endpoint " + ep);
            };
            sendJson(ex, name.equals("reports") ? 201 : 200, answer);
        } catch (Fail f) {
            JsonObject msg = new JsonObject();
            msg.addProperty("message", f.getMessage());
            sendJson(ex, f.code, envelope("error", msg));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject msg = new JsonObject();
            msg.addProperty("message", String.valueOf(e));
            sendJson(ex, 500, envelope("error", msg));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isBlank() ? null : v.trim();
    }

    private static String now() { return ZonedDateTime.now().format(WIRE); }

    private static JsonObject envelope(String state, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("timestamp", now());
        o.add("response", response);
        return o;
    }

    private static JsonObject ok(JsonElement response) { return envelope("ok", response); }

    // ---------------------------------------------------------------- data files

    private JsonElement data(String file) {
        try (Reader r = Files.newBufferedReader(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + file, e);
        }
    }

    /**
     * Copies a data tree for one answer: a string "/pictures/..." becomes an absolute URL on this
     * server, and an object {"day": n, "time": "HH:mm"} becomes the date n days from today at that
     * time, in the zone named by the nearest enclosing "timezone" (else the system zone).
     */
    private static JsonElement resolve(JsonElement e, String base, ZoneId zone) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/pictures/")) {
            return new JsonPrimitive(base + e.getAsString().substring(1));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(resolve(item, base, zone));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 2 && o.has("day") && o.has("time")) {
            return new JsonPrimitive(relativeDate(o, zone).format(WIRE));
        }
        ZoneId inner = o.has("timezone") ? ZoneId.of(o.get("timezone").getAsString()) : zone;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) out.add(m.getKey(), resolve(m.getValue(), base, inner));
        return out;
    }

    private static ZonedDateTime relativeDate(JsonObject o, ZoneId zone) {
        LocalDate day = LocalDate.now().plusDays(o.get("day").getAsLong());
        return day.atTime(LocalTime.parse(o.get("time").getAsString())).atZone(zone != null ? zone : ZoneId.systemDefault());
    }

    private JsonObject userBy(String key, String value) {
        for (JsonElement u : data("users.json").getAsJsonArray()) {
            if (u.getAsJsonObject().get(key).getAsString().equals(value)) return u.getAsJsonObject();
        }
        return null;
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> out = new HashSet<>();
        if (array != null) for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsString().toLowerCase(Locale.ROOT));
        return out;
    }

    private static Set<String> split(String csv) {
        Set<String> out = new HashSet<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    // ---------------------------------------------------------------- tokens

    private static String hmacHex(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's id token: "uid.signature"; it does not expire and is the same on every server start. */
    private static String idToken(JsonObject user) {
        String uid = user.get("uid").getAsString();
        return uid + "." + hmacHex("id_token:" + uid).substring(0, 40);
    }

    private JsonObject userOfIdToken(String token) {
        int dot = token.lastIndexOf('.');
        if (dot < 0) return null;
        JsonObject user = userBy("uid", token.substring(0, dot));
        boolean same = user != null && MessageDigest.isEqual(idToken(user).getBytes(StandardCharsets.UTF_8), token.getBytes(StandardCharsets.UTF_8));
        return same ? user : null;
    }

    private JsonObject userOfSession(String token) {
        Session s = sessions.get(token);
        if (s == null) return null;
        if (System.currentTimeMillis() - s.issuedAt() >= tokenTtlMillis) {
            sessions.remove(token);
            return null;
        }
        return s.user();
    }

    /**
     * The user named by the given header. With anonymous allowed, a missing header or the literal
     * "PUBLIC" gives null; any other unknown or expired token is refused with 401.
     */
    private JsonObject auth(HttpExchange ex, String headerName, boolean anonymous, boolean session, boolean id) {
        String token = header(ex, headerName);
        if (token == null || token.equals("PUBLIC")) {
            if (anonymous) return null;
            throw new Fail(401, headerName + " required");
        }
        JsonObject user = session ? userOfSession(token) : null;
        if (user == null && id) user = userOfIdToken(token);
        if (user == null) throw new Fail(401, "unknown or expired token");
        return user;
    }

    private JsonObject sessionUser(HttpExchange ex) { return auth(ex, "X-Melvonor-Token", false, true, false); }

    // ---------------------------------------------------------------- login and profile

    private JsonElement login(HttpExchange ex) {
        String login = header(ex, "X-Melvonor-Id");
        String password = header(ex, "X-Melvonor-Token");
        if (login == null || password == null) throw new Fail(401, "login and password required");
        if ("1".equals(header(ex, "X-Melvonor-EncodedToken"))) {
            try {
                password = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Fail(401, "password is not Base64");
            }
        }
        JsonObject user = userBy("login", login);
        if (user == null || !user.get("password").getAsString().equals(password)) throw new Fail(401, "wrong login or password");
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(token, new Session(user, System.currentTimeMillis()));
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        r.addProperty("uid", user.get("uid").getAsString());
        return ok(r);
    }

    private JsonElement whoami(HttpExchange ex, String base) {
        JsonObject u = sessionUser(ex);
        String uid = u.get("uid").getAsString();
        JsonObject p = new JsonObject();
        for (String key : new String[]{"firstname", "lastname", "program", "promotion", "campus", "school", "server_id", "uid"}) {
            p.add(key, u.get(key));
        }
        p.addProperty("picture", base + "pictures/profile/" + uid + ".png");
        p.addProperty("token", header(ex, "X-Melvonor-Token"));
        p.add("groups", u.get("groups"));
        p.addProperty("id_token", idToken(u));
        JsonObject external = new JsonObject();
        external.add("isic", u.get("isic"));
        p.add("external_ids", external);
        return ok(p);
    }

    // ---------------------------------------------------------------- planning

    private JsonElement planningGroups(HttpExchange ex) {
        sessionUser(ex);
        return data("planning.json").getAsJsonObject().get("groups");
    }

    /** The events of the groups named in X-Melvonor-planningid (comma-separated, any case). */
    private JsonElement planning(HttpExchange ex, String base) {
        JsonObject user = sessionUser(ex);
        Set<String> wanted = split(ex.getRequestHeaders().getFirst("X-Melvonor-planningid"));
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : data("planning.json").getAsJsonObject().getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            Set<String> groups = strings(event.remove("groups"));
            groups.retainAll(wanted);
            if (!groups.isEmpty()) events.add(resolve(event, base, null).getAsJsonObject());
        }
        events.sort(Comparator.comparing(o -> ZonedDateTime.parse(o.get("dtstart").getAsString(), WIRE)));
        JsonArray list = new JsonArray();
        events.forEach(list::add);
        JsonObject answer = ok(list);
        answer.add("school", user.get("school"));
        answer.addProperty("planning_available", true);
        return answer;
    }

    /** News and events in one list; "type" tells them apart ("news" or "event"). */
    private JsonElement news(HttpExchange ex, String base) {
        auth(ex, "X-Melvonor-Token", true, true, false);
        return ok(resolve(data("news.json"), base, null));
    }

    // ---------------------------------------------------------------- transports

    private JsonElement transportTypes(HttpExchange ex) {
        auth(ex, "X-Melvonor-Token", true, true, false);
        return data("transports.json").getAsJsonObject().get("types");
    }

    /**
     * The next departures of each line of the type, from its timetable (first, last, every N
     * minutes, in the file's timezone). Some departures get a delay, chosen from a hash of the line
     * and the departure time so that repeated calls agree.
     */
    private JsonElement departures(HttpExchange ex, String type) {
        auth(ex, "X-Melvonor-Token", true, true, false);
        JsonObject file = data("transports.json").getAsJsonObject();
        if (!strings(file.get("types")).contains(type.toLowerCase(Locale.ROOT))) throw new Fail(404, "unknown transport type " + type);
        ZoneId zone = ZoneId.of(file.get("timezone").getAsString());
        ZonedDateTime now = ZonedDateTime.now(zone);
        int perLine = file.get("departures_per_line").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : file.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            if (!line.getAsJsonObject("icon").get("type").getAsString().equalsIgnoreCase(type)) continue;
            int first = LocalTime.parse(line.get("first").getAsString()).toSecondOfDay() / 60;
            int last = LocalTime.parse(line.get("last").getAsString()).toSecondOfDay() / 60;
            int every = line.get("every").getAsInt();
            int found = 0;
            for (int d = 0; d < 2 && found < perLine; d++) {
                for (int m = first; m <= last && found < perLine; m += every) {
                    ZonedDateTime time = now.toLocalDate().plusDays(d).atStartOfDay(zone).plusMinutes(m);
                    if (!time.isAfter(now)) continue;
                    int h = Math.floorMod((line.get("id").getAsString() + time.toEpochSecond()).hashCode(), 10);
                    int delay = h < 2 ? (h + 1) * 180 : 0;
                    JsonObject dep = new JsonObject();
                    dep.add("coordinates", line.get("coordinates"));
                    dep.add("direction", line.get("direction"));
                    dep.add("icon", line.get("icon"));
                    dep.add("stop", line.get("stop"));
                    dep.addProperty("time", time.format(WIRE));
                    dep.addProperty("expected_time", time.plusSeconds(delay).format(WIRE));
                    dep.addProperty("delayed_seconds", delay);
                    dep.addProperty("message", line.has("message") ? line.get("message").getAsString() : "");
                    out.add(dep);
                    found++;
                }
            }
        }
        out.sort(Comparator.comparing(o -> ZonedDateTime.parse(o.get("expected_time").getAsString(), WIRE)));
        JsonArray list = new JsonArray();
        out.forEach(list::add);
        return list;
    }

    // ---------------------------------------------------------------- lists read from the data files

    /** Public, or with a login token, or with the user's id token (the app sends either). */
    private JsonElement locations(HttpExchange ex, String base) {
        auth(ex, "X-Melvonor-Token", true, true, true);
        return resolve(data("locations.json"), base, null);
    }

    /** The pages whose "groups" meet the user's groups (plus "all"); no groups means everyone. */
    private JsonElement webviews(HttpExchange ex, String base) {
        JsonObject user = auth(ex, "X-Melvonor-IdToken", false, false, true);
        Set<String> mine = strings(user.get("groups"));
        mine.add("all");
        return visibleTo(data("webviews.json"), "groups", mine, base);
    }

    /**
     * The categories whose "profiles" meet the asked profiles: X-Melvonor-ProfilesID (v3 only,
     * comma-separated), else the logged-in user's profiles, else none (public categories only).
     */
    private JsonElement knowledgebase(HttpExchange ex, String base, boolean v3) {
        JsonObject user = auth(ex, "X-Melvonor-Token", true, true, false);
        Set<String> profiles = v3 ? split(header(ex, "X-Melvonor-ProfilesID")) : new HashSet<>();
        if (profiles.isEmpty() && user != null) profiles = strings(user.get("profiles"));
        return visibleTo(data("categories.json"), "profiles", profiles, base);
    }

    private static JsonArray visibleTo(JsonElement items, String key, Set<String> allowed, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            Set<String> needed = strings(item.remove(key));
            boolean visible = needed.isEmpty() || needed.stream().anyMatch(allowed::contains);
            if (visible) out.add(resolve(item, base, null));
        }
        return out;
    }

    private JsonElement social(HttpExchange ex, String base, String network) {
        auth(ex, "X-Melvonor-Token", true, true, false);
        return ok(resolve(data("social.json").getAsJsonObject().get(network), base, null));
    }

    // ---------------------------------------------------------------- student card

    /**
     * A signature "uid.epochSeconds.hmac" valid for CARD_TTL_SECONDS, the student number as barcode,
     * and the card attributes; exp and yea follow the academic year (1 September to 31 August).
     */
    private JsonElement idCard(HttpExchange ex) {
        JsonObject u = sessionUser(ex);
        String uid = u.get("uid").getAsString();
        long time = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now();
        int startYear = today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1;
        JsonObject attributes = new JsonObject();
        attributes.add("num", u.get("student_number"));
        attributes.add("bir", u.get("birthdate"));
        attributes.addProperty("exp", LocalDate.of(startYear + 1, 8, 31).format(CARD_DATE));
        attributes.addProperty("yea", startYear + "-" + (startYear + 1));
        attributes.add("mor", u.get("mentions"));
        JsonObject card = new JsonObject();
        card.addProperty("signature", uid + "." + time + "." + hmacHex("card:" + uid + ":" + time).substring(0, 32));
        card.add("barcode", u.get("student_number"));
        card.addProperty("expires_in", CARD_TTL_SECONDS);
        card.add("attributes", attributes);
        return card;
    }

    // ---------------------------------------------------------------- problem reports

    /** Checks and stores a report; title, kind and location are required, one per user per minute. */
    private JsonElement report(HttpExchange ex) throws IOException {
        JsonObject user = auth(ex, "X-Melvonor-IdToken", false, false, true);
        JsonObject body;
        try {
            JsonElement parsed = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) throw new Fail(400, "a JSON object is required");
            body = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Fail(400, "malformed JSON");
        }
        for (String field : new String[]{"title", "kind", "location"}) {
            JsonElement v = body.get(field);
            if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString() || v.getAsString().isBlank()) {
                throw new Fail(400, field + " is required");
            }
        }
        String uid = user.get("uid").getAsString();
        long now = System.currentTimeMillis();
        synchronized (lastReportByUid) {
            Long last = lastReportByUid.get(uid);
            if (last != null && now - last < REPORT_INTERVAL_MILLIS) throw new Fail(429, "one report per minute");
            lastReportByUid.put(uid, now);
        }
        String id = "report-" + now + "-" + uid;
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("received", now());
        stored.addProperty("uid", uid);
        stored.add("login", user.get("login"));
        stored.add("report", body);
        Files.createDirectories(reportsDir);
        Files.writeString(reportsDir.resolve(id + ".json"), PRETTY.toJson(stored));
        reports.add(stored);
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        return ok(r);
    }

    // ---------------------------------------------------------------- pictures

    private void picture(HttpExchange ex, String rest) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) throw new Fail(405, "use GET");
        byte[] png = PlaceholderPng.get(rest);
        if (png == null) throw new Fail(404, "no picture " + rest);
        ex.getResponseHeaders().set("Cache-Control", "max-age=3600");
        send(ex, 200, "image/png", png);
    }
}
