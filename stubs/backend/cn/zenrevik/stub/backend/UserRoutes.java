/*
 * Stand-in for the app's own backend (not part of the app): the user centre's requests (profile
 * editing, user pages and cards, follow and fan lists, bills, exchange and its record, cars, feedback,
 * live-start reminders, share packets, the refusal of strangers' private messages, the online
 * switch), answered from the store.
 */
package cn.zenrevik.stub.backend;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Registered by {@link BackendServer}; shares its store and its URL maker. Its own state: the
 * profile fields that the store's users do not hold (birthday, height, weight, area, signature),
 * and, from the seed file's car, usercar and area tables, the mall's cars, the cars each user owns
 * and the provinces with their cities.
 */
final class UserRoutes {

    /** The profile fields of a user beyond the store's (empty until he edits them). */
    static final class Profile {
        String birthday = "";
        String height = "0";
        String weight = "0";
        String province = "";
        String city = "";
        String signature = "";
        /** 1 while he takes private messages only from those he follows (拒收陌生人私信). */
        String chatFlag = "0";
    }

    /** A piece of feedback: who sent it (0 for a guest), the contact he left and the text. */
    static final class Advice {
        long uid;
        String contact;
        String content;
    }

    /** A share red packet waiting for its user: the coins in it, and whether he opened it. */
    static final class SharePacket {
        String id;
        long uid;
        long coins;
        boolean opened;
    }

    /** A car a user owns: until when (seconds), and whether it is the one he rides in. */
    static final class OwnedCar {
        long uid;
        int gid;
        long endtm;
        boolean inUse;
    }

    private final Store store;
    private final Function<String, String> url;
    private final Map<Long, Profile> profiles = new HashMap<>();
    private final List<Advice> advice = new ArrayList<>();
    /** "uid|anchoruid" of the followed anchors whose live-start reminders a user turned off */
    private final java.util.Set<String> remindsOff = new java.util.HashSet<>();
    /** gid -> name */
    private final Map<Integer, String> cars = new TreeMap<>();
    private final List<OwnedCar> owned = new ArrayList<>();
    private final Map<String, SharePacket> packets = new LinkedHashMap<>();
    /** province -> its cities, comma-separated */
    private final Map<String, String> areas = new LinkedHashMap<>();

    UserRoutes(Store store, Function<String, String> url) {
        this.store = store;
        this.url = url;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(BackendServer.seedFile(), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file", e);
        }
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<Integer, String[]> row : rows(p, "car.").entrySet()) {
            cars.put(row.getKey(), row.getValue()[0]);
        }
        for (String[] c : rows(p, "usercar.").values()) {
            OwnedCar car = new OwnedCar();
            car.uid = Long.parseLong(c[0]);
            car.gid = Integer.parseInt(c[1]);
            car.endtm = now + Long.parseLong(c[2]) * 86400L;
            car.inUse = "1".equals(c[3]);
            owned.add(car);
        }
        for (Map.Entry<Integer, String[]> row : rows(p, "sharepacket.").entrySet()) {
            SharePacket k = new SharePacket();
            k.id = String.valueOf(row.getKey());
            k.uid = Long.parseLong(row.getValue()[0]);
            k.coins = Long.parseLong(row.getValue()[1]);
            packets.put(k.id, k);
        }
        for (String[] c : rows(p, "area.").values()) {
            areas.put(c[0], c[1]);
        }
    }

    /** The rows of one seed table, by key suffix in numeric order, columns split at '|'. */
    private static Map<Integer, String[]> rows(Properties p, String prefix) {
        Map<Integer, String[]> rows = new TreeMap<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                rows.put(Integer.parseInt(key.substring(prefix.length())), p.getProperty(key).trim().split("\\s*\\|\\s*", -1));
            }
        }
        return rows;
    }

    /**
     * Puts each path with its answer into the server's routes; earlier gives the answer already
     * registered for a path that this class shares (relation/liveset).
     */
    void addTo(BiConsumer<String, Function<BackendServer.Req, String>> routes,
            Function<String, Function<BackendServer.Req, String>> earlier) {
        // profile editing
        routes.accept("/user/modifyinfo", this::modifyInfo);
        routes.accept("/user/getuserinfo", this::userInfo);
        routes.accept("/rank/getrankbytype", this::fansRank);
        routes.accept("/config/getaddresslist", this::addressList);
        routes.accept("/family/isfamilyentranceshow", this::familyEntrance);
        // the settings' refusal of strangers' private messages
        routes.accept("/user/modifyfocuschatflag", this::setChatFlag);
        // My-info's online switch
        routes.accept("/user/setonlinestatus", this::setOnlineStatus);
        // bills (recharges, gifts sent, gifts received) by month
        routes.accept("/pay/chargerecord", req -> bills(req, 1));
        routes.accept("/pay/consumerecord", req -> bills(req, 2));
        routes.accept("/pay/receiverecord", req -> bills(req, 3));
        // diamonds into coins
        routes.accept("/pay/shell2coin", this::shellToCoin);
        routes.accept("/pay/getexchangelog", this::exchangeLog);
        // feedback
        routes.accept("/advice/submit", this::submitAdvice);
        // the stand-in's own: the feedback received, newest last; the app never calls it
        routes.accept("/stub/advice", this::adviceReceived);
        // live-start reminders per followed anchor; relation/liveset with a type sets one,
        // without it stays the hall's preview request
        routes.accept("/relation/getliveset", this::remindList);
        Function<BackendServer.Req, String> preview = earlier.apply("/relation/liveset");
        routes.accept("/relation/liveset", req -> req.param("type") == null ? preview.apply(req) : setRemind(req));
        // share red packets
        routes.accept("/share/existnewuserrewardredpacket", this::waitingPackets);
        routes.accept("/share/geteffectredpacketlist", this::waitingPackets);
        routes.accept("/share/openredpacket", this::openPacket);
        // cars
        routes.accept("/user/getusercarlist", this::carList);
        routes.accept("/user/setcar", this::setCar);
    }

    // ---- plumbing

    private static Json status(int status, String desc) {
        Json j = Json.obj().put("status", status).put("systm", System.currentTimeMillis() / 1000);
        return desc == null ? j : j.put("statusdesc", ChatServer.encode(desc));
    }

    private static Json ok() {
        return status(1, null);
    }

    /** The user of the uid parameter when he is registered and holds the session websid (parameter or cookie). */
    private Store.User member(BackendServer.Req req, String uidParam) {
        Store.User u = store.user(req.uid(uidParam));
        return u == null || u.anonymous || !store.checkSession(u.uid, req.websid()) ? null : u;
    }

    private synchronized Profile profile(long uid) {
        return profiles.computeIfAbsent(uid, k -> new Profile());
    }

    // ---- profile

    /**
     * user/modifyinfo (POST, websid cookie): the fields sent change, the others stay. The app
     * URL-encodes the nickname, province, city and signature itself before the form encoding, so
     * they are decoded once more here.
     * A nickname must be 1 to 16 characters and not another user's.
     */
    private String modifyInfo(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String nickname = req.param("nickname");
        if (nickname != null) {
            nickname = ChatServer.decode(nickname).trim();
            if (nickname.isEmpty() || nickname.length() > 16) {
                return status(2, "昵称长度不正确").toString();
            }
            for (Store.User other : store.users()) {
                if (other.uid != u.uid && nickname.equals(other.nickname)) {
                    return status(3, "昵称已被使用").toString();
                }
            }
        }
        String sex = req.param("sex");
        if (sex != null && !sex.matches("[0-2]")) {
            return status(2, "参数错误").toString();
        }
        synchronized (store) {
            if (nickname != null) {
                u.nickname = nickname;
            }
            if (sex != null) {
                u.sex = Integer.parseInt(sex);
            }
        }
        Profile p = profile(u.uid);
        synchronized (this) {
            p.birthday = or(req.param("birthday"), p.birthday);
            p.height = or(req.param("height"), p.height);
            p.weight = or(req.param("weight"), p.weight);
            p.province = req.param("province") == null ? p.province : ChatServer.decode(req.param("province"));
            p.city = req.param("city") == null ? p.city : ChatServer.decode(req.param("city"));
            p.signature = req.param("signature") == null ? p.signature : ChatServer.decode(req.param("signature"));
        }
        return ok().toString();
    }

    /**
     * user/getuserinfo: the public profile of userid (anyone may look): the store's fields, his
     * edited ones, and his follow and fan counts.
     */
    private String userInfo(BackendServer.Req req) {
        Store.User u = store.user(req.uid("userid"));
        if (u == null || u.anonymous) {
            return status(4, "用户不存在").toString();
        }
        Store.Singer singer = store.singer(u.uid);
        Profile p = profile(u.uid);
        Json data;
        synchronized (this) {
            data = Json.obj().put("uid", String.valueOf(u.uid)).put("role", 0).put("status", singer != null ? "2" : "1")
                    .put("nickname", ChatServer.encode(u.nickname)).put("sex", String.valueOf(u.sex))
                    .put("richlevel", String.valueOf(Store.levelOf(store.richLevels(), u.richExp)))
                    .put("singerlevel", String.valueOf(Store.levelOf(store.singerLevels(), store.singerExp(u.uid))))
                    .put("pic", url.apply(u.pic)).put("bgpic", "").put("birthday", p.birthday).put("height", p.height)
                    .put("weight", p.weight).put("province", p.province).put("city", p.city)
                    .put("personsignature", p.signature).put("fanscnt", String.valueOf(store.fansCount(u.uid)))
                    .put("focuscnt", String.valueOf(store.focusCount(u.uid))).put("attr", u.attr).put("userbadges", "")
                    .put("chatflag", p.chatFlag);
        }
        return ok().put("data", data).toString();
    }

    /**
     * rank/getrankbytype: the users who gave uid gifts, by the coins they gave, largest first
     * (the user page's and the My-info tab's contribution lists; every type is ranked over all
     * time).
     */
    private String fansRank(BackendServer.Req req) {
        Store.User u = store.user(req.uid("uid"));
        if (u == null || u.anonymous) {
            return status(4, "用户不存在").toString();
        }
        Map<Long, Long> coins = new LinkedHashMap<>();
        for (Store.Sent t : store.sendings(u.uid, true)) {
            coins.merge(t.from, t.coin, Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(coins.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : ranked) {
            Store.User f = store.user(e.getKey());
            if (f != null) {
                list.add(Json.obj().put("uid", String.valueOf(f.uid)).put("nickname", ChatServer.encode(f.nickname))
                        .put("richlvl", String.valueOf(Store.levelOf(store.richLevels(), f.richExp)))
                        .put("pic", url.apply(f.pic)).put("coin", String.valueOf(e.getValue()))
                        .put("rank", String.valueOf(list.size() + 1)).put("onlinestatus", "0"));
            }
        }
        return ok().put("data", list).toString();
    }

    private static String or(String value, String otherwise) {
        return value == null ? otherwise : value;
    }

    /** config/getaddresslist: each province with its cities, comma-separated. */
    private String addressList(BackendServer.Req req) {
        Json data = Json.obj();
        for (Map.Entry<String, String> e : areas.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        return ok().put("data", data).toString();
    }

    /**
     * family/isfamilyentranceshow: success only for a member of a family; the store has no
     * families, so no user is one.
     */
    private String familyEntrance(BackendServer.Req req) {
        if (member(req, "userid") == null) {
            return status(7, "登录验证失败").toString();
        }
        return status(2, "未加入家族").toString();
    }

    // ---- bills

    /**
     * pay/chargerecord (kind 1), consumerecord (2: the gifts userid sent) and receiverecord (3:
     * the gifts he received), newest first, of one month: type 1 the current one, else tm
     * ("yyyy-MM"); page by page (pageno from 1, pagesize). No payment platform reports to the
     * stand-in, so no recharge order is ever paid and the recharge list stays empty.
     */
    private String bills(BackendServer.Req req, int kind) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        java.time.YearMonth month;
        try {
            month = "1".equals(req.param("type")) ? java.time.YearMonth.now() : java.time.YearMonth.parse(req.param("tm"));
        } catch (RuntimeException e) {
            return status(2, "参数错误").toString();
        }
        List<Json> rows = new ArrayList<>();
        if (kind != 1) {
            for (Store.Sent t : store.sendings(u.uid, kind == 3)) {
                java.time.YearMonth at = java.time.YearMonth.from(java.time.Instant.ofEpochMilli(t.time)
                        .atZone(java.time.ZoneId.systemDefault()));
                if (!at.equals(month)) {
                    continue;
                }
                Store.User from = store.user(t.from);
                Store.User to = store.user(t.to);
                Store.Gift g = store.gift(t.gid);
                rows.add(Json.obj().put("tm", t.time / 1000).put("gid", t.gid).put("gname", g == null ? "" : g.name)
                        .put("cnt", t.cnt).put("coin", t.coin).put("income", t.coin).put("type", 1)
                        .put("fnickname", ChatServer.encode(from == null ? "" : from.nickname))
                        .put("tnickname", ChatServer.encode(to == null ? "" : to.nickname)));
            }
        }
        int pageNo = Math.max(1, (int) req.uid("pageno"));
        int pageSize = req.param("pagesize") == null ? rows.size() : Math.max(1, (int) req.uid("pagesize"));
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        return ok().put("data", rows.subList(from, Math.min(rows.size(), from + pageSize))).toString();
    }

    /** pay/shell2coin (POST): userid exchanges shell diamonds into as many coins. */
    private String shellToCoin(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        long n = req.uid("shell");
        if (n <= 0) {
            return status(2, "请输入兑换的钻石数").toString();
        }
        return store.exchangeShells(u.uid, n) ? ok().toString() : status(5002, "钻石数不足").toString();
    }

    /**
     * pay/getexchangelog: the page (pageno, pagesize) of userid's exchanges of diamonds into coins
     * from startTm to endTm (seconds), newest first.
     */
    private String exchangeLog(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        List<Json> rows = new ArrayList<>();
        for (long[] e : store.exchanges(u.uid, req.uid("startTm"), req.uid("endTm"))) {
            rows.add(Json.obj().put("shell", String.valueOf(e[0])).put("tm", e[1]));
        }
        return ok().put("data", Json.obj().put("total", rows.size()).put("rows", req.page(rows))).toString();
    }

    /**
     * user/modifyfocuschatflag: userid (with his session) takes private messages only from those he
     * follows (1) or from anyone (0): the settings' toggle sends flag; the main activity, when it
     * ends, sends chatflag (0). getuserinfo shows it as chatflag.
     */
    private String setChatFlag(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String flag = req.param("flag") != null ? req.param("flag") : req.param("chatflag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return status(2, "参数错误").toString();
        }
        synchronized (this) {
            profile(u.uid).chatFlag = flag;
        }
        return ok().toString();
    }

    /** user/setonlinestatus: userid shows online (status 0) or offline (1); getmyinfo answers it. */
    private String setOnlineStatus(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String status = req.param("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            return status(2, "参数错误").toString();
        }
        synchronized (store) {
            u.onlineStatus = status;
        }
        return ok().toString();
    }

    // ---- feedback

    /**
     * advice/submit (POST): content (1 to 500 characters) and contact, from a user holding his
     * session or from a guest.
     */
    private String submitAdvice(BackendServer.Req req) {
        String content = req.param("content") == null ? "" : req.param("content").trim();
        if (content.isEmpty() || content.length() > 500) {
            return status(2, "反馈内容应为1到500个字").toString();
        }
        Store.User u = member(req, "userid");
        Advice a = new Advice();
        a.uid = u == null ? 0 : u.uid;
        a.contact = req.param("contact") == null ? "" : req.param("contact");
        a.content = content;
        synchronized (this) {
            advice.add(a);
        }
        return ok().toString();
    }

    private synchronized String adviceReceived(BackendServer.Req req) {
        List<Json> list = new ArrayList<>();
        for (Advice a : advice) {
            list.add(Json.obj().put("uid", String.valueOf(a.uid)).put("contact", a.contact).put("content", a.content));
        }
        return ok().put("data", list).toString();
    }

    // ---- live-start reminders

    /**
     * relation/getliveset: the anchors userid follows (websid cookie), page by page (pageno from
     * 1, 20 a page), each with flag "1" when he turned its reminders off, else "0".
     */
    private String remindList(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        List<Long> ids = store.follows(u.uid, false);
        ids.sort(Long::compare);
        int pageNo = Math.max(1, (int) req.uid("pageno"));
        int from = Math.min(ids.size(), (pageNo - 1) * 20);
        List<Json> list = new ArrayList<>();
        for (long id : ids.subList(from, Math.min(ids.size(), from + 20))) {
            Store.User a = store.user(id);
            if (a != null) {
                boolean off;
                synchronized (this) {
                    off = remindsOff.contains(u.uid + "|" + id);
                }
                list.add(Json.obj().put("uid", String.valueOf(id)).put("nickname", ChatServer.encode(a.nickname))
                        .put("pic", url.apply(a.pic)).put("flag", off ? "1" : "0"));
            }
        }
        return ok().put("data", list).toString();
    }

    /**
     * relation/liveset with tid and type: type 1 turns userid's reminders of the followed anchor
     * tid off, type 2 back on.
     */
    private String setRemind(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        long tid = req.uid("tid");
        String type = req.param("type");
        if (!store.follows(u.uid, tid) || !("1".equals(type) || "2".equals(type))) {
            return status(2, "参数错误").toString();
        }
        synchronized (this) {
            if ("1".equals(type)) {
                remindsOff.add(u.uid + "|" + tid);
            } else {
                remindsOff.remove(u.uid + "|" + tid);
            }
        }
        return ok().toString();
    }

    // ---- share red packets

    /**
     * share/existnewuserrewardredpacket and share/geteffectredpacketlist: the ids of the packets
     * waiting for userid, oldest first.
     */
    private String waitingPackets(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        List<String> ids = new ArrayList<>();
        synchronized (this) {
            for (SharePacket k : packets.values()) {
                if (k.uid == u.uid && !k.opened) {
                    ids.add(k.id);
                }
            }
        }
        return ok().put("data", ids).toString();
    }

    /** share/openredpacket: userid opens his packet id; its coins go to his balance. */
    private String openPacket(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        long coins;
        synchronized (this) {
            SharePacket k = packets.get(req.param("id"));
            if (k == null || k.uid != u.uid) {
                return status(2, "红包不存在").toString();
            }
            if (k.opened) {
                return status(3, "红包已领取").toString();
            }
            k.opened = true;
            coins = k.coins;
        }
        synchronized (store) {
            u.coin += coins;
        }
        return ok().put("data", String.valueOf(coins)).toString();
    }

    // ---- cars

    /** user/getusercarlist: the cars userid owns (the client marks the expired ones by systm). */
    private String carList(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        List<Json> list = new ArrayList<>();
        synchronized (this) {
            for (OwnedCar car : owned) {
                if (car.uid == u.uid) {
                    list.add(Json.obj().put("gid", String.valueOf(car.gid)).put("gname", cars.getOrDefault(car.gid, ""))
                            .put("ver", "1").put("endtm", String.valueOf(car.endtm)).put("status", car.inUse ? "1" : "0"));
                }
            }
        }
        return ok().put("data", list).toString();
    }

    /**
     * user/setcar: op 1 mounts the car gid (the user's other cars are dismounted), op 0
     * dismounts it. The car must be his and not expired.
     */
    private String setCar(BackendServer.Req req) {
        Store.User u = member(req, "userid");
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        int gid = (int) req.uid("gid");
        boolean mount = "1".equals(req.param("op"));
        long now = System.currentTimeMillis() / 1000;
        synchronized (this) {
            OwnedCar car = null;
            for (OwnedCar c : owned) {
                if (c.uid == u.uid && c.gid == gid) {
                    car = c;
                }
            }
            if (car == null) {
                return status(2, "没有这个座驾").toString();
            }
            if (car.endtm < now) {
                return status(3, "座驾已过期").toString();
            }
            for (OwnedCar c : owned) {
                if (c.uid == u.uid && mount) {
                    c.inUse = false;
                }
            }
            car.inUse = mount;
        }
        return ok().toString();
    }
}
