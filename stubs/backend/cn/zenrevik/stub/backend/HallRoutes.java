/*
 * Stand-in for the app's own backend (not part of the app): the hall's and the app shell's
 * requests beyond the hot list (singer categories, random and recommended singers, the followed
 * singers who are live, singer search, the full singer and user rankings, the start-screen ad and
 * the upgrade config), answered from the store and the seed file's category, openscreen and
 * upgrade tables; the pictures the store names and the upgrade's release file.
 */
package cn.zenrevik.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Registered by {@link BackendServer}; shares its store, its URLs, its singer and rank entries.
 */
final class HallRoutes {

    private final BackendServer server;
    private final Store store;
    /** category id -> name|pic */
    private final Map<String, String[]> categories;
    /** openscreen id -> pic|showtime|jumptype|url|title|startminutes|endminutes (from now) */
    private final Map<String, String[]> openScreens;
    /** ver|downloadurl|tips|times|attr, or null when the seed names no release */
    private final String[] upgrade;
    private final long started = System.currentTimeMillis() / 1000;

    HallRoutes(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        categories = store.table("category.");
        openScreens = store.table("openscreen.");
        String u = store.seedValue("upgrade");
        upgrade = u == null ? null : u.trim().split("\\s*\\|\\s*", -1);
    }

    void register(BiConsumer<String, Function<BackendServer.Req, String>> put, HttpServer http) {
        // the pictures the store names (/img/...): covers, avatars, banners, the start-screen ad
        http.createContext("/img/", HallRoutes::picture);
        // categories, recommendations, followed singers who are live, search
        put.accept("/config/getsingercategory", this::categories);
        put.accept("/hall/randomsingerlist", this::randomSingers);
        put.accept("/hall/recmsingerbyuid", this::recommendedSingers);
        put.accept("/hall/roomfeedrecmdsinger", this::recommendedSingers);
        put.accept("/relation/getmyfocuslive", this::focusLive);
        put.accept("/search/singerlist", this::search);
        // rankings by period
        for (String period : new String[] {"gethourrank", "getdayrank", "get7daysrank", "get30daysrank"}) {
            put.accept("/allsingerrank/" + period, req -> rank(period, true));
            if (!period.equals("gethourrank")) {
                put.accept("/alluserrank/" + period, req -> rank(period, false));
            }
        }
        // start-screen ad, upgrade config
        put.accept("/config/getopenscreen", this::openScreen);
        put.accept("/config/getupgradeconfig", this::upgradeConfig);
        if (upgrade != null) {
            http.createContext(upgrade[1], this::release);
        }
    }

    /**
     * The upgrade's download path: the release as a package archive (a zip, as an APK is) whose one
     * entry names the seeded version; no app is built into it.
     */
    private void release(HttpExchange ex) throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(upgrade[0].getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.size());
        try (OutputStream out = ex.getResponseBody()) {
            apk.writeTo(out);
        }
    }

    /**
     * /img/NAME: a PNG picture for any image path of the store, filled with a colour of its own
     * (from the path), so that each cover, avatar and banner is told apart; the server gives it
     * too for any other picture path it holds nothing for (level icons, gift and car pictures).
     */
    static void picture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        BufferedImage image = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 360, 360);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private List<Json> singersJson(List<Store.Singer> singers) {
        List<Json> list = new ArrayList<>();
        for (Store.Singer g : singers) {
            list.add(server.singerJson(g));
        }
        return list;
    }

    /** config/getsingercategory: the hall's category tabs (id 1 is the hot page). */
    private String categories(BackendServer.Req req) {
        List<Json> list = new ArrayList<>();
        for (Map.Entry<String, String[]> c : categories.entrySet()) {
            list.add(Json.obj().put("id", Integer.parseInt(c.getKey())).put("name", c.getValue()[0])
                    .put("pic", server.url(c.getValue()[1])));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /** hall/randomsingerlist: singers in a new random order each time, the live ones first. */
    private String randomSingers(BackendServer.Req req) {
        List<Store.Singer> singers = store.singers();
        Collections.shuffle(singers);
        singers.sort((a, b) -> b.livestatus - a.livestatus);
        return BackendServer.ok().put("data", singersJson(req.page(singers))).toString();
    }

    /**
     * hall/recmsingerbyuid (the end page: singers other than uid) and hall/roomfeedrecmdsinger
     * (the swipe list): the live singers, the most watched first.
     */
    private String recommendedSingers(BackendServer.Req req) {
        List<Store.Singer> live = new ArrayList<>();
        for (Store.Singer g : store.singers()) {
            if (g.livestatus == 1 && g.uid != req.uid("uid")) {
                live.add(g);
            }
        }
        live.sort((a, b) -> server.online(b) - server.online(a));
        return BackendServer.ok().put("data", singersJson(req.page(live))).toString();
    }

    /**
     * relation/getmyfocuslive: of the singers userid follows, the live ones page by page; total is
     * the number of singers followed, live or not. A websid that was sent must be userid's.
     */
    private String focusLive(BackendServer.Req req) {
        long uid = req.uid("userid");
        Store.User u = store.user(uid);
        if (u == null || u.anonymous || !server.sessionOk(uid, req)) {
            return BackendServer.status(7, "登录验证失败").toString();
        }
        List<Store.Singer> live = new ArrayList<>();
        for (Store.Singer g : store.singers()) {
            if (g.livestatus == 1 && store.follows(uid, g.uid)) {
                live.add(g);
            }
        }
        Json data = Json.obj().put("total", store.focusCount(uid)).put("list", singersJson(req.page(live)));
        return BackendServer.ok().put("data", data).toString();
    }

    /** search/singerlist: singers whose nickname contains querywords (any case) or whose uid it is. */
    private String search(BackendServer.Req req) {
        String words = req.param("querywords") == null ? "" : req.param("querywords").trim().toLowerCase(Locale.ROOT);
        List<Store.Singer> found = new ArrayList<>();
        if (!words.isEmpty()) {
            for (Store.Singer g : store.singers()) {
                Store.User u = store.user(g.uid);
                if (u.nickname.toLowerCase(Locale.ROOT).contains(words) || words.equals(String.valueOf(g.uid))) {
                    found.add(g);
                }
            }
        }
        List<Json> list = new ArrayList<>();
        for (Store.Singer g : req.page(found)) {
            Store.User u = store.user(g.uid);
            list.add(Json.obj().put("uid", String.valueOf(g.uid)).put("nickname", ChatServer.encode(u.nickname))
                    .put("pic", server.url(u.pic)).put("sex", u.sex)
                    .put("singerlevel", String.valueOf(Store.levelOf(store.singerLevels(), store.singerExp(g.uid))))
                    .put("onlinestatus", String.valueOf(g.livestatus)));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /**
     * allsingerrank/PERIOD and alluserrank/PERIOD: singers by coins received, or users by coins
     * sent, in this hour, today, the last 7 or the last 30 days.
     */
    private String rank(String period, boolean bySinger) {
        List<Json> list = new ArrayList<>();
        for (long[] r : store.rank(BackendServer.periodStart(period), bySinger)) {
            Store.User u = store.user(r[0]);
            if (u != null) {
                list.add(server.rankJson(list.size() + 1, u, r[1]));
            }
        }
        return BackendServer.ok().put("data", Json.obj().put("ranklist", list)).toString();
    }

    /**
     * config/getopenscreen: the start-screen ad whose window holds now (times in seconds, counted
     * from when the stand-in started), the one with the lowest id; none gives an empty list.
     */
    private String openScreen(BackendServer.Req req) {
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, String[]> e : openScreens.entrySet()) {
            String[] c = e.getValue();
            long start = started + Long.parseLong(c[5]) * 60;
            long end = started + Long.parseLong(c[6]) * 60;
            if (start <= now && now <= end) {
                Json ad = Json.obj().put("id", Integer.parseInt(e.getKey())).put("pic", ChatServer.encode(server.url(c[0])))
                        .put("showtime", Integer.parseInt(c[1])).put("jumptype", Integer.parseInt(c[2]))
                        .put("url", ChatServer.encode(server.url(c[3]))).put("title", ChatServer.encode(c[4]))
                        .put("starttm", start).put("endtm", end);
                return BackendServer.ok().put("data", ad).toString();
            }
        }
        return BackendServer.ok().put("data", new ArrayList<Json>()).toString();
    }

    /**
     * config/getupgradeconfig with the app's version: the seeded release when it is newer than that
     * version (compared part by part, a missing part as 0), else status 0.
     */
    private String upgradeConfig(BackendServer.Req req) {
        if (upgrade == null || compareVersions(upgrade[0], req.param("version")) <= 0) {
            return BackendServer.status(0, "已是最新版本").toString();
        }
        Json release = Json.obj().put("ver", upgrade[0]).put("downloadurl", server.url(upgrade[1]))
                .put("tips", upgrade[2]).put("times", upgrade[3]).put("attr", Integer.parseInt(upgrade[4]))
                .put("startTm", 0).put("endTm", 0);
        return BackendServer.ok().put("data", release).toString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? ChatServer.parseLong(x[i]) : 0;
            long q = i < y.length ? ChatServer.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
