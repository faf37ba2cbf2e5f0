/*
 * Stand-in for the app's own backend (not part of the app): the anchor's side of a broadcast —
 * going live and stopping with its summary, PK between anchors, face stickers, pasters, the
 * accompaniment catalogue with its files, viewers' song requests and the anchor's answers, and the
 * records of past broadcasts with the anchor center's totals. Registered by BackendServer.
 */
package cn.zenrevik.stub.backend;

import static cn.zenrevik.stub.backend.BackendServer.now;
import static cn.zenrevik.stub.backend.BackendServer.ok;
import static cn.zenrevik.stub.backend.BackendServer.status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Routes of the anchor's jobs, answered from the shared store and the state kept here: the
 * broadcasts running (start time and fans then), PK matches and invitations, the paster of each
 * anchor. Replies are the main host's JSON ({@code {"status":1,...}}) unless a route says
 * otherwise.
 */
final class LiveRoutes {

    /** A broadcast that runs: when it started and how many fans the anchor had then. */
    private static final class Broadcast {
        long start;
        int fansAtStart;
    }

    /** An ended broadcast, for the anchor's play-time records. */
    private static final class Record {
        long singer;
        long start;
        long end;
        long income;
        int fans;
        int audience;
    }

    private final Store store;
    private final ChatServer chat;
    private final Function<String, String> url;
    private final Map<Long, Broadcast> broadcasts = new HashMap<>();
    private final List<Record> records = new ArrayList<>();

    /** PK settings of an anchor: whether he takes PKs, from friends only, and the fight length. */
    private static final class PkSetting {
        int fight = 1;
        int onlyfriendsfight = 0;
        int fighttm = 180;
    }

    /** An accompaniment of the catalogue; its two files are generated from the id (no real music). */
    private static final class Song {
        final String id;
        final String name;
        final String artist;
        final int seconds;

        Song(String id, String name, String artist, int seconds) {
            this.id = id;
            this.name = name;
            this.artist = artist;
            this.seconds = seconds;
        }
    }

    /** A viewer's request for a song of the catalogue: status 1 waiting, 2 agreed, 3 refused. */
    private static final class SongRequest {
        long id;
        long singer;
        long fan;
        Song song;
        int status = 1;
        long time;
    }

    /** A paster (chartlet) of the catalogue. */
    private static final class Paster {
        final int id;
        final String group;
        final String name;
        final int type;

        Paster(int id, String group, String name, int type) {
            this.id = id;
            this.group = group;
            this.name = name;
            this.type = type;
        }
    }

    /** The paster an anchor shows: its id, text and position (percent of the screen). */
    private static final class ShownPaster {
        int cid;
        String content;
        int pointx;
        int pointy;
    }

    /** A face sticker of the catalogue: id, name and type (0 a face item). */
    private static final String[][] STICKERS = {{"1", "Bunny ears", "0"}, {"2", "Glasses", "0"}, {"3", "Crown", "0"}};

    private final List<Song> songs = new ArrayList<>();
    private final List<Paster> pasters = new ArrayList<>();
    private final Map<Long, PkSetting> pkSettings = new HashMap<>();
    private final List<Long> matching = new ArrayList<>();
    /** Open invitations: invitee uid to inviter uid. */
    private final Map<Long, Long> invitations = new HashMap<>();
    /** The store's PKs (the seeded ones too), where those the anchors start go. */
    private final Map<Long, Store.Fight> fights;
    private final Map<Long, ShownPaster> shown = new HashMap<>();
    private final List<SongRequest> requests = new ArrayList<>();

    LiveRoutes(Store store, ChatServer chat, Function<String, String> url) {
        this.store = store;
        this.chat = chat;
        this.url = url;
        this.fights = store.fights;
        songs.add(new Song("7001", "Moon River", "Aria", 164));
        songs.add(new Song("7002", "Blue Skies", "Bo", 141));
        songs.add(new Song("7003", "Night Train", "Cici", 203));
        pasters.add(new Paster(1, "Hearts", "Big heart", 0));
        pasters.add(new Paster(2, "Hearts", "Heart rain", 0));
        pasters.add(new Paster(3, "Words", "Speech bubble", 1));
    }

    /** Hands each route (path, answer) to the server. */
    void register(BiConsumer<String, Function<BackendServer.Req, String>> routes) {
        // the live sig (push URL for the anchor himself), stopping with the summary
        routes.accept("/room/getlivesig", this::liveSig);
        routes.accept("/room/stoplive", this::stopLive);
        // the anchor's play-time records by month, and his anchor center's today, ten-day and month figures
        routes.accept("/singer/getliverecordlist", this::recordList);
        routes.accept("/singer/getliverecordsummary", this::recordSummary);
        // accompaniments, their file URLs and the files themselves
        routes.accept("/singersong/getksonglist", this::songList);
        routes.accept("/singersong/searchsong", this::searchSong);
        routes.accept("/singersong/getaccompurl", req -> songFileUrl(req, "accomp"));
        routes.accept("/singersong/getoriginalurl", req -> songFileUrl(req, "original"));
        routes.accept("//bd/search/getSongUrlByMid", this::songUrlByMid);
        for (Song song : songs) {
            routes.accept("/song/" + song.id + "/accomp.mp3", req -> songFile(song, "accomp"));
            routes.accept("/song/" + song.id + "/original.mp3", req -> songFile(song, "original"));
        }
        // viewers' song requests (made from the room's request page, which the app has no
        // screen for: the stand-in's own route) and the anchor's answers (proxy command opsong)
        routes.accept("/stub/selectsong", this::requestSong);
        routes.accept("/proxy.p", this::proxyCommand);
        // PK between anchors
        routes.accept("/pk/getpkset", this::pkSettings);
        routes.accept("/pk/setpkflag", this::setPkFlag);
        routes.accept("/pk/singerfightautomatch", this::autoMatch);
        routes.accept("/pk/cancelsingerfightautomatch", this::cancelMatch);
        routes.accept("/pk/getmypkfriends", this::pkFriends);
        routes.accept("/pk/singerfightinvite", this::invite);
        routes.accept("/pk/singerfightopinvitation", this::replyInvitation);
        routes.accept("/pk/singerfightretire", req -> endFight(req, "retire"));
        routes.accept("/pk/defeat", req -> endFight(req, "defeat"));
        // the two anchors' video link: its key, and who is in its channel (asked by the RTC stand-in)
        routes.accept("/pk/getpkmicconnkey", this::micConnKey);
        routes.accept("/stub/rtcchannel", this::rtcChannel);
        // face stickers and their bundles
        routes.accept("/pk/getstickerlist", this::stickerList);
        for (String[] st : STICKERS) {
            for (String env : new String[] {"/qingyun", "/qingmo"}) {
                routes.accept(env + "/stickers/" + st[0] + ".bundle", req -> "FUBUNDLE sticker " + st[0] + " " + st[1]
                        + "\n");
            }
        }
        // pasters
        routes.accept("/config/chartletlist", this::pasterList);
        routes.accept("/singer/setchartlet", this::setPaster);
        routes.accept("/singer/cancelchartlet", this::cancelPaster);
        routes.accept("/singer/getchartlet", this::getPaster);
    }

    // ---- going live and stopping

    /**
     * room/getlivesig: for the anchor asking for his own room (op "publish") the push URL of his
     * stream, which puts him live; for anyone else the play URL of a live singer.
     */
    private String liveSig(BackendServer.Req req) {
        Store.Singer g = store.singer(req.uid("singeruid"));
        if (g == null) {
            return status(4001, "主播不存在").toString();
        }
        if (req.uid("userid") == g.uid && "publish".equals(req.param("op"))) {
            synchronized (broadcasts) {
                if (g.livestatus != 1 || !broadcasts.containsKey(g.uid)) {
                    Broadcast b = new Broadcast();
                    b.start = System.currentTimeMillis();
                    b.fansAtStart = store.fansCount(g.uid);
                    broadcasts.put(g.uid, b);
                }
            }
            store.setLive(g.uid, true);
            String push = url.apply("/push/" + g.uid).replaceFirst("^http", "rtmp") + "?sig=" + store.joinSig(
                    String.valueOf(g.uid), String.valueOf(g.uid));
            return ok().put("data", Json.obj().put("liveurl", push)).toString();
        }
        if (g.livestatus != 1) {
            return status(4003, "主播未开播").toString();
        }
        return ok().put("data", Json.obj().put("liveurl", url.apply("/live/" + g.uid + ".flv"))).toString();
    }

    /**
     * room/stoplive: the singer's broadcast ends; the summary counts what happened since it
     * started: coins received in gifts, fans gained, the room's online count at the end and the
     * seconds live.
     */
    private String stopLive(BackendServer.Req req) {
        long uid = req.uid("singeruid");
        Store.Singer g = store.singer(uid);
        if (g == null || req.uid("userid") != uid) {
            return status(2, "参数错误").toString();
        }
        Broadcast b;
        synchronized (broadcasts) {
            b = broadcasts.remove(uid);
        }
        if (g.livestatus != 1 || b == null) {
            return status(4003, "主播未开播").toString();
        }
        store.setLive(uid, false);
        long income = 0;
        for (long[] row : store.rank(b.start, true)) {
            if (row[0] == uid) {
                income = row[1];
            }
        }
        Json data = Json.obj().put("systm", now()).put("income", income)
                .put("fanscnt", Math.max(0, store.fansCount(uid) - b.fansAtStart))
                .put("onlinecnt", chat.count(String.valueOf(uid)))
                .put("livetm", (System.currentTimeMillis() - b.start) / 1000);
        Record r = new Record();
        r.singer = uid;
        r.start = b.start / 1000;
        r.end = now();
        r.income = income;
        r.fans = Math.max(0, store.fansCount(uid) - b.fansAtStart);
        r.audience = chat.count(String.valueOf(uid));
        synchronized (records) {
            records.add(r);
        }
        return ok().put("data", data).toString();
    }

    /**
     * singer/getliverecordlist: the broadcasts of userid (with his session) in the month tm
     * ("yyyy-MM", this month when absent) or the months start to end ("yyyy-MM-yyyy-MM"), grouped
     * by day, newest first; each group is the JSON text of its records, as the app reads them.
     */
    private String recordList(BackendServer.Req req) {
        long uid = req.uid("userid");
        if (store.singer(uid) == null || !store.checkSession(uid, req.websid())) {
            return status(7, "登录验证失败").toString();
        }
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        String tm = req.param("tm");
        String first;
        String last;
        if (tm == null || tm.isEmpty()) {
            first = last = java.time.YearMonth.now(zone).toString();
        } else if (tm.matches("\\d{4}-\\d{2}")) {
            first = last = tm;
        } else if (tm.matches("\\d{4}-\\d{2}-\\d{4}-\\d{2}")) {
            first = tm.substring(0, 7);
            last = tm.substring(8);
        } else {
            return status(2, "参数错误").toString();
        }
        Map<String, List<Json>> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        synchronized (records) {
            for (int i = records.size() - 1; i >= 0; i--) {
                Record r = records.get(i);
                java.time.LocalDate day = java.time.Instant.ofEpochSecond(r.start).atZone(zone).toLocalDate();
                String month = day.toString().substring(0, 7);
                if (r.singer == uid && month.compareTo(first) >= 0 && month.compareTo(last) <= 0) {
                    days.computeIfAbsent(day.toString(), k -> new ArrayList<>()).add(Json.obj()
                            .put("starttm", String.valueOf(r.start)).put("endtm", String.valueOf(r.end))
                            .put("income", r.income).put("fans", r.fans).put("audience", r.audience));
                }
            }
        }
        Json data = Json.obj();
        for (Map.Entry<String, List<Json>> e : days.entrySet()) {
            data.put(e.getKey(), Json.value(e.getValue()));
        }
        return ok().put("data", data).toString();
    }

    /**
     * singer/getliverecordsummary: for userid (with his session) today, this ten-day period (the
     * 1st to 10th, 11th to 20th, 21st to the end) and this month: the seconds live and the days he
     * went live, from his broadcasts (the running one too), and the coins received in gifts; for
     * today also the fans gained and the audience his broadcasts had.
     */
    private String recordSummary(BackendServer.Req req) {
        long uid = req.uid("userid");
        if (store.singer(uid) == null || !store.checkSession(uid, req.websid())) {
            return status(7, "登录验证失败").toString();
        }
        List<Record> mine = new ArrayList<>();
        synchronized (records) {
            for (Record r : records) {
                if (r.singer == uid) {
                    mine.add(r);
                }
            }
        }
        Broadcast b;
        synchronized (broadcasts) {
            b = broadcasts.get(uid);
        }
        if (b != null) {
            Record r = new Record();
            r.start = b.start / 1000;
            r.end = now();
            r.fans = Math.max(0, store.fansCount(uid) - b.fansAtStart);
            r.audience = chat.count(String.valueOf(uid));
            mine.add(r);
        }
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate today = java.time.LocalDate.now(zone);
        java.time.LocalDate[] from = {today, today.withDayOfMonth(Math.min(21, (today.getDayOfMonth() - 1) / 10 * 10 + 1)),
                today.withDayOfMonth(1)};
        String[] names = {"today", "xun", "month"};
        Json data = Json.obj();
        for (int i = 0; i < from.length; i++) {
            long since = from[i].atStartOfDay(zone).toEpochSecond();
            long seconds = 0;
            long fans = 0;
            long audience = 0;
            java.util.Set<java.time.LocalDate> days = new java.util.HashSet<>();
            for (Record r : mine) {
                if (r.end > since) {
                    seconds += r.end - Math.max(r.start, since);
                    days.add(java.time.Instant.ofEpochSecond(Math.max(r.start, since)).atZone(zone).toLocalDate());
                    fans += r.fans;
                    audience += r.audience;
                }
            }
            long income = 0;
            for (long[] row : store.rank(since * 1000, true)) {
                if (row[0] == uid) {
                    income = row[1];
                }
            }
            data.put(names[i] + "totaltm", seconds).put(names[i] + "effectdays", days.size()).put(names[i] + "income", income);
            if (i == 0) {
                data.put("todayfans", fans).put("todayaudience", audience);
            }
        }
        return ok().put("data", data).toString();
    }

    // ---- accompaniments

    private Song song(String id) {
        for (Song song : songs) {
            if (song.id.equals(id)) {
                return song;
            }
        }
        return null;
    }

    /** singersong/getksonglist: the catalogue page by page (pageno from 1). */
    private String songList(BackendServer.Req req) {
        int pageNo = Math.max(1, (int) req.uid("pageno"));
        int pageSize = Math.max(1, (int) req.uid("pagesize"));
        List<Json> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < songs.size() && i < pageNo * pageSize; i++) {
            Song song = songs.get(i);
            list.add(Json.obj().put("id", song.id).put("name", ChatServer.encode(song.name))
                    .put("artist", ChatServer.encode(song.artist)).put("duration", song.seconds));
        }
        return ok().put("data", Json.obj().put("musiclist", list).put("total", songs.size())).toString();
    }

    /** singersong/searchsong: the page (pageno from 1) of the songs whose name holds songname, case aside. */
    private String searchSong(BackendServer.Req req) {
        String word = req.param("songname") == null ? "" : req.param("songname").trim().toLowerCase();
        List<Json> found = new ArrayList<>();
        for (Song song : songs) {
            if (!word.isEmpty() && song.name.toLowerCase().contains(word)) {
                found.add(Json.obj().put("id", song.id).put("name", ChatServer.encode(song.name))
                        .put("artist", ChatServer.encode(song.artist)).put("duration", song.seconds));
            }
        }
        return ok().put("data", Json.obj().put("musiclist", req.page(found)).put("total", found.size())).toString();
    }

    /** singersong/getaccompurl and getoriginalurl: the URL of a song's file, by songid. */
    private String songFileUrl(BackendServer.Req req, String kind) {
        Song song = song(req.param("songid"));
        if (song == null) {
            return status(2, "歌曲不存在").toString();
        }
        return ok().put("data", Json.obj().put("url", url.apply("/song/" + song.id + "/" + kind + ".mp3"))).toString();
    }

    /** bd/search/getSongUrlByMid: the original's URL by mid, with status 200 as that host answers. */
    private String songUrlByMid(BackendServer.Req req) {
        Song song = song(req.param("mid"));
        if (song == null) {
            return Json.obj().put("status", 404).put("msg", "not found").toString();
        }
        return Json.obj().put("status", 200)
                .put("data", Json.obj().put("url", url.apply("/song/" + song.id + "/original.mp3"))).toString();
    }

    /**
     * A song's file: an ID3 header naming it, then one line per second of the song, so that the
     * size follows the length (no real audio).
     */
    private static String songFile(Song song, String kind) {
        StringBuilder b = new StringBuilder("ID3 ").append(kind).append(' ').append(song.id).append(' ')
                .append(song.name).append('\n');
        for (int i = 0; i < song.seconds; i++) {
            b.append(String.format("%04d %s %s -------------------------------------------\n", i, kind, song.id));
        }
        return b.toString();
    }

    /**
     * stub/selectsong: the viewer uid asks the live singer singeruid for the song songid; the
     * singer's room hears notifyselectedsong with the request waiting. The request's id in data.
     */
    private String requestSong(BackendServer.Req req) {
        Store.User fan = store.user(req.uid("uid"));
        Store.Singer g = store.singer(req.uid("singeruid"));
        Song song = song(req.param("songid"));
        if (fan == null || fan.anonymous) {
            return status(7, "请先登录").toString();
        }
        if (g == null || g.livestatus != 1) {
            return status(4003, "主播未开播").toString();
        }
        if (song == null) {
            return status(2, "歌曲不存在").toString();
        }
        SongRequest r = new SongRequest();
        synchronized (requests) {
            r.id = requests.size() + 1;
            r.singer = g.uid;
            r.fan = fan.uid;
            r.song = song;
            r.time = now();
            requests.add(r);
        }
        notifySongRequest(r);
        return ok().put("data", Json.obj().put("id", r.id)).toString();
    }

    /** proxy.p: the proxy host's commands, by cmd; opsong is the anchor's answer to a request. */
    private String proxyCommand(BackendServer.Req req) {
        if ("opsong".equals(req.param("cmd"))) {
            return answerSongRequest(req);
        }
        return null;
    }

    /**
     * opsong: the singer uid (session sid) answers his request id: op 1 agrees, 2 refuses; only a
     * waiting request can be answered. The room hears the new status.
     */
    private String answerSongRequest(BackendServer.Req req) {
        long uid = req.uid("uid");
        if (!store.checkSession(uid, req.param("sid"))) {
            return status(7, "登录验证失败").toString();
        }
        long op = req.uid("op");
        if (op != 1 && op != 2) {
            return status(2, "参数错误").toString();
        }
        SongRequest r = null;
        synchronized (requests) {
            for (SongRequest each : requests) {
                if (each.id == req.uid("id") && each.singer == uid) {
                    r = each;
                }
            }
            if (r == null) {
                return status(2, "点歌不存在").toString();
            }
            if (r.status != 1) {
                return status(3, "已处理过该点歌").toString();
            }
            r.status = op == 1 ? 2 : 3;
        }
        notifySongRequest(r);
        return ok().toString();
    }

    private void notifySongRequest(SongRequest r) {
        Store.User fan = store.user(r.fan);
        chat.command(String.valueOf(r.singer), "notifyselectedsong",
                "song<id|songresid|singer|songname|fansuid|fansname|status|onlinestatus|pic|tm>{\n" + r.id + "|"
                        + r.song.id + "|" + ChatServer.encode(r.song.artist) + "|" + ChatServer.encode(r.song.name)
                        + "|" + fan.uid + "|" + ChatServer.encode(fan.nickname) + "|" + r.status + "|0|"
                        + ChatServer.encode(url.apply(fan.pic)) + "|" + r.time + "\n}\n", fan);
    }

    // ---- PK

    private PkSetting setting(long uid) {
        synchronized (pkSettings) {
            return pkSettings.computeIfAbsent(uid, k -> new PkSetting());
        }
    }

    /** The anchor of the request, live and with a session when one is sent, or null. */
    private Store.Singer liveAnchor(BackendServer.Req req) {
        Store.Singer g = store.singer(req.uid("userid"));
        String sid = req.websid();
        if (g == null || g.livestatus != 1 || (sid != null && !sid.isEmpty() && !store.checkSession(g.uid, sid))) {
            return null;
        }
        return g;
    }

    private boolean inFight(long uid) {
        return store.fight(uid) != null;
    }

    /** pk/getpkset: the anchor's PK settings. */
    private String pkSettings(BackendServer.Req req) {
        if (store.singer(req.uid("userid")) == null) {
            return status(7, "登录验证失败").toString();
        }
        PkSetting s = setting(req.uid("userid"));
        return ok().put("data", Json.obj().put("fight", s.fight).put("onlyfriendsfight", s.onlyfriendsfight)
                .put("fighttm", s.fighttm)).toString();
    }

    /** pk/setpkflag (POST): sets whichever of fight, onlyfriendsfight and fighttm is given. */
    private String setPkFlag(BackendServer.Req req) {
        if (store.singer(req.uid("userid")) == null) {
            return status(7, "登录验证失败").toString();
        }
        PkSetting s = setting(req.uid("userid"));
        synchronized (pkSettings) {
            if (req.param("fight") != null) {
                s.fight = (int) req.uid("fight") == 1 ? 1 : 0;
            }
            if (req.param("onlyfriendsfight") != null) {
                s.onlyfriendsfight = (int) req.uid("onlyfriendsfight") == 1 ? 1 : 0;
            }
            if (req.param("fighttm") != null) {
                long tm = req.uid("fighttm");
                if (tm < 60 || tm > 600) {
                    return status(2, "PK时长无效").toString();
                }
                s.fighttm = (int) tm;
            }
        }
        return ok().toString();
    }

    /**
     * pk/singerfightautomatch: a live anchor who takes PKs waits for a match; when another one
     * already waits, the two fight at once and both rooms hear notifysingerfightstart.
     */
    private String autoMatch(BackendServer.Req req) {
        Store.Singer g = liveAnchor(req);
        if (g == null) {
            return status(4003, "主播未开播").toString();
        }
        if (setting(g.uid).fight != 1) {
            return status(4101, "未开启PK").toString();
        }
        if (inFight(g.uid)) {
            return status(4102, "正在PK中").toString();
        }
        Long other = null;
        synchronized (matching) {
            matching.remove(g.uid);
            for (Long m : matching) {
                Store.Singer o = store.singer(m);
                if (o != null && o.livestatus == 1) {
                    other = m;
                    break;
                }
            }
            if (other == null) {
                matching.add(g.uid);
            } else {
                matching.remove(other);
            }
        }
        if (other != null) {
            startFight(other, g.uid, (int) Math.max(60, req.uid("fighttm")), 1);
        }
        return ok().toString();
    }

    /** pk/cancelsingerfightautomatch: stops waiting; not waiting is an error. */
    private String cancelMatch(BackendServer.Req req) {
        long uid = req.uid("userid");
        synchronized (matching) {
            if (!matching.remove(uid)) {
                return status(4103, "未在匹配中").toString();
            }
        }
        return ok().toString();
    }

    /** pk/getmypkfriends: the other anchors that the anchor follows, live ones first. */
    private String pkFriends(BackendServer.Req req) {
        long uid = req.uid("userid");
        if (store.singer(uid) == null) {
            return status(7, "登录验证失败").toString();
        }
        List<Json> list = new ArrayList<>();
        for (int live = 1; live >= 0; live--) {
            for (Store.Singer g : store.singers()) {
                if (g.uid != uid && g.livestatus == live && store.follows(uid, g.uid)) {
                    Store.User u = store.user(g.uid);
                    list.add(Json.obj().put("uid", g.uid).put("nickname", ChatServer.encode(u.nickname))
                            .put("sex", u.sex).put("pic", ChatServer.encode(url.apply(u.pic)))
                            .put("singerlevel", Store.levelOf(store.singerLevels(), store.singerExp(g.uid)))
                            .put("richlevel", Store.levelOf(store.richLevels(), u.richExp))
                            .put("ispk", inFight(g.uid) ? 1 : 0).put("fanscnt", store.fansCount(g.uid)));
                }
            }
        }
        return ok().put("data", list).toString();
    }

    /**
     * pk/singerfightinvite: invites the live anchor tid, who must take PKs (from friends only: the
     * invitee must follow the inviter); tid's room hears notifysingerfightinvite, the inviter also
     * in its enemy block (as the invitee's console reads it).
     */
    private String invite(BackendServer.Req req) {
        Store.Singer g = liveAnchor(req);
        Store.Singer t = store.singer(req.uid("tid"));
        if (g == null) {
            return status(4003, "主播未开播").toString();
        }
        if (t == null || t.livestatus != 1) {
            return status(4104, "对方未开播").toString();
        }
        PkSetting ts = setting(t.uid);
        if (ts.fight != 1 || (ts.onlyfriendsfight == 1 && !store.follows(t.uid, g.uid))) {
            return status(4105, "对方未开启PK").toString();
        }
        if (inFight(g.uid) || inFight(t.uid)) {
            return status(4102, "正在PK中").toString();
        }
        synchronized (invitations) {
            invitations.put(t.uid, g.uid);
        }
        Store.User u = store.user(g.uid);
        chat.command(String.valueOf(t.uid), "notifysingerfightinvite", "tid=" + g.uid + "\nnickname="
                + ChatServer.encode(ChatServer.encode(u.nickname)) + "\npic=" + url.apply(u.pic) + "\nfighttm="
                + Math.max(60, req.uid("fighttm")) + "\nisauto=" + req.uid("isauto") + "\nstatus=0\n"
                + "enemy<tid|nickname|pic|isauto>{\n" + g.uid + "|" + ChatServer.encode(ChatServer.encode(u.nickname))
                + "|" + url.apply(u.pic) + "|" + req.uid("isauto") + "\n}\n", null);
        return ok().toString();
    }

    /** pk/singerfightopinvitation: the invitee answers fid's invitation: type 1 accepts (the PK starts), 0 refuses. */
    private String replyInvitation(BackendServer.Req req) {
        long uid = req.uid("userid");
        long fid = req.uid("fid");
        synchronized (invitations) {
            Long inviter = invitations.get(uid);
            if (inviter == null || inviter != fid) {
                return status(4106, "邀请已失效").toString();
            }
            invitations.remove(uid);
        }
        if (req.uid("type") == 1) {
            startFight(fid, uid, setting(fid).fighttm, (int) req.uid("isauto"));
        }
        return ok().toString();
    }

    private void startFight(long a, long b, int seconds, int isauto) {
        Store.Fight f = new Store.Fight();
        f.a = a;
        f.b = b;
        // the fight begins after the rooms' 5 s countdown
        f.start = System.currentTimeMillis() + 5000;
        f.seconds = seconds;
        synchronized (fights) {
            fights.put(a, f);
            fights.put(b, f);
        }
        for (long[] pair : new long[][] {{a, b}, {b, a}}) {
            Store.User enemy = store.user(pair[1]);
            String room = String.valueOf(pair[0]);
            String block = "enemy<id|nickname|pic>{\n" + pair[1] + "|" + ChatServer.encode(ChatServer.encode(enemy.nickname))
                    + "|" + url.apply(enemy.pic) + "\n}\n";
            chat.command(room, "notifysingerfightstart", "fightid=" + f.start + "\nstreamid=" + f.a + "\nfighttm="
                    + seconds + "\nisauto=" + isauto + "\n" + block, null);
            // then, unless it ended meanwhile, the room hears it begin (step 2): the PK bar shows
            CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> {
                if (store.fight(pair[0]) == f) {
                    chat.command(room, "notifysingerfightstep", "step=2\nfighttm=" + seconds + "\nendtm="
                            + (f.start / 1000 + seconds) + "\n" + block, null);
                }
            });
        }
    }

    /**
     * pk/getpkmicconnkey: the key with which the anchor (with his session) joins his PK's video
     * link, whose channel streamId is the stream of the fight's first anchor (the inviter).
     */
    private String micConnKey(BackendServer.Req req) {
        Store.Singer g = liveAnchor(req);
        Store.Fight f;
        synchronized (fights) {
            f = g == null ? null : fights.get(g.uid);
        }
        if (f == null || !String.valueOf(f.a).equals(req.param("streamId"))) {
            return status(4107, "不在PK中").toString();
        }
        return ok().put("key", store.joinSig(String.valueOf(g.uid), String.valueOf(f.a))).toString();
    }

    /**
     * stub/rtcchannel: for the RTC stand-in, the users in the video link channel that uid joined
     * with key: the two anchors of the PK whose channel it is, while the PK runs.
     */
    private String rtcChannel(BackendServer.Req req) {
        String channel = req.param("channel");
        if (!store.checkJoinSig(req.param("key"), req.param("uid"), channel)) {
            return status(7, "登录验证失败").toString();
        }
        Store.Fight f;
        synchronized (fights) {
            f = fights.get(ChatServer.parseLong(channel));
        }
        List<Long> users = new ArrayList<>();
        if (f != null && String.valueOf(f.a).equals(channel)) {
            users.add(f.a);
            users.add(f.b);
        }
        return ok().put("data", users).toString();
    }

    /**
     * pk/singerfightretire and pk/defeat: the anchor's PK ends; both rooms hear notifyghtretire,
     * after notifysingerfightko with their result when the anchor gave up (defeat).
     */
    private String endFight(BackendServer.Req req, String how) {
        long uid = req.uid("userid");
        Store.Fight f;
        synchronized (fights) {
            f = fights.get(uid);
            if (f == null) {
                return status(4107, "不在PK中").toString();
            }
            fights.remove(f.a);
            fights.remove(f.b);
        }
        long winner = "defeat".equals(how) ? (uid == f.a ? f.b : f.a) : 0;
        for (long room : new long[] {f.a, f.b}) {
            if (winner != 0) {
                chat.command(String.valueOf(room), "notifysingerfightko", "by=" + uid + "\nwinflag="
                        + (room == winner ? 1 : 0) + "\nendtm=" + now() + "\n", null);
            }
            chat.command(String.valueOf(room), "notifyghtretire", "by=" + uid + "\nhow=" + how + "\nwinner="
                    + winner + "\n", null);
        }
        return ok().toString();
    }

    // ---- stickers and pasters

    /** pk/getstickerlist: the face stickers ("status":"true", as the app reads it). */
    private String stickerList(BackendServer.Req req) {
        List<Json> list = new ArrayList<>();
        for (String[] st : STICKERS) {
            list.add(Json.obj().put("id", Integer.parseInt(st[0])).put("stickername", ChatServer.encode(st[1]))
                    .put("type", Integer.parseInt(st[2])));
        }
        return Json.obj().put("status", "true").put("data", list).toString();
    }

    /** config/chartletlist: the pasters in groups. */
    private String pasterList(BackendServer.Req req) {
        Map<String, List<Json>> groups = new java.util.LinkedHashMap<>();
        for (Paster p : pasters) {
            groups.computeIfAbsent(p.group, k -> new ArrayList<>()).add(Json.obj().put("id", p.id).put("name", p.name)
                    .put("type", p.type).put("color", "#ffffff").put("size", 14).put("width", 120).put("lengthx", 160)
                    .put("lengthy", 80).put("space", 4).put("font", ""));
        }
        List<Json> data = new ArrayList<>();
        for (Map.Entry<String, List<Json>> e : groups.entrySet()) {
            data.add(Json.obj().put("name", e.getKey()).put("list", e.getValue()));
        }
        return ok().put("data", data).toString();
    }

    /** singer/setchartlet (POST): the anchor shows paster cid with its text at pointx, pointy. */
    private String setPaster(BackendServer.Req req) {
        long uid = req.uid("userid");
        if (store.singer(uid) == null || !store.checkSession(uid, req.websid())) {
            return status(7, "登录验证失败").toString();
        }
        int cid = (int) req.uid("cid");
        boolean known = false;
        for (Paster p : pasters) {
            known |= p.id == cid;
        }
        if (!known) {
            return status(2, "贴图不存在").toString();
        }
        ShownPaster s = new ShownPaster();
        s.cid = cid;
        s.content = req.param("content") == null ? "" : req.param("content");
        s.pointx = (int) Math.round(parseDouble(req.param("pointx")));
        s.pointy = (int) Math.round(parseDouble(req.param("pointy")));
        synchronized (shown) {
            shown.put(uid, s);
        }
        return ok().toString();
    }

    /** singer/cancelchartlet: the anchor's paster goes. */
    private String cancelPaster(BackendServer.Req req) {
        synchronized (shown) {
            if (shown.remove(req.uid("userid")) == null) {
                return status(2, "没有贴图").toString();
            }
        }
        return ok().toString();
    }

    /** singer/getchartlet: the paster the singer shows (no data when none). */
    private String getPaster(BackendServer.Req req) {
        ShownPaster s;
        synchronized (shown) {
            s = shown.get(req.uid("singeruid"));
        }
        if (s == null) {
            return ok().toString();
        }
        return ok().put("data", Json.obj().put("cid", s.cid).put("content", s.content).put("pointx", s.pointx)
                .put("pointy", s.pointy)).toString();
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
