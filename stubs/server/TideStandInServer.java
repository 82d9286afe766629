/*
 * Stand-in for the app's API server (the hosts TideServices picks). A small HTTP server on this
 * machine, built on the JDK's com.sun.net.httpserver, that does the server's work for the endpoints
 * of io.moreless.tide2.api and app.api: it registers accounts (phone with a verification code, email
 * with a password), checks logins and passwords, keeps sessions (Set-Cookie on login, the Cookie
 * header that UserIdInterceptor sends back), stores and returns uploaded records, favourites, likes,
 * progress and mixed scenes per user, and serves content (albums, sleep stories, scenes, explore
 * pages, daily pictures, splashes, news, configs) from the JSON data file it ships,
 * stubs/server/stand-in-data.json. Membership is never granted: users carry no vip, redeem codes are
 * refused and payments are not processed. Verification codes are not sent anywhere: they are printed
 * on standard output and kept for lastCode(destination). Upload tokens (avatar, feedback attachments) are
 * signed for the storage stand-in, stubs/server/StorageStandIn.java, which starts and stops with this server.
 *
 * The app reaches it through the remote-host preference "tide.general.remote_host" set to the base
 * URL that start(port) returns. Run alone: java -cp <classes and moshi/okio jars> server.TideStandInServer [port] [data file]
 */
package server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TideStandInServer {
    /** Error codes the app's screens tell apart (see RequestError and the account fragments). */
    static final int ERR_NOT_FOUND = 10001;
    static final int ERR_EXISTS = 10002;
    static final int ERR_NOT_LOGGED_IN = 10003;
    static final int ERR_BAD_PHONE = 10004;
    static final int ERR_BAD_PASSWORD = 10005;
    static final int ERR_BAD_REQUEST = 10006;
    static final int ERR_NOT_PAID = 10007;
    static final String SESSION_COOKIE = "tide_session";
    static final String DEFAULT_DATA = "stubs/server/stand-in-data.json";

    private static TideStandInServer running;

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> data;
    private final HttpServer http;
    private final String baseUrl;

    // All state below is guarded by "this".
    private final Map<String, Account> accountsById = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> dailyPicLikes = new HashMap<>();
    /** Download tokens handed out with album resource URLs: token -> resource hash. */
    private final Map<String, String> mediaTokens = new HashMap<>();
    /** Scene sounds and pictures the media route serves (names under the data file's placeholder hosts). */
    private final java.util.Set<String> sceneFiles = new java.util.HashSet<>();
    /** The data file's other pictures (names under its images placeholder host) that the images route serves. */
    private final java.util.Set<String> pictureFiles = new java.util.HashSet<>();

    /** One registered user and everything the server keeps for it. */
    static final class Account {
        String id;
        String email;
        String nationCode;
        String phoneNumber;
        String passwordHash;
        String salt;
        String nickname;
        String avatar;
        long sex;
        long birthday;
        boolean emailVerified;
        long createdAt;
        long updatedAt;
        final Map<String, Object> social = new LinkedHashMap<>();
        final List<Object> focusTags = new ArrayList<>();
        final List<String> favouriteMeditations = new ArrayList<>();
        final List<String> favouriteSleepStories = new ArrayList<>();
        final List<String> likedDailyPics = new ArrayList<>();
        final Map<String, List<Map<String, Object>>> records = new HashMap<>();
        final Map<String, Map<String, Object>> progresses = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> mixedScenes = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> hostContents = new HashMap<>();
        final Map<String, Long> activities = new HashMap<>();
    }

    /** Thrown by handlers; becomes an error response with the app's RequestError body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** What a handler answers: status, JSON body (may be null) and extra headers. */
    static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request as the handlers see it. */
    final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, Object> body;
        final List<Object> bodyList;
        final String cookie;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = exchange.getRequestURI().getRawPath();
            path = rawPath.replaceAll("/+$", "");
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] bytes = readAll(exchange.getRequestBody());
            Object parsed;
            try {
                parsed = bytes.length == 0 ? null : json.fromJson(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new ApiError(400, ERR_BAD_REQUEST, "body is not JSON");
            }
            parsed = normalize(parsed);
            body = parsed instanceof Map ? castMap(parsed) : new LinkedHashMap<>();
            bodyList = parsed instanceof List ? castList(parsed) : null;
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
        }

        String str(String key) {
            Object value = body.get(key);
            return value == null ? null : String.valueOf(value);
        }

        String q(String key) {
            return query.get(key);
        }

        int qInt(String key, int fallback) {
            String value = query.get(key);
            if (value == null || value.isEmpty()) return fallback;
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, ERR_BAD_REQUEST, "bad " + key);
            }
        }

        long qLong(String key, long fallback) {
            String value = query.get(key);
            if (value == null || value.isEmpty()) return fallback;
            try {
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, ERR_BAD_REQUEST, "bad " + key);
            }
        }
    }

    private TideStandInServer(int port, Path dataFile) throws IOException {
        Object loaded = normalize(json.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        if (!(loaded instanceof Map)) throw new IOException("data file must hold a JSON object: " + dataFile);
        data = castMap(loaded);
        // A picture a day, as the service has: the data file's daily pictures are dated so that the last is today.
        List<Object> pics = listOf(data.get("dailypics"));
        for (int i = 0; i < pics.size(); i++) {
            mapOf(pics.get(i)).put("date", java.time.LocalDate.now().minusDays(pics.size() - 1 - i).toString());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "tide-stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        data.put("scenes", sceneMedia(data.get("scenes")));
        data.put("scene_resources_urls", sceneMedia(data.get("scene_resources_urls")));
        // Daily, splash and news pictures keep their own routes (moved as they are served).
        data.replaceAll((k, v) -> Arrays.asList("dailypics", "splashes", "news").contains(k) ? v : pictures(v));
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 picks a free one) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        String file = System.getProperty("tide.standin.data", DEFAULT_DATA);
        running = new TideStandInServer(port, Paths.get(file));
        StorageStandIn.start();
        System.out.println("Tide stand-in server at " + running.baseUrl + " (data " + file + ")");
        return running.baseUrl;
    }

    /** Stops the running stand-in, dropping every account and session it kept. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
        StorageStandIn.stop();
    }

    /** The last verification code the running stand-in "sent" to a phone (nation code + number) or email. */
    public static synchronized String lastCode(String destination) {
        if (running == null) return null;
        synchronized (running) {
            return running.codes.get(destination.toLowerCase(Locale.ROOT));
        }
    }

    /** The request bodies the running stand-in took at path (e.g. "/v1/feedbacks"), oldest first. */
    public static synchronized List<Object> received(String path) {
        synchronized (running) {
            return new ArrayList<>(listOf(running.data.get("received:" + path)));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) System.setProperty("tide.standin.data", args[1]);
        start(port);
        System.out.println("Set the preference tide.general.remote_host to this URL; Ctrl-C stops the server.");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            synchronized (this) {
                reply = route(req);
            }
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", (long) e.code);
            error.put("msg", e.getMessage());
            reply = new Reply(e.status, error);
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", (long) ERR_BAD_REQUEST);
            error.put("msg", String.valueOf(e));
            reply = new Reply(400, error);
        }
        // A byte[] body (a media file) goes out as it is; anything else as JSON.
        byte[] bytes = reply.body == null ? new byte[0] : reply.body instanceof byte[] ? (byte[]) reply.body
                : json.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        if (reply.body != null && !(reply.body instanceof byte[])) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply route(Req r) {
        String p = r.path;
        String m = r.method;
        Matcher x;
        // ---- accounts: registration, login, password reset
        if (m.equals("POST")) {
            switch (p) {
                case "/v1/request_phone_registration": return requestPhoneRegistration(r);
                case "/v1/confirm_phone_registration_code": return confirmPhoneCode(r, "register");
                case "/v1/phone_registration": return registerPhone(r);
                case "/v1/email_signup": return registerEmail(r);
                case "/v1/login": return loginPhone(r);
                case "/v1/email_login": return loginEmail(r);
                case "/v1/request_phone_login": return requestPhoneLogin(r);
                case "/v1/phone_login": return loginPhoneCode(r);
                case "/v1/logout": return logout(r);
                case "/v1/request_email_reset_password": return requestEmailReset(r);
                case "/v1/confirm_email_reset_password_code": return confirmEmailResetCode(r);
                case "/v1/email_reset_password": return emailResetPassword(r);
                case "/v1/wechat_login": case "/v1/qq_login": case "/v1/weibo_login": case "/v1/google_login":
                case "/v1/facebook_login": case "/v2/huawei_login":
                    return socialLogin(r, p.replaceAll("^/v\\d/|_login$", ""));
                default:
            }
        }
        // ---- the signed-in user
        if (p.equals("/v1/users/self")) {
            Account a = requireAccount(r);
            if (m.equals("GET")) return ok(userJson(a));
            if (m.equals("PATCH")) return updateProfile(a, r);
        }
        if (p.equals("/v1/users/self/avatar") && m.equals("PATCH")) {
            Account a = requireAccount(r);
            // The picture was uploaded to storage under "key"; the avatar is its public URL.
            String key = r.str("key");
            if (key == null || key.isEmpty()) throw new ApiError(400, ERR_BAD_REQUEST, "key missing");
            a.avatar = data.get("media_base_url") + key;
            a.updatedAt = now();
            return ok(userJson(a));
        }
        if (p.equals("/v1/users/self/change_password") && m.equals("POST")) return changePassword(r);
        if (p.equals("/v1/users/self/login_code") && m.equals("GET")) {
            requireAccount(r);
            return ok(map("code", newCode(8)));
        }
        if (p.equals("/v1/users/self/redeem_codes") && m.equals("POST")) {
            requireAccount(r);
            // No redeem code is ever issued by this stand-in, so every code is unknown.
            throw new ApiError(400, ERR_NOT_FOUND, "invalid redeem code");
        }
        if ((x = match("/v1/users/self/(avatar)/upload_token", p)) != null) {
            requireAccount(r);
            return ok(map("token", newToken()));
        }
        if (p.equals("/v1/feedbacks/attachment_upload_tokens") || p.equals("/v2/attachment/upload_tokens")) {
            int count = r.qInt("count", 1);
            if (count < 1 || count > 9) throw new ApiError(400, ERR_BAD_REQUEST, "count out of range");
            List<Object> tokens = new ArrayList<>();
            for (int i = 0; i < count; i++) tokens.add(newToken());
            return ok(map("tokens", tokens));
        }
        if ((x = match("/v1/users/self/(wechat|weibo|qq|google|facebook|huawei|phone)", p)) != null && m.equals("DELETE")) {
            return unbind(requireAccount(r), x.group(1));
        }
        if ((x = match("/v[12]/users/self/(wechat|weibo|qq|google|facebook|huawei)", p)) != null && m.equals("POST")) {
            return bindSocial(requireAccount(r), x.group(1), r);
        }
        if ((x = match("/v1/users/self/(phone|email)/(request_verification|resend_verification|confirm_verification_code|confirm_verification)", p)) != null && m.equals("POST")) {
            return bindVerification(requireAccount(r), x.group(1), x.group(2), r);
        }
        // ---- records, favourites, progress: stored per user
        if ((x = match("/v[12]/users/self/(focus|sleep|breath|meditation|sleep_story)/records", p)) != null) {
            Account a = requireAccount(r);
            if (m.equals("GET")) return ok(listRecords(a, x.group(1), r));
            if (m.equals("POST")) return uploadRecords(a, x.group(1), r);
        }
        if ((x = match("/v1/users/self/meditation/record", p)) != null && m.equals("POST")) {
            Account a = requireAccount(r);
            return ok(storeRecord(a, "meditation", r.body));
        }
        if ((x = match("/v1/users/self/(focus|sleep|breath|meditation)/records/([^/]+)", p)) != null && m.equals("DELETE")) {
            Account a = requireAccount(r);
            final String id = x.group(2);
            boolean removed = records(a, x.group(1)).removeIf(rec -> id.equals(String.valueOf(rec.get("id"))));
            if (!removed) throw new ApiError(404, ERR_NOT_FOUND, "no such record");
            return ok(map("id", id));
        }
        if (p.equals("/v1/users/self/focus/tags") && m.equals("PUT")) {
            Account a = requireAccount(r);
            Object tags = r.body.get("tags");
            if (!(tags instanceof List)) throw new ApiError(400, ERR_BAD_REQUEST, "tags missing");
            a.focusTags.clear();
            a.focusTags.addAll(castList(tags));
            return ok(map("tags", a.focusTags));
        }
        if ((x = match("/v1/users/self/meditation/albums/([^/]+)/sections/([^/]+)/progress", p)) != null && m.equals("PUT")) {
            return updateProgress(requireAccount(r), x.group(1), x.group(2), r);
        }
        if ((x = match("/v1/users/self/meditation/albums/([^/]+)/my_progress", p)) != null) {
            Account a = requireAccount(r);
            Map<String, Object> progress = a.progresses.get(x.group(1));
            if (progress == null) throw new ApiError(404, ERR_NOT_FOUND, "no progress");
            return ok(progress);
        }
        if (p.equals("/v1/users/self/meditation/albums_progresses")) {
            Account a = requireAccount(r);
            return ok(page(new ArrayList<Object>(a.progresses.values()), r));
        }
        if ((x = match("/v1/users/self/favourite_(meditations|sleep_stories)", p)) != null && m.equals("GET")) {
            Account a = requireAccount(r);
            boolean meditation = x.group(1).equals("meditations");
            List<Object> out = new ArrayList<>();
            for (String id : meditation ? a.favouriteMeditations : a.favouriteSleepStories) {
                Map<String, Object> item = findById(meditation ? "albums" : "sleep_stories", id);
                if (item != null) out.add(item);
            }
            return ok(out);
        }
        if ((x = match("/v1/users/self/favourite_(meditations|sleep_stories)/([^/]+)", p)) != null) {
            Account a = requireAccount(r);
            boolean meditation = x.group(1).equals("meditations");
            String id = x.group(2);
            if (findById(meditation ? "albums" : "sleep_stories", id) == null) throw new ApiError(404, ERR_NOT_FOUND, "no such album");
            List<String> list = meditation ? a.favouriteMeditations : a.favouriteSleepStories;
            if (m.equals("PUT") && !list.contains(id)) list.add(id);
            if (m.equals("DELETE")) list.remove(id);
            return ok(map("id", id));
        }
        if (p.equals("/v1/users/self/purchased_scenes/ids")) {
            requireAccount(r);
            // Nothing is ever sold by the stand-in: no purchased scenes.
            return ok(new ArrayList<>());
        }
        if ((x = match("/v1/(users/self|hi_car)/scenes/([^/]+)/resources_urls", p)) != null) {
            // The app's preset scenes are not in the market (free, known by their ids alone).
            Map<String, Object> scene = findById("scenes", x.group(2));
            if (scene != null && !listOf(scene.get("access")).contains("free")) {
                // Members-only scenes stay closed: the stand-in knows no paid user.
                throw new ApiError(403, ERR_NOT_PAID, "membership required");
            }
            List<Object> urls = new ArrayList<>();
            for (Object entry : listOf(data.get("scene_resources_urls"))) {
                if (x.group(2).equals(String.valueOf(mapOf(entry).get("scene_id")))) urls.add(entry);
            }
            return ok(urls);
        }
        if ((x = match("/v1/users/self/mixed_scenes/([^/]+)", p)) != null) {
            Account a = requireAccount(r);
            String localId = x.group(1);
            if (m.equals("PUT")) {
                Map<String, Object> scene = new LinkedHashMap<>(r.body);
                // A new mix gets its server id here; a mix saved again keeps it.
                Map<String, Object> before = a.mixedScenes.get(localId);
                scene.put("id", before != null ? before.get("id") : "mix-" + localId);
                scene.put("local_id", localId);
                scene.put("updated_at", now());
                a.mixedScenes.put(localId, scene);
                return ok(scene);
            }
            Map<String, Object> scene = a.mixedScenes.get(localId);
            if (scene == null) throw new ApiError(404, ERR_NOT_FOUND, "no such mixed scene");
            if (m.equals("DELETE")) a.mixedScenes.remove(localId);
            return ok(scene);
        }
        if (p.equals("/v1/users/self/mixed_scenes")) {
            return ok(page(new ArrayList<Object>(requireAccount(r).mixedScenes.values()), r));
        }
        if ((x = match("/v1/users/self/hostcontents/([^/]+)", p)) != null) {
            Account a = requireAccount(r);
            String type = x.group(1);
            if (m.equals("PUT")) {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("type", type);
                content.put("user_id", a.id);
                content.put("data", r.body.containsKey("data") ? r.body.get("data") : r.body);
                content.put("updated_at", now());
                a.hostContents.put(type, content);
            }
            Map<String, Object> content = a.hostContents.get(type);
            if (content == null) {
                content = new LinkedHashMap<>();
                content.put("type", type);
                content.put("user_id", a.id);
                content.put("data", map("read_ids", new ArrayList<>()));
                content.put("updated_at", 0L);
            }
            return ok(content);
        }
        if ((x = match("/v1/users/self/activities/([^/]+)/(status|take)", p)) != null) {
            Account a = requireAccount(r);
            String type = x.group(1);
            if (x.group(2).equals("take")) {
                if (a.activities.containsKey(type)) throw new ApiError(400, ERR_EXISTS, "already taken");
                a.activities.put(type, now());
                return ok(map("status", 1L));
            }
            return ok(map("status", a.activities.containsKey(type) ? 1L : 0L));
        }
        if (p.equals("/v1/users/self/payments/free_scenes")) {
            requireAccount(r);
            // A free scene is claimed for nothing (the app claims it before its download); any other scene is not.
            Map<String, Object> scene = findById("scenes", String.valueOf(r.body == null ? null : r.body.get("id")));
            if (scene == null || !listOf(scene.get("access")).contains("free")) {
                throw new ApiError(402, ERR_NOT_PAID, "payments are not processed by the stand-in");
            }
            return ok(map("id", scene.get("id")));
        }
        if ((x = match("/v1/users/self/payments/.*|/v1/huawei_payment_data", p)) != null) {
            requireAccount(r);
            throw new ApiError(402, ERR_NOT_PAID, "payments are not processed by the stand-in");
        }
        if (p.equals("/v1/users/self/my_liked_daily_pics")) {
            Account a = requireAccount(r);
            List<Object> out = new ArrayList<>();
            for (String date : a.likedDailyPics) {
                Map<String, Object> pic = dailyPic(date);
                if (pic != null) out.add(pic);
            }
            return ok(page(out, r));
        }
        // ---- content served from the data file
        if (p.equals("/v1/configs")) return ok(configs(r.q("keys")));
        if (p.equals("/v1/recommend_host")) {
            // The stand-in recommends no other host: answering with a host would move the app to
            // https on that host, so it answers "not found" and the app keeps the host it uses.
            throw new ApiError(404, ERR_NOT_FOUND, "no recommended host");
        }
        if (p.equals("/v1/text_moderation")) {
            String content = r.q("content") == null ? "" : r.q("content").toLowerCase(Locale.ROOT);
            long result = 0;
            for (Object word : listOf(data.get("blocked_words"))) {
                if (content.contains(String.valueOf(word).toLowerCase(Locale.ROOT))) result = 1;
            }
            return ok(map("result", result));
        }
        if (p.equals("/v1/mime_page_promo_tip")) return ok(orEmpty(data.get("vip_tips")));
        if (p.equals("/v1/client_metrics") || p.equals("/v1/feedbacks")
                || (x = match("/v2/(umeng|huawei)/reminders", p)) != null) {
            if (r.body.isEmpty() && r.bodyList == null) throw new ApiError(400, ERR_BAD_REQUEST, "empty body");
            List<Object> inbox = listOf(data.computeIfAbsent("received:" + p, k -> new ArrayList<>()));
            inbox.add(r.body);
            // Feedback answers 204 No Content, the status the app waits for.
            return p.equals("/v1/feedbacks") ? new Reply(204, null) : ok(map("id", UUID.randomUUID().toString()));
        }
        if (p.equals("/v1/splashes")) return ok(splashes(r));
        if (p.equals("/v1/news")) return ok(news(r));
        if ((x = match("/media/([0-9a-f]+)", p)) != null && m.equals("GET")) return media(x.group(1), r.q("token"));
        if ((x = match("/media/scenes/(.+)", p)) != null && sceneFiles.contains(x.group(1))) {
            return x.group(1).endsWith(".mp3") ? wav(10 * 8000) : dailyPicture();
        }
        if (p.equals("/v1/meditation/recommends")) return recommends(r.q("region"));
        if ((x = match("/v1/meditation/albums/([^/]+)", p)) != null) return ok(requireById("albums", x.group(1)));
        if ((x = match("/v1/sleep_stories/([^/]+)", p)) != null) return ok(requireById("sleep_stories", x.group(1)));
        if ((x = match("/v1/(?:hi_car/)?(meditation/albums|sleep_stories)/([^/]+)/resources/([^/]+)/download_url", p)) != null) {
            return downloadUrl(x.group(1).equals("sleep_stories") ? "sleep_stories" : "albums", x.group(2), x.group(3), r);
        }
        if ((x = match("/v1/report_page_recommendations/([^/]+)", p)) != null) {
            Map<String, Object> pages = mapOf(data.get("report_page_recommendations"));
            Object page = pages.containsKey(r.q("type")) ? pages.get(r.q("type")) : pages.get("default");
            return ok(resolve(orEmpty(page)));
        }
        if (p.equals("/v1/market/scenes")) {
            List<String> types = r.q("types") == null ? Collections.emptyList() : Arrays.asList(r.q("types").split(","));
            List<Object> out = new ArrayList<>();
            for (Object scene : listOf(data.get("scenes"))) {
                List<Object> sceneTypes = listOf(mapOf(scene).get("types"));
                if (types.isEmpty() || !Collections.disjoint(types, sceneTypes)) out.add(scene);
            }
            return ok(out);
        }
        if ((x = match("/v1/market/scenes/([^/]+)", p)) != null) return ok(requireById("scenes", x.group(1)));
        if (p.equals("/v1/scenes/get_by_ids") && m.equals("POST")) {
            List<Object> out = new ArrayList<>();
            for (Object id : listOf(r.body.get("ids"))) {
                Map<String, Object> scene = findById("scenes", String.valueOf(id));
                if (scene != null) out.add(scene);
            }
            return ok(out);
        }
        if (p.equals("/v1/reviewer/scenes") && m.equals("POST")) {
            requireAccount(r);
            if (r.body.get("id") == null && r.body.get("local_id") == null) throw new ApiError(400, ERR_BAD_REQUEST, "scene id missing");
            listOf(data.computeIfAbsent("received:reviewer_scenes", k -> new ArrayList<>())).add(r.body);
            return ok(map("id", String.valueOf(r.body.get("id"))));
        }
        if ((x = match("/images/daily/([0-9-]+)\\.png", p)) != null && dailyPic(x.group(1)) != null) return dailyPicture();
        if ((x = match("/images/splash/([^/]+)\\.png", p)) != null && findById("splashes", x.group(1)) != null) return dailyPicture();
        if ((x = match("/images/news/([^/]+)\\.png", p)) != null && findById("news", x.group(1)) != null) return dailyPicture();
        if ((x = match("/images/(.+)", p)) != null && pictureFiles.contains(x.group(1))) return dailyPicture();
        if (p.equals("/v1/dailypics")) return ok(dailyPics(r.q("from"), r.q("to")));
        if ((x = match("/v1/dailypics/([^/]+)", p)) != null) {
            Map<String, Object> pic = dailyPic(x.group(1));
            if (pic == null) throw new ApiError(404, ERR_NOT_FOUND, "no daily picture on " + x.group(1));
            return ok(pic);
        }
        if ((x = match("/v1/dailypics/([^/]+)/like", p)) != null) return likeDailyPic(requireAccount(r), x.group(1), m.equals("PUT"));
        if ((x = match("/v1/dailypics/([^/]+)/like_count", p)) != null) {
            Map<String, Object> pic = dailyPic(x.group(1));
            if (pic == null) throw new ApiError(404, ERR_NOT_FOUND, "no daily picture on " + x.group(1));
            return ok(map("count", pic.get("like_count")));
        }
        if ((x = match("/v1/(meditation|breath|sleep|focus)/today_statistics_report", p)) != null) {
            return todayReport(x.group(1));
        }
        if (p.equals("/v1/search")) return search(r.q("keyword"), r.q("type"), r);
        if ((x = match("/v2/explorer/group/([^/]+)", p)) != null) {
            Object group = mapOf(mapOf(data.get("explore")).get("group")).get(x.group(1));
            if (group == null) throw new ApiError(404, ERR_NOT_FOUND, "no such group");
            return ok(resolve(group));
        }
        if ((x = match("/v2/explorer/([a-z_]+)/([^/]+)", p)) != null) {
            Map<String, Object> pages = mapOf(mapOf(data.get("explore")).get(x.group(1)));
            Object page = pages.containsKey(x.group(2)) ? pages.get(x.group(2)) : pages.get("default");
            if (page == null) throw new ApiError(404, ERR_NOT_FOUND, "no explore page " + x.group(1));
            return ok(resolve(page));
        }
        if ((x = match("/config/android/allowed_apps_suggestions(?:_([A-Za-z-]+))?\\.json", p)) != null) {
            return ok(orEmpty(data.get("allowed_apps_suggestions")));
        }
        throw new ApiError(404, ERR_NOT_FOUND, "no endpoint " + m + " " + p);
    }

    // ---------------------------------------------------------------- accounts

    private Reply requestPhoneRegistration(Req r) {
        String phone = phoneKey(r.str("nation_code"), r.str("phone_number"));
        boolean existed = findByPhone(phone) != null;
        if (!existed) sendCode(phone, "register");
        return ok(map("existed", existed));
    }

    private Reply confirmPhoneCode(Req r, String purpose) {
        String phone = phoneKey(r.str("nation_code"), r.str("phone_number"));
        checkCode(phone, purpose, r.str("verify_code"), false);
        return ok(map("phone_number", r.str("phone_number")));
    }

    private Reply registerPhone(Req r) {
        String phone = phoneKey(r.str("nation_code"), r.str("phone_number"));
        if (findByPhone(phone) != null) throw new ApiError(400, ERR_EXISTS, "phone number already registered");
        checkPassword(r.str("password"));
        checkCode(phone, "register", r.str("verify_code"), true);
        Account a = newAccount();
        a.nationCode = nationCode(r.str("nation_code"));
        a.phoneNumber = r.str("phone_number");
        setPassword(a, r.str("password"));
        return loggedIn(a);
    }

    private Reply registerEmail(Req r) {
        String email = checkEmail(r.str("email"));
        if (findByEmail(email) != null) throw new ApiError(400, ERR_EXISTS, "email already registered");
        checkPassword(r.str("password"));
        Account a = newAccount();
        a.email = email;
        setPassword(a, r.str("password"));
        sendCode(email, "bind_email");
        return loggedIn(a);
    }

    private Reply loginPhone(Req r) {
        String phone = phoneKey(r.str("nation_code"), r.str("phone_number"));
        Account a = findByPhone(phone);
        if (a == null) throw new ApiError(400, ERR_NOT_FOUND, "account not found");
        checkLogin(a, r.str("password"));
        return loggedIn(a);
    }

    private Reply loginEmail(Req r) {
        String email = r.str("email") == null ? "" : r.str("email").trim().toLowerCase(Locale.ROOT);
        Account a = findByEmail(email);
        if (a == null) throw new ApiError(400, ERR_NOT_FOUND, "account not found");
        checkLogin(a, r.str("password"));
        return loggedIn(a);
    }

    private Reply requestPhoneLogin(Req r) {
        String phone = phoneKey(r.str("nation_code"), r.str("phone_number"));
        if (findByPhone(phone) == null) throw new ApiError(400, ERR_NOT_FOUND, "account not found");
        sendCode(phone, "login");
        // Code requests and code checks answer 204 No Content, the status the app waits for.
        return new Reply(204, null);
    }

    private Reply loginPhoneCode(Req r) {
        String phone = phoneKey(r.str("nation_code"), r.str("phone_number"));
        Account a = findByPhone(phone);
        if (a == null) throw new ApiError(400, ERR_NOT_FOUND, "account not found");
        checkCode(phone, "login", r.str("verify_code"), true);
        return loggedIn(a);
    }

    private Reply logout(Req r) {
        String token = sessionToken(r.cookie);
        if (token == null || sessions.remove(token) == null) throw new ApiError(401, ERR_NOT_LOGGED_IN, "not logged in");
        Reply reply = ok(map("logout", true));
        reply.headers.put("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return reply;
    }

    private Reply requestEmailReset(Req r) {
        String email = checkEmail(r.str("email"));
        if (findByEmail(email) == null) throw new ApiError(400, ERR_NOT_FOUND, "account not found");
        sendCode(email, "reset");
        return new Reply(204, null);
    }

    private Reply confirmEmailResetCode(Req r) {
        String email = checkEmail(r.str("email"));
        checkCode(email, "reset", r.str("verify_code"), false);
        return new Reply(204, null);
    }

    private Reply emailResetPassword(Req r) {
        String email = checkEmail(r.str("email"));
        Account a = findByEmail(email);
        if (a == null) throw new ApiError(400, ERR_NOT_FOUND, "account not found");
        checkPassword(r.str("password"));
        checkCode(email, "reset", r.str("verify_code"), true);
        setPassword(a, r.str("password"));
        // A new password ends every earlier session of the account.
        sessions.values().removeIf(s -> s == a);
        return loggedIn(a);
    }

    private Reply socialLogin(Req r, String provider) {
        String key = socialKey(r.body);
        if (key == null) throw new ApiError(400, ERR_BAD_REQUEST, "token missing");
        for (Account a : accountsById.values()) {
            Object bound = a.social.get(provider);
            if (bound instanceof Map && key.equals(socialKey(castMap(bound)))) return loggedIn(a);
        }
        Account a = newAccount();
        a.social.put(provider, new LinkedHashMap<>(r.body));
        return loggedIn(a);
    }

    private Reply updateProfile(Account a, Req r) {
        if (r.body.isEmpty()) throw new ApiError(400, ERR_BAD_REQUEST, "nothing to change");
        if (r.body.containsKey("nickname")) {
            String nickname = r.str("nickname") == null ? "" : r.str("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 30) throw new ApiError(400, ERR_BAD_REQUEST, "bad nickname");
            a.nickname = nickname;
        }
        if (r.body.containsKey("sex")) a.sex = ((Number) r.body.get("sex")).longValue();
        if (r.body.containsKey("gender")) a.sex = ((Number) r.body.get("gender")).longValue();
        if (r.body.containsKey("birthday")) a.birthday = ((Number) r.body.get("birthday")).longValue();
        a.updatedAt = now();
        return ok(userJson(a));
    }

    private Reply changePassword(Req r) {
        Account a = requireAccount(r);
        if (a.passwordHash != null) checkLogin(a, r.str("old_password"));
        checkPassword(r.str("password"));
        setPassword(a, r.str("password"));
        a.updatedAt = now();
        return ok(userJson(a));
    }

    private Reply unbind(Account a, String what) {
        if (what.equals("phone")) {
            if (a.phoneNumber == null) throw new ApiError(400, ERR_NOT_FOUND, "no phone bound");
            if (a.email == null && a.social.isEmpty()) throw new ApiError(400, ERR_BAD_REQUEST, "the only sign-in left");
            a.phoneNumber = null;
            a.nationCode = null;
        } else {
            if (a.social.remove(what) == null) throw new ApiError(400, ERR_NOT_FOUND, what + " not bound");
        }
        a.updatedAt = now();
        return ok(userJson(a));
    }

    private Reply bindSocial(Account a, String provider, Req r) {
        String key = socialKey(r.body);
        if (key == null) throw new ApiError(400, ERR_BAD_REQUEST, "token missing");
        for (Account other : accountsById.values()) {
            Object bound = other.social.get(provider);
            if (other != a && bound instanceof Map && key.equals(socialKey(castMap(bound)))) {
                throw new ApiError(400, ERR_EXISTS, provider + " bound to another account");
            }
        }
        a.social.put(provider, new LinkedHashMap<>(r.body));
        a.updatedAt = now();
        return ok(userJson(a));
    }

    private Reply bindVerification(Account a, String kind, String step, Req r) {
        String destination;
        if (kind.equals("phone")) {
            destination = phoneKey(r.str("nation_code"), r.str("phone_number"));
            Account owner = findByPhone(destination);
            if (owner != null && owner != a) throw new ApiError(400, ERR_EXISTS, "phone number in use");
        } else {
            String email = step.equals("resend_verification") ? a.email : r.str("email");
            if (email == null) throw new ApiError(400, ERR_BAD_REQUEST, "no email");
            destination = checkEmail(email);
            Account owner = findByEmail(destination);
            if (owner != null && owner != a) throw new ApiError(400, ERR_EXISTS, "email in use");
        }
        String purpose = "bind_" + kind;
        switch (step) {
            case "request_verification":
            case "resend_verification":
                sendCode(destination, purpose);
                return step.equals("resend_verification") ? new Reply(204, null) : ok(map("sent", true));
            case "confirm_verification_code":
                checkCode(destination, purpose, r.str("verify_code"), false);
                return new Reply(204, null);
            default:
                checkCode(destination, purpose, r.str("verify_code"), true);
                if (kind.equals("phone")) {
                    a.nationCode = nationCode(r.str("nation_code"));
                    a.phoneNumber = r.str("phone_number");
                } else {
                    a.email = destination;
                    a.emailVerified = true;
                }
                if (r.str("password") != null) {
                    checkPassword(r.str("password"));
                    setPassword(a, r.str("password"));
                }
                a.updatedAt = now();
                return ok(userJson(a));
        }
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = newHex(12);
        a.createdAt = now();
        a.updatedAt = a.createdAt;
        a.nickname = "Tide" + a.id.substring(0, 6);
        accountsById.put(a.id, a);
        return a;
    }

    private Reply loggedIn(Account a) {
        String token = newHex(24);
        sessions.put(token, a);
        Reply reply = ok(userJson(a));
        reply.headers.put("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
        return reply;
    }

    private Account requireAccount(Req r) {
        String token = sessionToken(r.cookie);
        Account a = token == null ? null : sessions.get(token);
        if (a == null) throw new ApiError(401, ERR_NOT_LOGGED_IN, "not logged in");
        return a;
    }

    /** The session token out of a Cookie header, which may be the whole Set-Cookie line the app kept. */
    static String sessionToken(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && !pair[1].isEmpty()) return pair[1];
        }
        return null;
    }

    private Map<String, Object> userJson(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", a.id);
        u.put("sid", a.id);
        u.put("email", a.email);
        u.put("nickname", a.nickname);
        u.put("sex", a.sex);
        u.put("birthday", a.birthday);
        u.put("email_verified", a.emailVerified);
        u.put("nation_code", a.nationCode);
        u.put("phone_number", a.phoneNumber == null ? "" : a.phoneNumber);
        u.put("avatar", a.avatar);
        for (String provider : Arrays.asList("wechat", "facebook", "weibo", "qq", "google", "huawei")) {
            u.put(provider, a.social.get(provider));
        }
        u.put("created_at", a.createdAt);
        u.put("updated_at", a.updatedAt);
        u.put("is_pwd_set", a.passwordHash != null);
        // Membership is never granted by the stand-in: no vip, no scene pass.
        u.put("vip", null);
        u.put("scene_pass", null);
        u.put("focus_tags", new ArrayList<>(a.focusTags));
        u.put("favourite_meditations", new ArrayList<>(a.favouriteMeditations));
        u.put("favourite_sleep_stories", new ArrayList<>(a.favouriteSleepStories));
        return u;
    }

    private Account findByPhone(String phoneKey) {
        for (Account a : accountsById.values()) {
            if (a.phoneNumber != null && phoneKey(a.nationCode, a.phoneNumber).equals(phoneKey)) return a;
        }
        return null;
    }

    private Account findByEmail(String email) {
        for (Account a : accountsById.values()) {
            if (email.equals(a.email)) return a;
        }
        return null;
    }

    private static String nationCode(String nationCode) {
        return nationCode == null || nationCode.isEmpty() ? "86" : nationCode.replace("+", "");
    }

    private static String phoneKey(String nationCode, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) throw new ApiError(400, ERR_BAD_PHONE, "bad phone number");
        return "+" + nationCode(nationCode) + phone;
    }

    private static String checkEmail(String email) {
        String e = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, ERR_BAD_REQUEST, "bad email");
        return e;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 64) {
            throw new ApiError(400, ERR_BAD_REQUEST, "password must have 6 to 64 characters");
        }
    }

    private void checkLogin(Account a, String password) {
        if (a.passwordHash == null || password == null || !a.passwordHash.equals(hash(a.salt, password))) {
            throw new ApiError(400, ERR_BAD_PASSWORD, "wrong password");
        }
    }

    private void setPassword(Account a, String password) {
        a.salt = newHex(8);
        a.passwordHash = hash(a.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "Sends" a fresh four-digit code: kept for ten minutes and printed, as an SMS or mail would carry it. */
    private void sendCode(String destination, String purpose) {
        String code = newCode(4);
        String key = destination.toLowerCase(Locale.ROOT);
        codes.put(key, code);
        codes.put(key + "|" + purpose, code + "|" + (System.currentTimeMillis() + 10 * 60 * 1000L));
        System.out.println("Tide stand-in server: code " + code + " for " + destination + " (" + purpose + ")");
    }

    private void checkCode(String destination, String purpose, String code, boolean consume) {
        String key = destination.toLowerCase(Locale.ROOT) + "|" + purpose;
        String stored = codes.get(key);
        if (stored == null || code == null) throw new ApiError(400, ERR_NOT_FOUND, "wrong verification code");
        String[] parts = stored.split("\\|");
        if (!parts[0].equals(code.trim()) || Long.parseLong(parts[1]) < System.currentTimeMillis()) {
            throw new ApiError(400, ERR_NOT_FOUND, "wrong verification code");
        }
        if (consume) codes.remove(key);
    }

    private static String socialKey(Map<String, Object> body) {
        for (String field : Arrays.asList("openid", "uid", "unionid", "open_id", "user_id", "id_token", "access_token", "code", "token")) {
            Object value = body.get(field);
            if (value != null && !String.valueOf(value).isEmpty()) return field + ":" + value;
        }
        return null;
    }

    // ---------------------------------------------------------------- records

    private List<Map<String, Object>> records(Account a, String type) {
        return a.records.computeIfAbsent(type, k -> new ArrayList<>());
    }

    private Reply uploadRecords(Account a, String type, Req r) {
        List<Object> incoming = r.bodyList != null ? r.bodyList : listOf(r.body.get("records"));
        if (incoming.isEmpty()) throw new ApiError(400, ERR_BAD_REQUEST, "no records");
        int count = 0;
        for (Object record : incoming) {
            if (record instanceof Map) {
                storeRecord(a, type, castMap(record));
                count++;
            }
        }
        return ok(map("count", (long) count));
    }

    /** Inserts or replaces one record (matched by id, else by local_id) and stamps it. */
    private Map<String, Object> storeRecord(Account a, String type, Map<String, Object> record) {
        List<Map<String, Object>> list = records(a, type);
        Map<String, Object> stored = new LinkedHashMap<>(record);
        Map<String, Object> existing = null;
        for (Map<String, Object> rec : list) {
            boolean sameId = record.get("id") != null && record.get("id").equals(rec.get("id"));
            boolean sameLocal = record.get("local_id") != null && record.get("local_id").equals(rec.get("local_id"));
            if (sameId || sameLocal) existing = rec;
        }
        if (existing != null) {
            list.remove(existing);
            stored.put("id", existing.get("id"));
            stored.put("created_at", existing.get("created_at"));
        } else {
            if (stored.get("id") == null || String.valueOf(stored.get("id")).isEmpty()) stored.put("id", newHex(12));
            stored.put("created_at", now());
        }
        stored.put("user_id", a.id);
        stored.put("updated_at", now());
        list.add(stored);
        return stored;
    }

    private List<Object> listRecords(Account a, String type, Req r) {
        long since = r.query.containsKey("updated_at") ? r.qLong("updated_at", 0) : r.qLong("from", 0);
        List<Object> out = new ArrayList<>();
        // Strictly newer than "since": the app pages by moving "since" to the newest updated_at it
        // got and stops at an empty answer (DataSyncManager), so the boundary record is not resent.
        for (Map<String, Object> rec : records(a, type)) {
            if (((Number) rec.get("updated_at")).longValue() > since) out.add(rec);
        }
        return page(out, r);
    }

    private Reply updateProgress(Account a, String albumId, String sectionId, Req r) {
        Map<String, Object> album = requireById("albums", albumId);
        Object percentValue = r.body.get("percent");
        if (!(percentValue instanceof Number)) throw new ApiError(400, ERR_BAD_REQUEST, "percent missing");
        long percent = Math.max(0, Math.min(100, ((Number) percentValue).longValue()));
        boolean forced = Boolean.TRUE.equals(r.body.get("force_finished")) || Boolean.TRUE.equals(r.body.get("forceFinished"));
        Map<String, Object> progress = a.progresses.computeIfAbsent(albumId, k -> {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", newHex(12));
            p.put("album_id", albumId);
            p.put("sections", new LinkedHashMap<String, Object>());
            p.put("was_finished", false);
            return p;
        });
        Map<String, Object> sections = castMap(progress.get("sections"));
        long before = sections.get(sectionId) instanceof Number ? ((Number) sections.get(sectionId)).longValue() : 0;
        sections.put(sectionId, forced ? 100L : Math.max(before, percent));
        // The album is finished when every section it lists has reached 100%.
        List<Object> albumSections = listOf(album.get("sections"));
        long sum = 0;
        boolean finished = !albumSections.isEmpty();
        for (Object section : albumSections) {
            Object value = sections.get(String.valueOf(mapOf(section).get("id")));
            long v = value instanceof Number ? ((Number) value).longValue() : 0;
            sum += v;
            if (v < 100) finished = false;
        }
        progress.put("percent", albumSections.isEmpty() ? 0L : sum / albumSections.size());
        progress.put("progress", progress.get("percent"));
        progress.put("finished", finished);
        if (finished) progress.put("was_finished", true);
        progress.put("updated_at", now());
        return ok(progress);
    }

    private Reply likeDailyPic(Account a, String date, boolean like) {
        if (dailyPic(date) == null) throw new ApiError(404, ERR_NOT_FOUND, "no daily picture on " + date);
        if (like && !a.likedDailyPics.contains(date)) {
            a.likedDailyPics.add(date);
            dailyPicLikes.merge(date, 1, Integer::sum);
        } else if (!like && a.likedDailyPics.remove(date)) {
            dailyPicLikes.merge(date, -1, Integer::sum);
        }
        return ok(map("favourite_daily_pics", new ArrayList<>(a.likedDailyPics)));
    }

    // ---------------------------------------------------------------- content

    private Map<String, Object> configs(String keys) {
        Map<String, Object> all = mapOf(data.get("configs"));
        if (keys == null || keys.isEmpty()) return all;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys.split(",")) {
            if (all.containsKey(key.trim())) out.put(key.trim(), all.get(key.trim()));
        }
        return out;
    }

    /** Recommendations valid now for the region (or for every region), each with its album filled in. */
    private Reply recommends(String region) {
        List<Object> out = new ArrayList<>();
        long now = now();
        for (Object entry : listOf(data.get("meditation_recommends"))) {
            Map<String, Object> rec = new LinkedHashMap<>(mapOf(entry));
            List<Object> regions = listOf(rec.get("regions"));
            boolean inRegion = regions.isEmpty() || regions.contains("GLOBAL") || (region != null && regions.contains(region));
            boolean valid = !(rec.get("valid_from") instanceof Number && ((Number) rec.get("valid_from")).longValue() > now)
                    && !(rec.get("valid_to") instanceof Number && ((Number) rec.get("valid_to")).longValue() < now);
            Map<String, Object> album = findById("albums", String.valueOf(rec.remove("album_id")));
            if (inRegion && valid && album != null) {
                rec.put("album_info", album);
                out.add(rec);
            }
        }
        return ok(out);
    }

    private Map<String, Object> dailyPic(String date) {
        for (Object pic : listOf(data.get("dailypics"))) {
            Map<String, Object> p = mapOf(pic);
            if (date.equals(p.get("date"))) {
                Map<String, Object> out = new LinkedHashMap<>(p);
                long base = out.get("like_count") instanceof Number ? ((Number) out.get("like_count")).longValue() : 0;
                out.put("like_count", base + dailyPicLikes.getOrDefault(date, 0));
                // The data file's placeholder pictures are served here (a small PNG), so the app's
                // image loads succeed; a data file naming its own pictures keeps them.
                if (String.valueOf(out.get("pic_url")).startsWith("https://images.example/")) {
                    out.put("pic_url", baseUrl + "images/daily/" + date + ".png");
                    out.put("url", out.get("pic_url"));
                }
                return out;
            }
        }
        return null;
    }

    /** The current splashes; a background that is the data file's placeholder comes from the images/splash route. */
    private List<Object> splashes(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object entry : current("splashes", "start_time", "end_time", r)) {
            Map<String, Object> splash = new LinkedHashMap<>(mapOf(entry));
            Map<String, Object> image = new LinkedHashMap<>(mapOf(mapOf(splash.get("resource")).get("image")));
            Map<String, Object> background = new LinkedHashMap<>(mapOf(image.get("background")));
            if (String.valueOf(background.get("url")).startsWith("https://images.example/")) {
                background.put("url", baseUrl + "images/splash/" + splash.get("id") + ".png");
                image.put("background", background);
                splash.put("resource", map("image", image));
            }
            out.add(splash);
        }
        return out;
    }

    /** The current news; a picture that is the data file's placeholder comes from the images/news route. */
    private List<Object> news(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object entry : current("news", "valid_from", "valid_to", r)) {
            Map<String, Object> news = new LinkedHashMap<>(mapOf(entry));
            Map<String, Object> content = new LinkedHashMap<>();
            for (Map.Entry<String, Object> language : mapOf(news.get("content")).entrySet()) {
                Map<String, Object> text = new LinkedHashMap<>(mapOf(language.getValue()));
                if (String.valueOf(text.get("pic_url")).startsWith("https://images.example/")) {
                    text.put("pic_url", baseUrl + "images/news/" + news.get("id") + ".png");
                }
                content.put(language.getKey(), text);
            }
            news.put("content", content);
            out.add(news);
        }
        return out;
    }

    private List<Object> dailyPics(String from, String to) {
        List<Object> out = new ArrayList<>();
        for (Object pic : listOf(data.get("dailypics"))) {
            String date = String.valueOf(mapOf(pic).get("date"));
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) out.add(dailyPic(date));
        }
        return out;
    }

    private Reply downloadUrl(String collection, String id, String resource, Req r) {
        Map<String, Object> album = requireById(collection, id);
        for (Object section : listOf(album.get("sections"))) {
            Map<String, Object> s = mapOf(section);
            for (Object res : listOf(s.get("resources"))) {
                Map<String, Object> rs = mapOf(res);
                if (resource.equals(String.valueOf(rs.get("id"))) || resource.equals(String.valueOf(rs.get("hash")))) {
                    if (!"free".equals(s.get("access"))) {
                        // Members-only sections stay closed: the stand-in knows no paid user.
                        throw new ApiError(403, ERR_NOT_PAID, "membership required");
                    }
                    // Album sections are served by this stand-in, under a download token.
                    String token = newHex(8);
                    mediaTokens.put(token, String.valueOf(rs.get("hash")));
                    return ok(map("url", baseUrl + "media/" + rs.get("hash") + "?token=" + token));
                }
            }
        }
        // Sleep stories list their tracks at the top level, named by guid.
        for (Object res : listOf(album.get("resources"))) {
            Map<String, Object> rs = mapOf(res);
            if (resource.equals(String.valueOf(rs.get("guid"))) || resource.equals(String.valueOf(rs.get("hash")))) {
                if (!"free".equals(album.get("access"))) throw new ApiError(403, ERR_NOT_PAID, "membership required");
                return ok(map("url", data.get("media_base_url") + String.valueOf(rs.get("hash"))));
            }
        }
        throw new ApiError(404, ERR_NOT_FOUND, "no such resource");
    }

    /**
     * The audio of a section resource whose URL download_url handed out (the token says so): a
     * WAV file, 8 kHz 8-bit mono, as long as the resource's duration (minutes) up to 10 s, of a quiet tone.
     */
    private Reply media(String hash, String token) {
        if (token == null || !hash.equals(mediaTokens.get(token))) throw new ApiError(403, ERR_NOT_PAID, "no download token for this file");
        long minutes = -1;
        for (Object album : listOf(data.get("albums"))) {
            for (Object section : listOf(mapOf(album).get("sections"))) {
                for (Object res : listOf(mapOf(section).get("resources"))) {
                    if (hash.equals(String.valueOf(mapOf(res).get("hash")))) minutes = ((Number) mapOf(res).get("duration")).longValue();
                }
            }
        }
        if (minutes < 0) throw new ApiError(404, ERR_NOT_FOUND, "no such file");
        int rate = 8000;
        int samples = (int) (minutes * 60 * rate);
        // Served as a short clip (at most 10 s) so that a section plays to its end under a test: past its
        // first 1 MiB ExoPlayer loads only while playback drains the buffer, and Robolectric's AudioTrack
        // takes the whole buffer at once, so a longer file stops at "stuck buffering" instead of ending.
        return wav(Math.min(samples, 10 * rate));
    }

    /** A WAV file of a quiet 220 Hz tone, 8 kHz 8-bit mono, of the given samples. */
    private Reply wav(int samples) {
        int rate = 8000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) wav.put((byte) (128 + Math.round(8 * Math.sin(2 * Math.PI * 220 * i / rate))));
        Reply reply = ok(wav.array());
        reply.headers.put("Content-Type", "audio/wav");
        return reply;
    }

    /** Scene sound and picture URLs on the data file's placeholder hosts, moved to the media route. */
    private Object sceneMedia(Object value) {
        if (value instanceof Map) castMap(value).replaceAll((k, v) -> sceneMedia(v));
        if (value instanceof List) castList(value).replaceAll(this::sceneMedia);
        for (String host : new String[]{String.valueOf(data.get("media_base_url")), "https://images.example/scenes/"}) {
            if (value instanceof String && ((String) value).startsWith(host)) {
                sceneFiles.add(((String) value).substring(host.length()));
                return baseUrl + "media/scenes/" + ((String) value).substring(host.length());
            }
        }
        return value;
    }

    /** The data file's other placeholder pictures (albums, speakers, stories, banners, ads), moved to the images route. */
    private Object pictures(Object value) {
        if (value instanceof Map) castMap(value).replaceAll((k, v) -> pictures(v));
        if (value instanceof List) castList(value).replaceAll(this::pictures);
        if (value instanceof String && ((String) value).startsWith("https://images.example/")) {
            pictureFiles.add(((String) value).substring("https://images.example/".length()));
            return baseUrl + "images/" + ((String) value).substring("https://images.example/".length());
        }
        return value;
    }

    /** A daily (or splash) picture: a 72 x 128 PNG of a dusk-blue gradient. */
    private static Reply dailyPicture() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(72, 128, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 72; x++) image.setRGB(x, y, (40 + y / 2) << 16 | (60 + y / 2) << 8 | 120 + y);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Reply reply = ok(png.toByteArray());
        reply.headers.put("Content-Type", "image/png");
        return reply;
    }

    private Reply todayReport(String kind) {
        // Avatars of the users who finished a session of this kind today, and how many they were.
        long dayStart = now() - now() % 86400;
        List<Object> avatars = new ArrayList<>();
        long count = 0;
        for (Account a : accountsById.values()) {
            for (Map<String, Object> rec : records(a, kind)) {
                if (((Number) rec.get("updated_at")).longValue() >= dayStart) {
                    count++;
                    if (a.avatar != null && !avatars.contains(a.avatar)) avatars.add(a.avatar);
                    break;
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("avatars", avatars);
        out.put("count", count);
        return ok(out);
    }

    /** Entries of a list that run now or start within recent_days, for the request's region. */
    private List<Object> current(String collection, String startKey, String endKey, Req r) {
        long now = now();
        long horizon = now + Math.max(0, r.qInt("recent_days", 0)) * 86400L;
        String region = r.q("region");
        List<Object> out = new ArrayList<>();
        for (Object entry : listOf(data.get(collection))) {
            Map<String, Object> e = mapOf(entry);
            long start = e.get(startKey) instanceof Number ? ((Number) e.get(startKey)).longValue() : 0;
            long end = e.get(endKey) instanceof Number ? ((Number) e.get(endKey)).longValue() : Long.MAX_VALUE;
            List<Object> regions = listOf(e.get("regions"));
            boolean inRegion = regions.isEmpty() || regions.contains("GLOBAL") || (region != null && regions.contains(region));
            if (end >= now && start <= horizon && inRegion) out.add(e);
        }
        return out;
    }

    private Reply search(String keyword, String type, Req r) {
        if (keyword == null || keyword.trim().isEmpty()) throw new ApiError(400, ERR_BAD_REQUEST, "keyword missing");
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> items = new ArrayList<>();
        // collection, the type the app filters and shows by, the key its object comes under
        String[][] sources = {{"albums", "meditation", "meditation_album"}, {"sleep_stories", "sleep_story", "sleep_story"}, {"scenes", "scene", "scene"}};
        for (String[] source : sources) {
            for (Object entry : listOf(data.get(source[0]))) {
                Map<String, Object> e = mapOf(entry);
                boolean typeMatches = type == null || type.isEmpty() || type.equals(source[1]);
                if (typeMatches && (json.toJson(e.get("name")).toLowerCase(Locale.ROOT).contains(k)
                        || json.toJson(e.get("description")).toLowerCase(Locale.ROOT).contains(k))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("type", source[1]);
                    item.put(source[2], e);
                    items.add(item);
                }
            }
        }
        return ok(map("items", page(items, r)));
    }

    /** A copy of a data-file value with every {"$ref": "collection/id"} replaced by that entry. */
    private Object resolve(Object value) {
        if (value instanceof Map) {
            Map<String, Object> m = castMap(value);
            if (m.size() == 1 && m.get("$ref") instanceof String) {
                String[] ref = ((String) m.get("$ref")).split("/", 2);
                Map<String, Object> entry = ref.length == 2 ? findById(ref[0], ref[1]) : null;
                if (entry == null) throw new IllegalStateException("data file refers to a missing entry " + m.get("$ref"));
                return entry;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), resolve(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : castList(value)) out.add(resolve(item));
            return out;
        }
        return value;
    }

    private Map<String, Object> findById(String collection, String id) {
        for (Object entry : listOf(data.get(collection))) {
            Map<String, Object> e = mapOf(entry);
            if (id.equals(String.valueOf(e.get("id")))) return e;
        }
        return null;
    }

    private Map<String, Object> requireById(String collection, String id) {
        Map<String, Object> e = findById(collection, id);
        if (e == null) throw new ApiError(404, ERR_NOT_FOUND, "no " + collection + " entry " + id);
        return e;
    }

    // ---------------------------------------------------------------- helpers

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Object orEmpty(Object value) {
        return value == null ? new LinkedHashMap<>() : value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private String newHex(int bytes) {
        return hex(random, bytes);
    }

    /** bytes random bytes from random, as lowercase hex (the storage stand-in's keys too). */
    static String hex(SecureRandom random, int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** An upload token of the storage stand-in (started with this server), as the API server signs them with the storage keys. */
    private String newToken() {
        return StorageStandIn.uploadToken("tide-uploads");
    }

    private static List<Object> page(List<Object> all, Req r) {
        int offset = Math.max(0, r.qInt("offset", 0));
        int limit = r.qInt("limit", 100);
        if (limit <= 0) limit = 100;
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    private static Matcher match(String regex, String path) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object value) {
        return (List<Object>) value;
    }

    private static Map<String, Object> mapOf(Object value) {
        return value instanceof Map ? castMap(value) : new LinkedHashMap<>();
    }

    private static List<Object> listOf(Object value) {
        return value instanceof List ? castList(value) : new ArrayList<>();
    }

    /** Whole numbers parsed as doubles become longs, so they are written back without ".0". */
    private static Object normalize(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        if (value instanceof Map) {
            Map<String, Object> m = castMap(value);
            for (Map.Entry<String, Object> e : m.entrySet()) e.setValue(normalize(e.getValue()));
            return m;
        }
        if (value instanceof List) {
            List<Object> l = castList(value);
            for (int i = 0; i < l.size(); i++) l.set(i, normalize(l.get(i)));
            return l;
        }
        return value;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            String[] pair = part.split("=", 2);
            String key = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
            // Repeated keys (Retrofit's @Query String... types) are joined with commas.
            out.merge(key, value, (a, b) -> a + "," + b);
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
