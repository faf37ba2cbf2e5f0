/*
 * Stand-in for the app's own backend (not part of the app): the hall's and the app shell's
 * requests beyond the hot list (singer categories, random recommendations, the followed singers
 * who are live, singer search, the full singer and user rankings, the start-screen ad and the
 * upgrade config), answered from the store and the seed file's category, openscreen and upgrade
 * tables; and the pictures the store names.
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
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

/**
 * Registered by {@link BackendServer}; shares its store, its URL maker and its online counts.
 */
final class HallRoutes {

    private final Store store;
    private final UnaryOperator<String> url;
    private final ToIntFunction<Store.Singer> online;
    /** category id -> name|pic */
    private final Map<Integer, String[]> categories = new TreeMap<>();
    /** openscreen id -> pic|showtime|jumptype|url|title|startminutes|endminutes (from now) */
    private final Map<Integer, String[]> openScreens = new TreeMap<>();
    /** ver|downloadurl|tips|times|attr, or null when the seed names no release */
    private final String[] upgrade;
    private final long started = System.currentTimeMillis() / 1000;

    HallRoutes(Store store, UnaryOperator<String> url, ToIntFunction<Store.Singer> online) {
        this.store = store;
        this.url = url;
        this.online = online;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(BackendServer.seedFile(), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file", e);
        }
        for (String key : p.stringPropertyNames()) {
            String[] c = p.getProperty(key).split("\\|", -1);
            if (key.startsWith("category.")) {
                categories.put(Integer.parseInt(key.substring("category.".length())), c);
            } else if (key.startsWith("openscreen.")) {
                openScreens.put(Integer.parseInt(key.substring("openscreen.".length())), c);
            }
        }
        String u = p.getProperty("upgrade");
        upgrade = u == null ? null : u.split("\\|", -1);
    }

    void register(BiConsumer<String, Function<BackendServer.Req, String>> put, HttpServer http) {
        // the pictures the store names (/img/...): covers, avatars, banners, the start-screen ad
        http.createContext("/img/", this::picture);
        // C3, C4, C5: categories, recommendations, followed singers who are live, search
        put.accept("/config/getsingercategory", this::categories);
        put.accept("/hall/randomsingerlist", this::randomSingers);
        put.accept("/relation/getmyfocuslive", this::focusLive);
        put.accept("/search/singerlist", this::search);
        // C6: rankings by period
        for (String period : new String[] {"gethourrank", "getdayrank", "get7daysrank", "get30daysrank"}) {
            put.accept("/allsingerrank/" + period, req -> rank(period, true));
            if (!period.equals("gethourrank")) {
                put.accept("/alluserrank/" + period, req -> rank(period, false));
            }
        }
        // A4, A5: start-screen ad, upgrade config
        put.accept("/config/getopenscreen", this::openScreen);
        put.accept("/config/getupgradeconfig", this::upgradeConfig);
    }

    /**
     * /img/NAME: a PNG picture for any image path of the store, filled with a colour of its own
     * (from the path), so that each cover, avatar and banner is told apart.
     */
    private void picture(HttpExchange ex) throws IOException {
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

    private static Json status(int status, String desc) {
        Json j = Json.obj().put("status", status).put("systm", System.currentTimeMillis() / 1000);
        return desc == null ? j : j.put("statusdesc", ChatServer.encode(desc));
    }

    private static Json ok() {
        return status(1, null);
    }

    private Json singerJson(Store.Singer g) {
        Store.User u = store.user(g.uid);
        return Json.obj().put("uid", String.valueOf(g.uid)).put("nickname", ChatServer.encode(u.nickname))
                .put("logo", url.apply(g.logo)).put("pic", url.apply(u.pic)).put("location", g.location)
                .put("onlinecnt", String.valueOf(online.applyAsInt(g))).put("livestatus", String.valueOf(g.livestatus))
                .put("iconlist", "");
    }

    private static <T> List<T> page(List<T> all, BackendServer.Req req) {
        int pageNo = Math.max(1, (int) req.uid("pageno"));
        int pageSize = Math.max(1, (int) req.uid("pagesize"));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** config/getsingercategory: the hall's category tabs (id 1 is the hot page). */
    private String categories(BackendServer.Req req) {
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> c : categories.entrySet()) {
            list.add(Json.obj().put("id", c.getKey()).put("name", c.getValue()[0]).put("pic", url.apply(c.getValue()[1])));
        }
        return ok().put("data", list).toString();
    }

    /** hall/randomsingerlist: singers in a new random order each time, the live ones first. */
    private String randomSingers(BackendServer.Req req) {
        List<Store.Singer> singers = store.singers();
        Collections.shuffle(singers);
        singers.sort((a, b) -> b.livestatus - a.livestatus);
        List<Json> list = new ArrayList<>();
        for (Store.Singer g : page(singers, req)) {
            list.add(singerJson(g));
        }
        return ok().put("data", list).toString();
    }

    /**
     * relation/getmyfocuslive: of the singers userid follows, the live ones page by page; total is
     * the number of singers followed, live or not. A websid that was sent must be userid's.
     */
    private String focusLive(BackendServer.Req req) {
        long uid = req.uid("userid");
        Store.User u = store.user(uid);
        String sid = req.websid();
        if (u == null || u.anonymous || (sid != null && !sid.isEmpty() && !store.checkSession(uid, sid))) {
            return status(7, "登录验证失败").toString();
        }
        List<Store.Singer> live = new ArrayList<>();
        for (Store.Singer g : store.singers()) {
            if (g.livestatus == 1 && store.follows(uid, g.uid)) {
                live.add(g);
            }
        }
        List<Json> list = new ArrayList<>();
        for (Store.Singer g : page(live, req)) {
            list.add(singerJson(g));
        }
        return ok().put("data", Json.obj().put("total", store.focusCount(uid)).put("list", list)).toString();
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
        for (Store.Singer g : page(found, req)) {
            Store.User u = store.user(g.uid);
            list.add(Json.obj().put("uid", String.valueOf(g.uid)).put("nickname", ChatServer.encode(u.nickname))
                    .put("pic", url.apply(u.pic)).put("sex", u.sex)
                    .put("singerlevel", String.valueOf(Store.levelOf(store.singerLevels(), store.singerExp(g.uid))))
                    .put("onlinestatus", String.valueOf(g.livestatus)));
        }
        return ok().put("data", list).toString();
    }

    /**
     * allsingerrank/PERIOD and alluserrank/PERIOD: singers by coins received, or users by coins
     * sent, in this hour, today, the last 7 or the last 30 days.
     */
    private String rank(String period, boolean bySinger) {
        long nowMs = System.currentTimeMillis();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long since = period.equals("gethourrank") ? nowMs - nowMs % 3600000L
                : period.equals("getdayrank") ? today
                : today - (period.equals("get7daysrank") ? 6 : 29) * 86400000L;
        List<Json> list = new ArrayList<>();
        List<long[]> rank = store.rank(since, bySinger);
        for (int i = 0; i < rank.size(); i++) {
            long uid = rank.get(i)[0];
            Store.User u = store.user(uid);
            Store.Singer g = store.singer(uid);
            list.add(Json.obj().put("rank", i + 1).put("uid", uid).put("pic", u == null ? "" : url.apply(u.pic))
                    .put("nickname", u == null ? "" : ChatServer.encode(u.nickname))
                    .put("singerlvl", Store.levelOf(store.singerLevels(), store.singerExp(uid)))
                    .put("richlvl", u == null ? 0 : Store.levelOf(store.richLevels(), u.richExp))
                    .put("onlinestatus", g == null ? 0 : g.livestatus).put("coin", rank.get(i)[1]));
        }
        return ok().put("data", Json.obj().put("ranklist", list)).toString();
    }

    /**
     * config/getopenscreen: the start-screen ad whose window holds now (times in seconds, counted
     * from when the stand-in started), the one with the lowest id; none gives an empty list.
     */
    private String openScreen(BackendServer.Req req) {
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<Integer, String[]> e : openScreens.entrySet()) {
            String[] c = e.getValue();
            long start = started + Long.parseLong(c[5]) * 60;
            long end = started + Long.parseLong(c[6]) * 60;
            if (start <= now && now <= end) {
                return ok().put("data", Json.obj().put("id", e.getKey()).put("pic", ChatServer.encode(url.apply(c[0])))
                        .put("showtime", Integer.parseInt(c[1])).put("jumptype", Integer.parseInt(c[2]))
                        .put("url", ChatServer.encode(url.apply(c[3]))).put("title", ChatServer.encode(c[4]))
                        .put("starttm", start).put("endtm", end)).toString();
            }
        }
        return ok().put("data", new ArrayList<Json>()).toString();
    }

    /**
     * config/getupgradeconfig with the app's version: the seeded release when it is newer than that
     * version (compared part by part, a missing part as 0), else status 0.
     */
    private String upgradeConfig(BackendServer.Req req) {
        if (upgrade == null || compareVersions(upgrade[0], req.param("version")) <= 0) {
            return status(0, "已是最新版本").toString();
        }
        return ok().put("data", Json.obj().put("ver", upgrade[0]).put("downloadurl", url.apply(upgrade[1]))
                .put("tips", upgrade[2]).put("times", upgrade[3]).put("attr", Integer.parseInt(upgrade[4]))
                .put("startTm", 0).put("endTm", 0)).toString();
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
