/*
 * Stand-in for the app's own backend (not part of the app): a small HTTP server on the loopback
 * address that answers what the app's jobs ask of their backend, from an in-memory store, plus the
 * room chat socket (ChatServer). Point the app at it with the system property
 * "qingtian.backend" = "127.0.0.1:PORT" (LiveUrls then uses it for every backend host).
 */
package cn.zenrevik.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@link #start(int)} (0 picks a free port) or from the command line
 * ({@code java cn.zenrevik.stub.backend.BackendServer [port [seedfile]]}, which prints the address).
 * Routes are matched on the path alone, whatever host the app named: the login host's
 * {@code /US_NEW/app/...} (request in the q parameter and reply both in the protocol's encoding,
 * see {@link Codec}) and the main host's JSON API ({@code {"status":1,...}}, statusdesc
 * url-encoded).
 */
public final class BackendServer {

    /** System property that names the backend address for the app (host:port). */
    public static final String PROPERTY = "qingtian.backend";

    private static final String LOGIN = "/US_NEW/app/";

    /** A request: its decoded query and form parameters, raw query values, cookies and headers (names in lower case). */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> raw = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        String param(String name) {
            return params.get(name);
        }

        long uid(String name) {
            return ChatServer.parseLong(params.get(name));
        }

        /** The page of a list that pageno (from 1) and pagesize ask for; all of it without pagesize. */
        <T> List<T> page(List<T> all) {
            int pageNo = Math.max(1, (int) uid("pageno"));
            int pageSize = param("pagesize") == null ? all.size() : Math.max(1, (int) uid("pagesize"));
            int from = Math.min(all.size(), (pageNo - 1) * pageSize);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
        }

        /** The session id, sent as a websid parameter or cookie (absent on some requests). */
        String websid() {
            String sid = params.get("websid");
            return sid != null ? sid : cookies.get("websid");
        }
    }

    interface Route {
        String answer(Req req);
    }

    private final Store store;
    private final HttpServer http;
    private final ChatServer chat;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in-http");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** The anchors' applications and room settings; room/enterroom reads who may chat there. */
    private final AnchorRoutes anchors;
    /** The room routes: the rooms of a PK hear the scores after a gift. */
    private final RoomRoutes rooms;

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.chat = new ChatServer(store, this::url);
        this.anchors = new AnchorRoutes(this, store);
        // accounts (login host, encoded)
        routes.put(LOGIN + "login/auto_login", coded(this::autoLogin));
        routes.put(LOGIN + "login_kw", coded(this::loginKw));
        routes.put(LOGIN + "send_sms", coded(this::sendSms));
        routes.put(LOGIN + "register_mobile", coded(this::register));
        routes.put(LOGIN + "find_pwd_mobile", coded(this::findPassword));
        routes.put(LOGIN + "login/change_password", coded(this::changePassword));
        routes.put(LOGIN + "login/cancelUser", coded(this::cancelUser));
        routes.put("/user/logout", this::logout);
        routes.put("/user/getmyinfo", this::myInfo);
        routes.put("/config/getlevel", this::levels);
        routes.put("/config/getappconfig", this::appConfig);
        routes.put("/childmodel/status", this::teenStatus);
        routes.put("/childmodel/op", this::teenOp);
        routes.put("/user/gettenimsign", this::imSig);
        routes.put("/user/canprivchat", this::canPrivChat);
        routes.put("/relation/getmyfocusuids", this::focusUids);
        // hall
        routes.put("/banner/list", this::banners);
        routes.put("/allsingerrank/getallranktop3", this::rankTop3);
        routes.put("/hall/indexlist", this::indexList);
        routes.put("/relation/liveset", this::previewUrl);
        new HallRoutes(this, store).register((path, answer) -> routes.put(path, answer::apply), http);
        anchors.register((path, answer) -> routes.put(path, answer::apply));
        // room entry, chat sig, heartbeat (the live sig: LiveRoutes)
        routes.put("/room/enterroom", this::enterRoom);
        routes.put("/room/getchatsig", this::chatSig);
        routes.put("/room/heartbeat", this::heartbeat);
        // gifts: catalogue and sending (a gift notice goes to the room's chat)
        routes.put("/gift/getallgift", this::allGifts);
        routes.put("/gift/sendgift", this::sendGift);
        rooms = new RoomRoutes(this, store, chat);
        rooms.register(routes);
        // the stand-in's own: the SMS outbox (there is no phone network); the app never calls it
        routes.put("/stub/sms", req -> ok().put("data", Json.obj().put("code", store.smsCode(req.param("mobile"))))
                .toString());
        new LiveRoutes(store, chat, this::url).register((path, route) -> routes.put(path, route::apply));
        new ImRoutes(store, this::url).addTo((path, answer) -> routes.put(path, answer::apply));
        new UserRoutes(store, this::url).addTo((path, answer) -> routes.put(path, answer::apply), path -> routes.get(path)::answer);
        new RoomExtrasRoutes(store, chat).register(routes);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on the loopback address (port 0 = a free one), seeded from the seed file. */
    public static BackendServer start(int port) throws IOException {
        return start(port, seedFile());
    }

    /**
     * Starts the stand-in seeded from the given file. It is started from a daemon thread, so that
     * its threads do not keep a test's JVM alive (main keeps it up).
     */
    public static BackendServer start(int port, Path seed) throws IOException {
        Store store = Store.load(seed);
        BackendServer[] started = new BackendServer[1];
        IOException[] failed = new IOException[1];
        Thread t = new Thread(() -> {
            try {
                started[0] = new BackendServer(store, port);
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "backend-stand-in-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (failed[0] != null) {
            throw failed[0];
        }
        return started[0];
    }

    /**
     * The address of this JVM's stand-in: the one the system property names when it is set, else a
     * new one on a free port, which sets the property (read by LiveUrls) and stops when the JVM exits.
     */
    public static synchronized String ensureRunning() throws IOException {
        String address = System.getProperty(PROPERTY);
        if (address == null) {
            BackendServer s = start(0);
            Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
            address = s.getAddress();
            System.setProperty(PROPERTY, address);
        }
        return address;
    }

    /**
     * The seed file: the system property "qingtian.backend.seed", else stubs/backend/seed.properties
     * under the working directory (the project root when run by the build).
     */
    static Path seedFile() {
        String p = System.getProperty(PROPERTY + ".seed");
        return p != null ? Paths.get(p) : Paths.get("stubs", "backend", "seed.properties");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** host:port, the value to give the app in the system property {@link #PROPERTY}. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public String getBaseUrl() {
        return "http://" + getAddress();
    }

    public int getChatPort() {
        return chat.getPort();
    }

    /** The last SMS code sent to a mobile (there is no phone network; the stand-in also prints it). */
    public String getSmsCode(String mobile) {
        return store.smsCode(mobile);
    }

    public void stop() {
        http.stop(0);
        chat.stop();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer s = new BackendServer(Store.load(args.length > 1 ? Paths.get(args[1]) : seedFile()), port);
        System.out.println("backend stand-in listening on " + s.getBaseUrl() + " (chat port " + s.getChatPort()
                + "); run the app with -D" + PROPERTY + "=" + s.getAddress());
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        String query = ex.getRequestURI().getRawQuery();
        readParams(query, req);
        if ("POST".equals(ex.getRequestMethod())) {
            readParams(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req);
        }
        ex.getRequestHeaders().forEach((name, values) -> req.headers.put(name.toLowerCase(), values.get(0)));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    req.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        Route route = routes.get(ex.getRequestURI().getPath());
        if (route == null && ex.getRequestURI().getPath().matches(".*\\.(png|jpe?g|gif|webp)")) {
            HallRoutes.picture(ex); // a picture the stand-in doesn't hold (level icons, cars): the placeholder
            return;
        }
        String body;
        int code = 200;
        try {
            body = route == null ? null : route.answer(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = status(2, "参数错误").toString();
        }
        if (body == null) {
            System.out.println("[backend stand-in] no route: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            code = 404;
            body = status(404, "no such endpoint on the backend stand-in").toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readParams(String query, Req req) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                req.raw.put(key, pair.substring(eq + 1));
                req.params.put(key, ChatServer.decode(pair.substring(eq + 1)));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * A login-host route: the q parameter is the encoded query string of the request, and the
     * reply JSON goes back encoded the same way.
     */
    static Route coded(Route inner) {
        return req -> {
            String q = req.raw.get("q");
            if (q == null) {
                return null;
            }
            Req decoded = new Req();
            readParams(Codec.decode(q), decoded);
            return Codec.encode(inner.answer(decoded));
        };
    }

    static Json status(int status, String desc) {
        Json j = Json.obj().put("status", status).put("systm", now());
        return desc == null ? j : j.put("statusdesc", ChatServer.encode(desc));
    }

    static Json ok() {
        return status(1, null);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The start of today, in milliseconds. */
    static long dayStart() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The start (ms) of a rank period: gethourrank, getdayrank, get7daysrank or get30daysrank. */
    static long periodStart(String period) {
        long nowMs = System.currentTimeMillis();
        switch (period) {
            case "gethourrank":
                return nowMs - nowMs % 3600000L;
            case "getdayrank":
                return dayStart();
            case "get7daysrank":
                return dayStart() - 6 * 86400000L;
            default:
                return dayStart() - 29 * 86400000L;
        }
    }

    /** An image or page path of the store as a URL on this server. */
    String url(String path) {
        return path == null || path.isEmpty() ? "" : getBaseUrl() + path;
    }

    /** A password as the app sends it: Base64 of its UTF-8 bytes. */
    private static String password(String b64) {
        try {
            return new String(Base64.getDecoder().decode(b64 == null ? "" : b64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A websid that was sent must be a session of uid; requests that send none are not checked. */
    boolean sessionOk(long uid, Req req) {
        String sid = req.websid();
        return sid == null || sid.isEmpty() || store.checkSession(uid, sid);
    }

    /** The user of userid when the request carries a live session of his (websid), else null. */
    Store.User sessionUser(Req req) {
        Store.User u = store.user(req.uid("userid"));
        return u == null || u.anonymous || !store.checkSession(u.uid, req.websid()) ? null : u;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---- accounts (login host)

    private String loginReply(Store.User u, String sid) {
        return Json.obj().put("result", "succ").put("uid", String.valueOf(u.uid)).put("sid", sid)
                .put("head", url(u.pic)).put("userInfo", Json.obj().put("nickName", u.nickname)).toString();
    }

    private static String loginFail(String msg) {
        return Json.obj().put("result", "fail").put("msg", msg).toString();
    }

    /** login/auto_login: uid and sid of a saved login; the session must still be live. */
    private String autoLogin(Req q) {
        Store.User u = store.user(q.uid("uid"));
        if (u == null || u.anonymous || !store.checkSession(u.uid, q.param("sid"))) {
            return loginFail("登录已失效，请重新登录");
        }
        return loginReply(u, q.param("sid"));
    }

    /** login_kw: account (username) and password (Base64); a new session on success. */
    private String loginKw(Req q) {
        Store.User u = store.login(q.param("username"), password(q.param("password")));
        if (u == null) {
            return loginFail("账号或密码错误");
        }
        return loginReply(u, store.newSession(u.uid));
    }

    /** send_sms: type 0 registers a new mobile, type 1 resets the password of a registered one. */
    private String sendSms(Req q) {
        String mobile = q.param("mobile");
        int type = (int) q.uid("type");
        if (!isMobile(mobile)) {
            return Json.obj().put("msg", "手机号格式不正确").put("status", "1115").toString();
        }
        boolean registered = store.userByAccount(mobile) != null;
        if (type == 0 && registered) {
            return Json.obj().put("msg", "该手机号已注册").put("status", "1116").toString();
        }
        if (type != 0 && !registered) {
            return Json.obj().put("msg", "该手机没有被绑定").put("status", "1117").toString();
        }
        Store.Sms sms = store.sendSms(mobile, type);
        return Json.obj().put("msg", "ok").put("status", "200").put("tm", sms.tm).toString();
    }

    /** register_mobile: mobile, SMS code and tm, password (Base64), nick. */
    private String register(Req q) {
        String mobile = q.param("mobile");
        if (store.userByAccount(mobile) != null) {
            return Json.obj().put("result", "fail").put("msg", "该手机号已注册").put("enum", "10").toString();
        }
        String pwd = password(q.param("password"));
        if (pwd.length() < 6) {
            return Json.obj().put("result", "fail").put("msg", "密码至少6位").put("enum", "4").toString();
        }
        if (!store.checkSms(mobile, q.param("code"), q.param("tm"), 0)) {
            return Json.obj().put("result", "fail").put("msg", "验证码错误").put("enum", "3").toString();
        }
        store.register(mobile, pwd, q.param("nick"));
        return Json.obj().put("result", "succ").put("msg", "注册成功").toString();
    }

    /** find_pwd_mobile: mobile, SMS code and tm, the new password (Base64). */
    private String findPassword(Req q) {
        String mobile = q.param("mobile");
        Store.User u = store.userByAccount(mobile);
        if (u == null) {
            return Json.obj().put("msg", "该手机没有被绑定").put("status", "1117").toString();
        }
        if (!store.checkSms(mobile, q.param("code"), q.param("tm"), 1)) {
            return Json.obj().put("msg", "验证码错误").put("status", "1118").toString();
        }
        store.setPassword(u, password(q.param("password")));
        return Json.obj().put("msg", "ok").put("status", "200").toString();
    }

    /** login/change_password: uid and sid of the session, old and new password (Base64). */
    private String changePassword(Req q) {
        Store.User u = store.user(q.uid("uid"));
        if (u == null || !store.checkSession(u.uid, q.param("sid"))) {
            return Json.obj().put("status", "1101").put("msg", "登录已失效，请重新登录").toString();
        }
        if (!u.password.equals(password(q.param("oldpwd")))) {
            return Json.obj().put("status", "1102").put("msg", "原密码错误").toString();
        }
        store.setPassword(u, password(q.param("newpwd")));
        return Json.obj().put("status", "200").put("msg", "ok").toString();
    }

    /** login/cancelUser: uid and sid of the session; the account is removed. */
    private String cancelUser(Req q) {
        Store.User u = store.user(q.uid("uid"));
        if (u == null || u.anonymous || !store.checkSession(u.uid, q.param("sid"))) {
            return Json.obj().put("status", 1101).put("msg", "登录已失效，请重新登录").toString();
        }
        store.cancel(u.uid);
        return Json.obj().put("status", 200).put("msg", "注销成功").toString();
    }

    // ---- accounts (main host)

    /** user/logout: userid and websid; the session ends. */
    private String logout(Req req) {
        if (!store.logout(req.uid("userid"), req.websid())) {
            return status(7, "登录验证失败").toString();
        }
        return ok().toString();
    }

    /** user/getmyinfo: the profile of userid (who must send his websid), from the store. */
    private String myInfo(Req req) {
        Store.User u = sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        Store.Singer singer = store.singer(u.uid);
        long sexp = store.singerExp(u.uid);
        Json data = Json.obj().put("status", singer != null ? "2" : "1")
                .put("role", 0).put("nickname", ChatServer.encode(u.nickname)).put("phone", u.account).put("pic", url(u.pic))
                .put("bgpic", "").put("logo", singer == null ? "" : url(singer.logo)).put("sex", String.valueOf(u.sex))
                .put("singerlevel", String.valueOf(Store.levelOf(store.singerLevels(), sexp)))
                .put("richlevel", String.valueOf(Store.levelOf(store.richLevels(), u.richExp)))
                .put("focuscnt", String.valueOf(store.focusCount(u.uid)))
                .put("fanscnt", String.valueOf(store.fansCount(u.uid)))
                .put("remaincoin", String.valueOf(u.coin)).put("gaincoin", String.valueOf(store.income(u.uid)))
                .put("remainshell", String.valueOf(store.shells(u.uid))).put("uexp", String.valueOf(u.richExp)).put("sexp", String.valueOf(sexp))
                .put("onlinestatus", u.onlineStatus).put("attr", u.attr);
        return ok().put("data", data).toString();
    }

    /** config/getlevel: the rich and singer level tables. */
    private String levels(Req req) {
        List<Json> rich = new ArrayList<>();
        for (Store.Level l : store.richLevels()) {
            rich.add(Json.obj().put("id", l.id).put("name", l.name).put("minExp", l.min).put("maxExp", l.max));
        }
        List<Json> singer = new ArrayList<>();
        for (Store.Level l : store.singerLevels()) {
            singer.add(Json.obj().put("id", l.id).put("name", l.name).put("minExp", l.min).put("maxExp", l.max));
        }
        Json data = Json.obj().put("maxrichlevel", rich.size() - 1).put("richmap", rich)
                .put("maxsingerlevel", singer.size() - 1).put("singermap", singer);
        return ok().put("data", data).toString();
    }

    /**
     * config/getappconfig: the app's remote switches from the store; playerencodetype and
     * recorddropframe sit at the top level of the reply, the others in data.
     */
    private String appConfig(Req req) {
        Map<String, String> config = store.appConfig();
        Json reply = ok();
        Json data = Json.obj();
        for (Map.Entry<String, String> e : config.entrySet()) {
            boolean top = e.getKey().equals("playerencodetype") || e.getKey().equals("recorddropframe");
            (top ? reply : data).put(e.getKey(), e.getValue());
        }
        return reply.put("data", data).toString();
    }

    /** childmodel/status: whether the user's teenager mode is on ("1") or off ("0"). */
    private String teenStatus(Req req) {
        Store.User u = sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        return ok().put("data", u.teenOn ? "1" : "0").toString();
    }

    /**
     * childmodel/op: op 1 turns teenager mode on with the 4-digit pwd, op 0 turns it off when pwd
     * is the one that turned it on.
     */
    private String teenOp(Req req) {
        Store.User u = sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String pwd = req.param("pwd");
        String op = req.param("op");
        if ("1".equals(op)) {
            if (pwd == null || !pwd.matches("\\d{4}")) {
                return status(2, "请输入4位数字密码").toString();
            }
            return store.teenOn(u, pwd) ? ok().toString() : status(3, "青少年模式已开启").toString();
        }
        if ("0".equals(op)) {
            return store.teenOff(u, pwd) ? ok().toString() : status(4, "密码错误").toString();
        }
        return status(2, "参数错误").toString();
    }

    /** user/gettenimsign: the IM user signature of the logged-in user. */
    private String imSig(Req req) {
        Store.User u = sessionUser(req);
        if (u == null) {
            return status(12, "登录已失效，请重新登录").toString();
        }
        return ok().put("data", store.imSig(u.uid)).toString();
    }

    /**
     * user/canprivchat: "true" when the user may start private chats: a VIP (attr bits 8..15) or
     * a rich level of at least the config's privchatlvl.
     */
    private String canPrivChat(Req req) {
        Store.User u = sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        int min = (int) ChatServer.parseLong(store.appConfig().getOrDefault("privchatlvl", "5"));
        boolean can = (u.attr & 0xff00L) != 0 || Store.levelOf(store.richLevels(), u.richExp) >= min;
        return ok().put("data", String.valueOf(can)).toString();
    }

    /** relation/getmyfocusuids: the uids of the singers that userid follows (websid cookie). */
    private String focusUids(Req req) {
        Store.User u = sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        return ok().put("data", store.follows(u.uid, false)).toString();
    }

    // ---- hall

    /** banner/list: every banner of the store (the app filters them by login and level). */
    private String banners(Req req) {
        List<Json> list = new ArrayList<>();
        for (Store.Banner b : store.banners()) {
            list.add(Json.obj().put("id", b.id).put("title", b.title).put("picurl", url(b.picurl))
                    .put("jumpurl", url(b.jumpurl)).put("jumptype", b.jumptype).put("plat", 0).put("level", b.level)
                    .put("singershow", b.singershow).put("location", b.location).put("loginshow", b.loginshow)
                    .put("isgame", 0));
        }
        return ok().put("data", list).toString();
    }

    /** allsingerrank/getallranktop3: top 3 singers by gifts received this hour and today, top 3 senders today. */
    private String rankTop3(Req req) {
        long hour = periodStart("gethourrank");
        long day = dayStart();
        Json data = Json.obj().put("singerhourrank", top3(store.rank(hour, true)))
                .put("singerdayrank", top3(store.rank(day, true))).put("userdayrank", top3(store.rank(day, false)));
        return ok().put("data", data).toString();
    }

    private List<Json> top3(List<long[]> rank) {
        List<Json> list = new ArrayList<>();
        for (int i = 0; i < rank.size() && i < 3; i++) {
            Store.User u = store.user(rank.get(i)[0]);
            list.add(Json.obj().put("rank", i + 1).put("uid", String.valueOf(rank.get(i)[0]))
                    .put("nickname", u == null ? "" : u.nickname).put("pic", u == null ? "" : url(u.pic))
                    .put("coin", rank.get(i)[1]));
        }
        return list;
    }

    /**
     * hall/indexlist: singers page by page (pageno from 1), live ones first, then by online count
     * and experience; with type, only the singers of that category.
     */
    private String indexList(Req req) {
        int pageNo = Math.max(1, (int) req.uid("pageno"));
        int pageSize = Math.max(1, (int) req.uid("pagesize"));
        String type = req.param("type");
        List<Store.Singer> singers = new ArrayList<>();
        for (Store.Singer g : store.singers()) {
            if (type == null || type.equals(String.valueOf(g.category))) {
                singers.add(g);
            }
        }
        singers.sort((a, b) -> a.livestatus != b.livestatus ? b.livestatus - a.livestatus
                : online(a) != online(b) ? online(b) - online(a) : Long.compare(store.singerExp(b.uid), store.singerExp(a.uid)));
        List<Json> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < singers.size() && i < pageNo * pageSize; i++) {
            list.add(singerJson(singers.get(i)));
        }
        return ok().put("data", list).toString();
    }

    /** relation/liveset with singeruid: the play URL of a live singer for the hall's muted preview. */
    private String previewUrl(Req req) {
        Store.Singer g = store.singer(req.uid("singeruid"));
        if (g == null || g.livestatus != 1) {
            return status(4003, "主播未开播").toString();
        }
        return ok().put("data", liveUrl(g)).toString();
    }

    /**
     * A ranked user as the rank lists read him: rank, levels, the coins of the ranking, and
     * onlinestatus 1 for a singer who is live.
     */
    Json rankJson(int rank, Store.User u, long coin) {
        Store.Singer g = store.singer(u.uid);
        return Json.obj().put("rank", rank).put("uid", String.valueOf(u.uid)).put("nickname", ChatServer.encode(u.nickname))
                .put("pic", url(u.pic)).put("richlvl", String.valueOf(Store.levelOf(store.richLevels(), u.richExp)))
                .put("singerlvl", String.valueOf(Store.levelOf(store.singerLevels(), store.singerExp(u.uid))))
                .put("onlinestatus", String.valueOf(g == null ? 0 : g.livestatus)).put("coin", coin);
    }

    int online(Store.Singer g) {
        return chat.count(String.valueOf(g.uid));
    }

    Json singerJson(Store.Singer g) {
        Store.User u = store.user(g.uid);
        return Json.obj().put("uid", String.valueOf(g.uid)).put("nickname", ChatServer.encode(u.nickname)).put("logo", url(g.logo))
                .put("pic", url(u.pic)).put("location", g.location).put("onlinecnt", String.valueOf(online(g)))
                .put("livestatus", String.valueOf(g.livestatus)).put("iconlist", "");
    }

    // ---- room entry, live sig, chat sig, heartbeat

    /**
     * room/enterroom: the singer's room and the chat room to join. A registered viewer must hold a
     * live session (websid cookie); a viewer without one (auto=1, or a stale anonymous uid) gets new
     * anonymous credentials in "anonyuser".
     */
    private String enterRoom(Req req) {
        Store.Singer g = store.singer(req.uid("singeruid"));
        Store.User owner = g == null ? null : store.user(g.uid);
        if (owner == null) {
            return status(4001, "主播不存在").toString();
        }
        Store.User u = store.user(req.uid("userid"));
        Json anony = Json.obj().put("uid", "").put("sid", "");
        if (u != null && !u.anonymous && !sessionOk(u.uid, req)) {
            return status(12, "登录已失效，请重新登录").toString();
        }
        if (u == null || (u.anonymous && !store.checkSession(u.uid, req.websid()))) {
            u = store.anonymous();
            anony = Json.obj().put("uid", String.valueOf(u.uid)).put("sid", store.newSession(u.uid));
        }
        String chatid = String.valueOf(u.uid);
        String channel = String.valueOf(g.uid);
        int[] set = anchors.chatRules(g.uid);
        Json data = Json.obj().put("fanscnt", store.fansCount(g.uid)).put("liveurl", liveUrl(g))
                .put("chatid", chatid).put("livestatus", String.valueOf(g.livestatus))
                .put("roomtype", String.valueOf(g.roomtype)).put("backend", 0).put("systm", now())
                .put("chatroom", chatRoom(chatid, channel, null))
                .put("user", Json.obj().put("uid", g.uid).put("nickname", ChatServer.encode(owner.nickname))
                        .put("richlvl", String.valueOf(Store.levelOf(store.richLevels(), owner.richExp)))
                        .put("pic", url(owner.pic)))
                .put("singer", Json.obj()
                        .put("singerlvl", String.valueOf(Store.levelOf(store.singerLevels(), store.singerExp(g.uid))))
                        .put("videoquality", 1).put("chatlevel", set[2]).put("chatflag", set[0])
                        .put("fanschatflag", set[1])
                        .put("headlinegid", 3).put("hourgid", 3).put("logo", url(g.logo)))
                .put("anonyuser", anony);
        return ok().put("data", data).toString();
    }

    /** The chat server's address and fresh login and join signatures for chatid in channel. */
    private Json chatRoom(String chatid, String channel, String chatname) {
        Json login = Json.obj().put("id", chatid).put("sig", store.loginSig(chatid));
        if (chatname != null) {
            login.put("chatname", chatname);
        }
        return Json.obj().put("ip", "127.0.0.1").put("port", String.valueOf(chat.getPort()))
                .put("systm", String.valueOf(now()))
                .put("channel", Json.obj().put("login", login)
                        .put("join", Json.obj().put("id", channel).put("sig", store.joinSig(chatid, channel))));
    }

    private String liveUrl(Store.Singer g) {
        return g.livestatus == 1 ? getBaseUrl() + "/live/" + g.uid + ".flv" : "";
    }

    /** room/getchatsig: new chat signatures for the user's chat id in the singer's channel. */
    private String chatSig(Req req) {
        Store.User u = store.user(req.uid("userid"));
        Store.Singer g = store.singer(req.uid("singeruid"));
        if (u == null || g == null || !String.valueOf(u.uid).equals(req.param("chatid")) || !sessionOk(u.uid, req)) {
            return status(7, "登录验证失败").toString();
        }
        return ok().put("data", chatRoom(String.valueOf(u.uid), String.valueOf(g.uid), ChatServer.encode(u.nickname)))
                .toString();
    }

    /** room/heartbeat: the server time and the room's online count. */
    private String heartbeat(Req req) {
        Store.Singer g = store.singer(req.uid("singeruid"));
        if (g == null || store.user(req.uid("userid")) == null) {
            return status(2, "参数错误").toString();
        }
        return ok().put("data", Json.obj().put("onlinecnt", String.valueOf(online(g)))).toString();
    }

    // ---- gifts

    /** gift/getallgift: the catalogue. */
    private String allGifts(Req req) {
        List<Json> list = new ArrayList<>();
        for (Store.Gift g : store.gifts()) {
            list.add(Json.obj().put("gid", g.gid).put("gname", g.name).put("price", g.price).put("ratio", g.ratio).put("ver", 1)
                    .put("type", 1).put("attr", 0).put("starttm", 0).put("endtm", Long.MAX_VALUE / 1000));
        }
        return ok().put("data", list).toString();
    }

    /**
     * gift/sendgift: userid sends cnt gifts of gid to the singer tid. Too small a balance gives
     * 5001; on success the room's chat gets a notifygift and the sender his new balance.
     */
    private String sendGift(Req req) {
        long from = req.uid("userid");
        long to = req.uid("tid");
        int gid = (int) req.uid("gid");
        long cnt = req.uid("cnt");
        if (!sessionOk(from, req)) {
            return status(12, "登录已失效，请重新登录").toString();
        }
        int result = store.sendGift(from, to, gid, cnt);
        if (result == Store.INSUFFICIENT_BALANCE) {
            return status(result, "余额不足").toString();
        }
        if (result != 0) {
            return status(result, result == 7 ? "请先登录" : "参数错误").toString();
        }
        Store.User u = store.user(from);
        long systm = notifyGift(u, to, gid, cnt);
        chat.notifyAccount(u);
        return ok().put("data", Json.obj().put("systm", systm).put("coin", String.valueOf(u.coin))).toString();
    }

    /**
     * Pushes the notifygift of cnt gifts of gid from u to the singer to the singer's room, and the
     * new scores to the rooms of his PK; the time sent.
     */
    long notifyGift(Store.User u, long to, int gid, long cnt) {
        Store.User t = store.user(to);
        Store.Gift g = store.gift(gid);
        long systm = now();
        String row = u.uid + "|" + ChatServer.encode(u.nickname) + "|" + to + "|" + ChatServer.encode(t.nickname) + "|"
                + gid + "|" + cnt + "|" + g.price * cnt + "|" + Store.levelOf(store.richLevels(), u.richExp) + "|"
                + Store.levelOf(store.richLevels(), t.richExp) + "|" + systm + "|" + to;
        chat.command(String.valueOf(to), "notifygift",
                "gift<fid|fnickname|tid|tnickname|gid|cnt|coin|frichlvl|trichlvl|systm|cursingerid>{\n" + row + "\n}\n", u);
        rooms.pkScore(to);
        return systm;
    }
}
