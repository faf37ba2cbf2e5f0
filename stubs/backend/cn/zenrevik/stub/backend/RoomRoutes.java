/*
 * Stand-in for the app's own backend (not part of the app): the requests of the room's panels
 * and moderation, follows, stock gifts, red packets, the room's PK state and the PK sides'
 * contributors, game entry, answered from the store like the others.
 */
package cn.zenrevik.stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registers its routes on the server's route table ({@link #register}). Lists are paged with
 * pageno (from 1) and pagesize; users are written with the keys the app's list parsers read
 * (nickname url-encoded, levels computed from the store).
 */
final class RoomRoutes {
    /** opfav: following a user already followed, or unfollowing one not followed. */
    static final int ALREADY_FOLLOWED = 6006;
    static final int NOT_FOLLOWED = 6007;
    /** redpacket/rob: not open yet, all pieces taken (the app's "too slow"), robbed already, expired. */
    static final int PACKET_NOT_OPEN = 12001;
    static final int PACKET_EMPTY = 12002;
    static final int PACKET_ROBBED = 12003;
    static final int PACKET_EXPIRED = 12004;
    /** gift/sendstockgift: fewer gifts in stock than sent. */
    static final int STOCK_TOO_SMALL = 5002;
    /** A delayed packet opens this many seconds after it is sent; every packet lasts EXPIRE after opening. */
    static final long PACKET_DELAY = 300;
    static final long PACKET_EXPIRE = 600;
    /** Gifts won from a packet stay in the stock this long (seconds). */
    static final long STOCK_SECONDS = 7 * 24 * 3600;
    /** Packets of this price or more are announced on every room's fly screen. */
    static final long FLY_SCREEN_PRICE = 500;
    /** A chat ban lasts this long (seconds): the 5 minutes the room announces (禁言5分钟). */
    static final long FORBID_SECONDS = 300;

    /** A packet the user can send: coins (type 1) or gifts (type 2, {gid, num} in gifts). */
    private static final class Product {
        long id;
        int type;
        long price;
        int piece;
        final List<long[]> gifts = new ArrayList<>();
    }

    /** A packet sent into a room: its pieces left ({gid, num}, gid 0 for coins) and who robbed what. */
    private static final class Packet {
        long id;
        int type;
        long price;
        int piece;
        long from;
        long singer;
        long createtm;
        long effecttm;
        long expiretm;
        final List<long[]> pieces = new ArrayList<>();
        final Map<Long, long[]> robbed = new LinkedHashMap<>();
    }

    private final Map<Long, Packet> packets = new LinkedHashMap<>();
    private long nextPacketId = 1;
    /** Stock gifts per user: gid to {count, expiry time in seconds}. */
    private final Map<Long, Map<Integer, long[]>> stock = new HashMap<>();
    private final Random random = new Random();
    /** Admins per singer: uid to the time (seconds) they were appointed. */
    private final Map<Long, Map<Long, Long>> admins = new HashMap<>();
    /** Users forbidden to chat per singer's room: uid to the end of the ban (seconds). */
    private final Map<Long, Map<Long, Long>> forbidden = new HashMap<>();
    /** Black lists per user: uid to the time (seconds) they were put on it. */
    private final Map<Long, Map<Long, Long>> blacklists = new HashMap<>();

    private final BackendServer server;
    private final Store store;
    private final ChatServer chat;

    RoomRoutes(BackendServer server, Store store, ChatServer chat) {
        this.server = server;
        this.store = store;
        this.chat = chat;
        chat.forbidden = this::forbidden;
    }

    void register(Map<String, BackendServer.Route> routes) {
        // follow and the follow, fans and friends lists
        routes.put("/relation/opfav", this::opFav);
        routes.put("/relation/getmyfocus", req -> relationList(req, false));
        routes.put("/relation/getmyfans", req -> relationList(req, true));
        routes.put("/relation/getmyfriends", this::friends);
        // stock gifts; red packets: products, sending, the room's packets, robbing, luck list, record
        routes.put("/gift/getstocklist", this::stockList);
        routes.put("/gift/sendstockgift", this::sendStockGift);
        routes.put("/redpacket/list", req -> BackendServer.ok().put("data", productsJson()).toString());
        routes.put("/redpacket/send", this::sendPacket);
        routes.put("/redpacket/roomlist", this::roomPackets);
        routes.put("/redpacket/rob", this::robPacket);
        routes.put("/redpacket/roblist", this::robList);
        routes.put("/redpacket/record", this::packetRecord);
        // audience, hour rank, today's and all-time contributions, gift records
        routes.put("/room/getroomusers", this::roomUsers);
        routes.put("/room/gethourrank", this::hourRank);
        routes.put("/rank/getdayrank", req -> contribution(req, BackendServer.dayStart()));
        routes.put("/rank/getfansrank", req -> contribution(req, 0));
        routes.put("/gift/getroomgift", this::giftRecords);
        // user card and its gift wall, admins, kick, chat forbid, black list
        routes.put("/user/getusercard", this::userCard);
        routes.put("/gift/getsingergiftwall", this::giftWall);
        routes.put("/relation/adminlist", this::adminList);
        routes.put("/relation/manageadmin", this::manageAdmin);
        // the singers whose room the user is an admin of
        routes.put("/relation/getmymanage", this::myManage);
        routes.put("/room/forcegetout", this::kick);
        routes.put("/room/userchatforbid", this::chatForbid);
        routes.put("/room/getuserchatflag", this::chatFlag);
        routes.put("/relation/opblack", this::opBlack);
        routes.put("/relation/blacklist", this::blackList);
        // PK state of a room, the room's game entry
        routes.put("/pk/getpkroominfo", this::pkRoomInfo);
        routes.put("/pk/getpkranklist", this::pkRank);
        routes.put("/config/getgameconfig", this::games);
    }

    // ---- helpers

    /** A user as the app's user-list parsers read him; status "2" marks a singer. */
    private Json userJson(Store.User u) {
        Store.Singer g = store.singer(u.uid);
        return Json.obj().put("uid", String.valueOf(u.uid)).put("nickname", ChatServer.encode(u.nickname))
                .put("sex", String.valueOf(u.sex)).put("pic", server.url(u.pic))
                .put("richlevel", String.valueOf(Store.levelOf(store.richLevels(), u.richExp)))
                .put("singerlevel", String.valueOf(g == null ? 0 : Store.levelOf(store.singerLevels(), store.singerExp(u.uid))))
                .put("personsignature", "").put("status", g == null ? "1" : "2")
                .put("livestatus", String.valueOf(g == null ? 0 : g.livestatus));
    }

    private List<Json> usersJson(List<Long> uids) {
        List<Json> list = new ArrayList<>();
        for (long uid : uids) {
            Store.User u = store.user(uid);
            if (u != null) {
                list.add(userJson(u));
            }
        }
        return list;
    }

    private static String loginFailed() {
        return BackendServer.status(7, "登录验证失败").toString();
    }

    /**
     * The refusal of a request of userid's about another user tid: not signed in, or tid no user
     * or userid himself; null when it may go on.
     */
    private String refusedOnUser(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        Store.User t = store.user(req.uid("tid"));
        if (t == null || t.uid == u.uid) {
            return BackendServer.status(2, "参数错误").toString();
        }
        return null;
    }

    // ---- follows

    /** relation/opfav: userid follows (type 1) or unfollows (type 2) tid. */
    private String opFav(BackendServer.Req req) {
        String refused = refusedOnUser(req);
        if (refused != null) {
            return refused;
        }
        long uid = req.uid("userid");
        long tid = req.uid("tid");
        boolean on = "1".equals(req.param("type"));
        if (!store.setFollow(uid, tid, on)) {
            return on ? BackendServer.status(ALREADY_FOLLOWED, "已关注").toString()
                    : BackendServer.status(NOT_FOLLOWED, "未关注").toString();
        }
        return BackendServer.ok().toString();
    }

    /** relation/getmyfocus and getmyfans: a page of the users userid follows, or of his fans. */
    private String relationList(BackendServer.Req req, boolean fans) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        return BackendServer.ok().put("data", usersJson(req.page(store.follows(u.uid, fans)))).toString();
    }

    /** relation/getmyfriends: the users userid follows who follow him back. */
    private String friends(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        List<Long> mutual = new ArrayList<>();
        for (long uid : store.follows(u.uid, false)) {
            if (store.follows(uid, u.uid)) {
                mutual.add(uid);
            }
        }
        return BackendServer.ok().put("data", usersJson(mutual)).toString();
    }

    // ---- stock gifts

    /**
     * gift/getstocklist: the gifts userid holds in stock (won from packets), usable from today
     * until STOCK_SECONDS after the last one was won.
     */
    private synchronized String stockList(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        long now = BackendServer.now();
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Integer, long[]> e : stock.getOrDefault(u.uid, new HashMap<>()).entrySet()) {
            Store.Gift g = store.gift(e.getKey());
            if (e.getValue()[0] > 0 && e.getValue()[1] > now) {
                list.add(Json.obj().put("gid", g.gid).put("gname", g.name).put("price", g.price).put("ver", 1)
                        .put("cnt", String.valueOf(e.getValue()[0])).put("type", 1).put("attr", 0)
                        .put("starttm", BackendServer.dayStart() / 1000).put("endtm", e.getValue()[1]));
            }
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /** gift/sendstockgift: userid gives cnt gifts of gid from his stock to the singer tid. */
    private synchronized String sendStockGift(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        long to = req.uid("tid");
        int gid = (int) req.uid("gid");
        long cnt = req.uid("cnt");
        long[] held = stock.getOrDefault(u.uid, new HashMap<>()).get(gid);
        if (store.singer(to) == null || cnt <= 0) {
            return BackendServer.status(2, "参数错误").toString();
        }
        if (held == null || held[0] < cnt || held[1] <= BackendServer.now()) {
            return BackendServer.status(STOCK_TOO_SMALL, "剩余数量不足").toString();
        }
        held[0] -= cnt;
        store.recordGift(u.uid, to, gid, cnt);
        long systm = server.notifyGift(u, to, gid, cnt);
        return BackendServer.ok().put("data", Json.obj().put("systm", systm)).toString();
    }

    // ---- red packets

    /**
     * The packets on offer: coin packets of 100, 500 and 1000 coins in 5, 10 and 20 random
     * shares, and for each gift of the catalogue a packet of 5 and one of 10 of it, one a piece.
     */
    private List<Product> products() {
        List<Product> list = new ArrayList<>();
        long[][] coins = {{100, 5}, {500, 10}, {1000, 20}};
        for (int i = 0; i < coins.length; i++) {
            Product p = new Product();
            p.id = i + 1;
            p.type = 1;
            p.price = coins[i][0];
            p.piece = (int) coins[i][1];
            list.add(p);
        }
        for (Store.Gift g : store.gifts()) {
            for (int n = 5; n <= 10; n += 5) {
                Product p = new Product();
                p.id = 100 + g.gid * 10 + n / 5;
                p.type = 2;
                p.piece = n;
                p.price = g.price * n;
                p.gifts.add(new long[] {g.gid, n});
                list.add(p);
            }
        }
        return list;
    }

    private List<Json> productsJson() {
        List<Json> list = new ArrayList<>();
        for (Product p : products()) {
            List<Json> gifts = new ArrayList<>();
            for (long[] g : p.gifts) {
                gifts.add(Json.obj().put("gid", g[0]).put("num", g[1]).put("ver", 1));
            }
            list.add(Json.obj().put("id", p.id).put("type", p.type).put("price", p.price).put("piece", p.piece)
                    .put("giftlist", gifts));
        }
        return list;
    }

    /**
     * redpacket/send: userid sends product gid into the singer's room, paid from his balance; with
     * delay 1 it opens PACKET_DELAY seconds later. The sender gets his new balance, the room's chat
     * notifyredpacketsend, and every room's fly screen a dear one.
     */
    private synchronized String sendPacket(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        Store.Singer singer = store.singer(req.uid("singeruid"));
        Product product = null;
        for (Product p : products()) {
            if (p.id == req.uid("gid")) {
                product = p;
            }
        }
        if (singer == null || product == null) {
            return BackendServer.status(2, "参数错误").toString();
        }
        if (!store.spend(u.uid, product.price)) {
            return BackendServer.status(Store.INSUFFICIENT_BALANCE, "余额不足").toString();
        }
        Packet p = new Packet();
        p.id = nextPacketId++;
        p.type = product.type;
        p.price = product.price;
        p.piece = product.piece;
        p.from = u.uid;
        p.singer = singer.uid;
        p.createtm = BackendServer.now();
        p.effecttm = p.createtm + ("1".equals(req.param("delay")) ? PACKET_DELAY : 0);
        p.expiretm = p.effecttm + PACKET_EXPIRE;
        if (p.type == 1) {
            // random shares of at least one coin each
            long left = p.price;
            for (int i = p.piece; i > 1; i--) {
                long share = 1 + (long) (random.nextDouble() * (2 * left / i - 1));
                p.pieces.add(new long[] {0, share});
                left -= share;
            }
            p.pieces.add(new long[] {0, left});
        } else {
            for (long[] g : product.gifts) {
                for (int i = 0; i < g[1]; i++) {
                    p.pieces.add(new long[] {g[0], 1});
                }
            }
        }
        packets.put(p.id, p);
        chat.notifyAccount(u);
        String body = "id=" + p.id + "\ntype=" + p.type + "\nprice=" + p.price + "\neffecttm=" + p.effecttm
                + "\nexpiretm=" + p.expiretm + "\nfid=" + u.uid + "\nfnickname=" + ChatServer.encode(u.nickname)
                + "\nfpic=" + server.url(u.pic) + "\nfonlinestatus=0\nsinger=" + singer.uid + "\nsystm="
                + BackendServer.now() + "\n";
        chat.command(String.valueOf(singer.uid), "notifyredpacketsend", body, u);
        if (p.price >= FLY_SCREEN_PRICE) {
            for (Store.Singer g : store.singers()) {
                chat.command(String.valueOf(g.uid), "notifyredpacketflyscreen", body, u);
            }
        }
        return BackendServer.ok().toString();
    }

    private static Json packetJson(Packet p, Store.User from, BackendServer server) {
        return Json.obj().put("id", p.id).put("type", p.type).put("price", p.price).put("effecttm", p.effecttm)
                .put("expiretm", p.expiretm).put("fid", String.valueOf(p.from))
                .put("fnickname", ChatServer.encode(from.nickname)).put("fpic", server.url(from.pic))
                .put("fonlinestatus", "0");
    }

    /** redpacket/roomlist: the singer's room's packets that userid can still rob, soonest open first. */
    private synchronized String roomPackets(BackendServer.Req req) {
        long singer = req.uid("singeruid");
        long uid = req.uid("userid");
        long now = BackendServer.now();
        List<Packet> open = new ArrayList<>();
        for (Packet p : packets.values()) {
            if (p.singer == singer && p.expiretm > now && !p.pieces.isEmpty() && !p.robbed.containsKey(uid)) {
                open.add(p);
            }
        }
        open.sort((a, b) -> Long.compare(a.effecttm, b.effecttm));
        List<Json> list = new ArrayList<>();
        for (Packet p : open) {
            list.add(packetJson(p, store.user(p.from), server));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /**
     * redpacket/rob: userid takes one piece of packet rid: coins go to his balance (he gets the new
     * one), a gift to his stock. Refused before it opens, after it expires, when empty and the second time.
     */
    private synchronized String robPacket(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        Packet p = packets.get(req.uid("rid"));
        long now = BackendServer.now();
        if (p == null || p.expiretm <= now) {
            return BackendServer.status(PACKET_EXPIRED, "红包已过期").toString();
        }
        if (p.effecttm > now) {
            return BackendServer.status(PACKET_NOT_OPEN, "红包还未开抢").toString();
        }
        if (p.robbed.containsKey(u.uid)) {
            return BackendServer.status(PACKET_ROBBED, "您已经抢过这个红包了").toString();
        }
        if (p.pieces.isEmpty()) {
            return BackendServer.status(PACKET_EMPTY, "红包太受欢迎，手慢了").toString();
        }
        long[] piece = p.pieces.remove(random.nextInt(p.pieces.size()));
        p.robbed.put(u.uid, piece);
        String name;
        if (piece[0] == 0) {
            store.addCoin(u.uid, piece[1]);
            chat.notifyAccount(u);
            name = "金币";
        } else {
            name = store.gift((int) piece[0]).name;
            long[] held = stock.computeIfAbsent(u.uid, k -> new HashMap<>()).computeIfAbsent((int) piece[0], k -> new long[2]);
            held[0] += piece[1];
            held[1] = now + STOCK_SECONDS;
        }
        return BackendServer.ok().put("data", Json.obj().put("type", p.type).put("num", piece[1]).put("gid", piece[0])
                .put("ver", 1).put("name", ChatServer.encode(name))).toString();
    }

    /** redpacket/roblist: who robbed packet rid and what, the luckiest first. */
    private synchronized String robList(BackendServer.Req req) {
        Packet p = packets.get(req.uid("rid"));
        if (p == null) {
            return BackendServer.status(PACKET_EXPIRED, "红包已过期").toString();
        }
        List<Map.Entry<Long, long[]>> robbers = new ArrayList<>(p.robbed.entrySet());
        robbers.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Long, long[]> r : req.page(robbers)) {
            Store.User u = store.user(r.getKey());
            list.add(Json.obj().put("uid", String.valueOf(u.uid)).put("nickname", ChatServer.encode(u.nickname))
                    .put("num", r.getValue()[1]).put("gid", r.getValue()[0]).put("ver", 1).put("onlinestatus", "0"));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /** redpacket/record: the packets userid sent, newest first, with what came back from expired ones. */
    private synchronized String packetRecord(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        List<Packet> sent = new ArrayList<>();
        for (Packet p : packets.values()) {
            if (p.from == u.uid) {
                sent.add(0, p);
            }
        }
        long now = BackendServer.now();
        List<Json> list = new ArrayList<>();
        for (Packet p : req.page(sent)) {
            Store.User singer = store.user(p.singer);
            Map<Long, Long> back = new LinkedHashMap<>();
            if (p.expiretm <= now) {
                for (long[] piece : p.pieces) {
                    back.merge(piece[0], piece[1], Long::sum);
                }
            }
            List<Json> returned = new ArrayList<>();
            for (Map.Entry<Long, Long> b : back.entrySet()) {
                returned.add(Json.obj().put("gid", b.getKey()).put("num", b.getValue()).put("ver", 1)
                        .put("name", b.getKey() == 0 ? "金币" : store.gift(b.getKey().intValue()).name));
            }
            list.add(Json.obj().put("id", p.id).put("type", p.type).put("price", p.price).put("piece", p.piece)
                    .put("usercount", p.robbed.size()).put("suid", String.valueOf(p.singer))
                    .put("spic", server.url(singer.pic)).put("snickname", ChatServer.encode(singer.nickname))
                    .put("createtm", p.createtm).put("returnlist", returned));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    // ---- room panels

    /** room/getroomusers: the viewers in the singer's room (its chat channel) and their count. */
    private String roomUsers(BackendServer.Req req) {
        long singer = req.uid("singeruid");
        List<Json> users = new ArrayList<>();
        for (String chatid : chat.members(String.valueOf(singer))) {
            Store.User u = store.user(ChatServer.parseLong(chatid));
            if (u != null) {
                users.add(Json.obj().put("userid", String.valueOf(u.uid)).put("nickname", ChatServer.encode(u.nickname))
                        .put("pic", server.url(u.pic)).put("richlevel", String.valueOf(Store.levelOf(store.richLevels(), u.richExp)))
                        .put("role", u.uid == singer ? "0" : isAdmin(singer, u.uid) ? "1" : "2").put("onlinestatus", "0")
                        .put("attr", 0).put("chatid", chatid));
            }
        }
        return BackendServer.ok().put("data", Json.obj().put("onlinecnt", String.valueOf(users.size())).put("users", users))
                .toString();
    }

    /**
     * room/gethourrank: the singer's place in this hour's singer rank: the first, the singer, the
     * one just above and the one just below.
     */
    private String hourRank(BackendServer.Req req) {
        long singer = req.uid("singeruid");
        List<long[]> rank = store.rank(BackendServer.periodStart("gethourrank"), true);
        int at = -1;
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i)[0] == singer) {
                at = i;
            }
        }
        Json data = Json.obj();
        if (!rank.isEmpty()) {
            data.put("firstrank", server.rankJson(1, store.user(rank.get(0)[0]), rank.get(0)[1]));
        }
        if (at < 0 && store.user(singer) != null) {
            data.put("thisrank", server.rankJson(0, store.user(singer), 0));
            at = rank.size();
        } else if (at >= 0) {
            data.put("thisrank", server.rankJson(at + 1, store.user(singer), rank.get(at)[1]));
        }
        if (at > 0) {
            data.put("beforerank", server.rankJson(at, store.user(rank.get(at - 1)[0]), rank.get(at - 1)[1]));
        }
        if (at >= 0 && at + 1 < rank.size()) {
            data.put("nextrank", server.rankJson(at + 2, store.user(rank.get(at + 1)[0]), rank.get(at + 1)[1]));
        }
        return BackendServer.ok().put("data", data).toString();
    }

    /** rank/getdayrank and getfansrank: who sent the singer the most coins since the time given. */
    private String contribution(BackendServer.Req req, long since) {
        List<Json> list = new ArrayList<>();
        long total = 0;
        for (Map.Entry<Long, Long> e : senders(req.uid("singeruid"), since)) {
            list.add(server.rankJson(list.size() + 1, store.user(e.getKey()), e.getValue()));
            total += e.getValue();
        }
        return BackendServer.ok().put("data", Json.obj().put("totalcoin", String.valueOf(total))
                .put("usercnt", String.valueOf(list.size())).put("list", list)).toString();
    }

    /** Who sent the singer gifts since a time (ms), with the coins each sent, the most first. */
    private List<Map.Entry<Long, Long>> senders(long singer, long since) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (Store.Sent t : store.sent()) {
            if (t.to == singer && t.time >= since) {
                sums.merge(t.from, t.coin, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return ranked;
    }

    /** gift/getroomgift: the gifts userid sent, newest first, each with the singer who got it. */
    private String giftRecords(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        List<Store.Sent> sent = new ArrayList<>();
        java.util.Set<Long> singers = new java.util.HashSet<>();
        long total = 0;
        for (Store.Sent t : store.sent()) {
            if (t.from == u.uid) {
                sent.add(0, t);
                singers.add(t.to);
                total += t.coin;
            }
        }
        List<Json> list = new ArrayList<>();
        for (Store.Sent t : req.page(sent)) {
            Store.User singer = store.user(t.to);
            list.add(Json.obj().put("uid", String.valueOf(t.to)).put("nickname", ChatServer.encode(singer.nickname))
                    .put("gid", String.valueOf(t.gid)).put("cnt", String.valueOf(t.cnt)).put("gname", store.gift(t.gid).name)
                    .put("tm", t.time / 1000).put("onlinestatus", "0"));
        }
        return BackendServer.ok().put("data", Json.obj().put("totalcoin", String.valueOf(total))
                .put("usercnt", String.valueOf(singers.size())).put("list", list)).toString();
    }

    // ---- user card and moderation

    private synchronized boolean isAdmin(long singer, long uid) {
        return admins.getOrDefault(singer, new HashMap<>()).containsKey(uid);
    }

    /** May uid manage the room of singer: the singer himself or one of his admins. */
    private boolean canManage(long singer, long uid) {
        return singer == uid || isAdmin(singer, uid);
    }

    /**
     * user/getusercard: the card of uid as userid sees it in singeruid's room: role 0 singer, 1
     * admin, 2 viewer; today's income and spending.
     */
    private String userCard(BackendServer.Req req) {
        Store.User u = store.user(req.uid("uid"));
        if (u == null) {
            return BackendServer.status(2, "参数错误").toString();
        }
        long singer = req.uid("singeruid");
        long today = BackendServer.dayStart();
        long income = 0;
        long consume = 0;
        for (Store.Sent t : store.sent()) {
            if (t.time >= today) {
                income += t.to == u.uid ? t.coin : 0;
                consume += t.from == u.uid ? t.coin : 0;
            }
        }
        Json card = userJson(u).put("chatid", String.valueOf(u.uid)).put("bgpic", "")
                .put("fanscnt", String.valueOf(store.fansCount(u.uid))).put("focuscnt", String.valueOf(store.focusCount(u.uid)))
                .put("todayincome", String.valueOf(income)).put("todayconsume", String.valueOf(consume))
                .put("role", u.uid == singer ? 0 : isAdmin(singer, u.uid) ? 1 : 2).put("attr", 0)
                .put("uexp", u.richExp).put("sexp", store.singerExp(u.uid)).put("giftwalllightcnt", litGifts(u.uid));
        return BackendServer.ok().put("data", card).toString();
    }

    /** The gifts of the catalogue that the singer has received: those lit on his gift wall. */
    private long litGifts(long singer) {
        return store.sent().stream().filter(t -> t.to == singer).map(t -> t.gid).distinct().count();
    }

    /**
     * gift/getsingergiftwall: every gift of the catalogue on singeruid's wall with the number he
     * has received (lit when above 0), its first sender and time and its top sender; the number of
     * gifts (total) and of lit ones (light).
     */
    private String giftWall(BackendServer.Req req) {
        long singer = req.uid("singeruid");
        if (store.singer(singer) == null) {
            return BackendServer.status(2, "参数错误").toString();
        }
        List<Json> list = new ArrayList<>();
        for (Store.Gift g : store.gifts()) {
            long cnt = 0;
            Store.Sent first = null;
            Map<Long, Long> bySender = new HashMap<>();
            for (Store.Sent t : store.sent()) {
                if (t.to == singer && t.gid == g.gid) {
                    cnt += t.cnt;
                    first = first == null || t.time < first.time ? t : first;
                    bySender.merge(t.from, t.cnt, Long::sum);
                }
            }
            Json item = Json.obj().put("gid", g.gid).put("gname", g.name).put("coin", g.price).put("ver", 1).put("cnt", cnt);
            if (first != null) {
                Store.User f = store.user(first.from);
                Store.User m = store.user(java.util.Collections.max(bySender.entrySet(), Map.Entry.comparingByValue()).getKey());
                item.put("firstuid", String.valueOf(f.uid)).put("firstnickname", f.nickname).put("firstpic", server.url(f.pic))
                        .put("firsttm", first.time / 1000).put("maxuid", String.valueOf(m.uid)).put("maxnickname", m.nickname)
                        .put("maxpic", server.url(m.pic));
            }
            list.add(item);
        }
        return BackendServer.ok().put("data", Json.obj().put("total", list.size()).put("light", litGifts(singer))
                .put("list", list)).toString();
    }

    /** relation/adminlist: the admins of singeruid's room. */
    private synchronized String adminList(BackendServer.Req req) {
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Long, Long> a : admins.getOrDefault(req.uid("singeruid"), new HashMap<>()).entrySet()) {
            Store.User u = store.user(a.getKey());
            list.add(Json.obj().put("uid", u.uid).put("nickname", ChatServer.encode(u.nickname)).put("pic", server.url(u.pic))
                    .put("richlevel", Store.levelOf(store.richLevels(), u.richExp)).put("tm", a.getValue()).put("sex", u.sex));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /**
     * relation/getmymanage: the singers whose room userid (with his session) is an admin of, one
     * page (pageno from 1, pagesize) in the order of appointment.
     */
    private synchronized String myManage(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        List<Map.Entry<Long, Long>> rooms = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> room : admins.entrySet()) {
            Long tm = room.getValue().get(u.uid);
            if (tm != null && store.singer(room.getKey()) != null) {
                rooms.add(Map.entry(room.getKey(), tm));
            }
        }
        rooms.sort(Map.Entry.comparingByValue());
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Long, Long> room : rooms) {
            Store.Singer g = store.singer(room.getKey());
            Store.User s = store.user(room.getKey());
            list.add(Json.obj().put("singerid", g.uid).put("uid", s.uid).put("nickname", ChatServer.encode(s.nickname))
                    .put("pic", server.url(s.pic)).put("richlevel", Store.levelOf(store.richLevels(), s.richExp))
                    .put("singerlevel", Store.levelOf(store.singerLevels(), store.singerExp(s.uid)))
                    .put("livestatus", g.livestatus).put("tm", room.getValue()).put("sex", s.sex));
        }
        int size = (int) Math.max(1, Math.min(100, req.param("pagesize") == null ? 20 : req.uid("pagesize")));
        int from = (int) Math.max(0, (Math.max(1, req.uid("pageno")) - 1) * size);
        return BackendServer.ok().put("data", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())))
                .toString();
    }

    /**
     * relation/manageadmin: the singer userid appoints (type 1) or dismisses (type 2) tid as an
     * admin of his room (dismissing one who is no admin is an error); the room's chat gets
     * notifyrole.
     */
    private synchronized String manageAdmin(BackendServer.Req req) {
        String refused = refusedOnUser(req);
        if (refused != null) {
            return refused;
        }
        long uid = req.uid("userid");
        long tid = req.uid("tid");
        if (store.singer(uid) == null) {
            return BackendServer.status(2, "参数错误").toString();
        }
        boolean appoint = "1".equals(req.param("type"));
        Map<Long, Long> room = admins.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        if (appoint) {
            room.put(tid, BackendServer.now());
        } else if (room.remove(tid) == null) {
            return BackendServer.status(3, "该用户不是房管").toString();
        }
        chat.command(String.valueOf(uid), "notifyrole", "tid=" + tid + "\nrole=" + (appoint ? 1 : 2) + "\n", null);
        return BackendServer.ok().toString();
    }

    /**
     * The refusal of a request of userid's to act on tid in singeruid's room: not signed in, or
     * neither the singer nor an admin of his, or tid the singer himself; null when he may.
     */
    private String refusedOverTid(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        long singer = req.uid("singeruid");
        if (!canManage(singer, u.uid) || req.uid("tid") == singer) {
            return BackendServer.status(8, "没有权限").toString();
        }
        return null;
    }

    /** room/forcegetout: the singer or an admin puts tid out of the room; the chat gets notifykick. */
    private String kick(BackendServer.Req req) {
        String refused = refusedOverTid(req);
        if (refused != null) {
            return refused;
        }
        chat.command(String.valueOf(req.uid("singeruid")), "notifykick",
                "tid=" + req.uid("tid") + "\nuid=" + req.uid("userid") + "\n" + names(req), null);
        return BackendServer.ok().toString();
    }

    /**
     * room/userchatforbid: the singer or an admin forbids (type 1, for FORBID_SECONDS) or allows
     * again (type 2) tid to chat in the room; the chat gets notifychatforbid.
     */
    private synchronized String chatForbid(BackendServer.Req req) {
        String refused = refusedOverTid(req);
        if (refused != null) {
            return refused;
        }
        long singer = req.uid("singeruid");
        long tid = req.uid("tid");
        String type = req.param("type");
        Map<Long, Long> room = forbidden.computeIfAbsent(singer, k -> new HashMap<>());
        if ("1".equals(type)) {
            room.put(tid, BackendServer.now() + FORBID_SECONDS);
        } else {
            room.remove(tid);
        }
        chat.command(String.valueOf(singer), "notifychatforbid", "tid=" + tid + "\ntype=" + type + "\n" + names(req), null);
        return BackendServer.ok().toString();
    }

    /** The lines naming who acts (userid) on whom (tid) in singeruid's room, as the chat rows show them. */
    private String names(BackendServer.Req req) {
        Store.User from = store.user(req.uid("userid"));
        Store.User to = store.user(req.uid("tid"));
        return "fid=" + from.uid + "\nfnickname=" + ChatServer.encode(from.nickname) + "\ntnickname="
                + (to == null ? "" : ChatServer.encode(to.nickname)) + "\ncursingerid=" + req.uid("singeruid") + "\n";
    }

    /** Whether uid is forbidden to chat in singer's room now. */
    private synchronized boolean forbidden(long singer, long uid) {
        Long until = forbidden.getOrDefault(singer, new HashMap<>()).get(uid);
        return until != null && until > BackendServer.now();
    }

    /** room/getuserchatflag: whether tid may chat in singeruid's room (chatflag 1: forbidden until expiretm). */
    private synchronized String chatFlag(BackendServer.Req req) {
        Long until = forbidden.getOrDefault(req.uid("singeruid"), new HashMap<>()).get(req.uid("tid"));
        boolean banned = until != null && until > BackendServer.now();
        return BackendServer.ok().put("data", Json.obj().put("chatflag", banned ? 1 : 0).put("expiretm", banned ? until : 0))
                .toString();
    }

    /** relation/opblack: userid puts tid on (op 1) or takes him off (op 2) his black list. */
    private synchronized String opBlack(BackendServer.Req req) {
        String refused = refusedOnUser(req);
        if (refused != null) {
            return refused;
        }
        long uid = req.uid("userid");
        long tid = req.uid("tid");
        Map<Long, Long> list = blacklists.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        if ("1".equals(req.param("op"))) {
            list.put(tid, BackendServer.now());
        } else {
            list.remove(tid);
        }
        return BackendServer.ok().toString();
    }

    /** relation/blacklist: a page of userid's black list. */
    private synchronized String blackList(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return loginFailed();
        }
        List<Json> list = new ArrayList<>();
        for (long uid : req.page(new ArrayList<>(blacklists.getOrDefault(u.uid, new HashMap<>()).keySet()))) {
            Store.User b = store.user(uid);
            list.add(userJson(b).put("tm", blacklists.get(u.uid).get(uid)));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    // ---- room extras

    /** config/getgameconfig: the games of the seed, in their sort order (the app shows the first). */
    private String games(BackendServer.Req req) {
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> row : store.table("game.").entrySet()) {
            String[] c = row.getValue();
            rows.add(new String[] {row.getKey(), c[0], c[1], c[2], c[3], c[4], c[5], c[6]});
        }
        rows.sort((a, b) -> Integer.parseInt(a[6]) - Integer.parseInt(b[6]));
        List<Json> list = new ArrayList<>();
        for (String[] g : rows) {
            list.add(Json.obj().put("id", Long.parseLong(g[0])).put("title", g[1]).put("url", server.url(g[2]))
                    .put("screen", Integer.parseInt(g[3])).put("richlvl", Integer.parseInt(g[4]))
                    .put("singershow", Integer.parseInt(g[5])).put("sort", Integer.parseInt(g[6]))
                    .put("pic", server.url(g[7])).put("showdesc", "").put("status", 1).put("updatetm", 0));
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /** The top senders to a singer since a time (ms), for a PK side's rank list. */
    private List<Json> sendersJson(long singer, long since) {
        List<Map.Entry<Long, Long>> ranked = senders(singer, since);
        List<Json> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : ranked.subList(0, Math.min(3, ranked.size()))) {
            Store.User u = store.user(e.getKey());
            list.add(Json.obj().put("uid", String.valueOf(u.uid)).put("nickname", ChatServer.encode(u.nickname))
                    .put("pic", server.url(u.pic)).put("consume", String.valueOf(e.getValue())));
        }
        return list;
    }

    private long received(long singer, long since) {
        long sum = 0;
        for (Store.Sent t : store.sent()) {
            sum += t.to == singer && t.time >= since ? t.coin : 0;
        }
        return sum;
    }

    /**
     * pk/getpkranklist: the contributors of singeruid's side of his PK (from the store's PKs;
     * the tap on a side of the room's PK bar): who sent him gifts since the PK began, the most
     * coins first; empty when he is in no PK.
     */
    private String pkRank(BackendServer.Req req) {
        long singer = req.uid("singeruid");
        List<Json> list = new ArrayList<>();
        Store.Fight f = store.fight(singer);
        if (f != null) {
            for (Map.Entry<Long, Long> e : senders(singer, f.start)) {
                list.add(server.rankJson(list.size() + 1, store.user(e.getKey()), e.getValue()));
            }
        }
        return BackendServer.ok().put("data", list).toString();
    }

    /**
     * After a gift to the singer: notifysingerfightscore to both rooms of his PK (the seed's or
     * one the anchors started), each with its own singer's score first.
     */
    void pkScore(long singer) {
        Store.Fight f = store.fight(singer);
        if (f != null) {
            for (long[] side : new long[][] {{f.a, f.b}, {f.b, f.a}}) {
                chat.command(String.valueOf(side[0]), "notifysingerfightscore", "ownerscore=" + received(side[0], f.start)
                        + "\ncompscore=" + received(side[1], f.start) + "\n", null);
            }
        }
    }

    /**
     * pk/getpkroominfo: the PK the singer is in (from the store's PKs), seen from his side:
     * the enemy, both scores (coins received since the PK began), the top senders of each side;
     * step 2 while fighting (3 is the penalty time). Without a PK, singerfight is null.
     */
    private String pkRoomInfo(BackendServer.Req req) {
        long singer = req.uid("singeruid");
        Json fight = null;
        Store.Fight f = store.fight(singer);
        if (f != null) {
            long begin = f.start;
            long end = begin + f.seconds * 1000L;
            long enemy = singer == f.a ? f.b : f.a;
            Store.User e = store.user(enemy);
            fight = Json.obj().put("enemy", Json.obj().put("id", String.valueOf(enemy)).put("uid", String.valueOf(enemy))
                            .put("nickname", ChatServer.encode(e.nickname)).put("pic", server.url(e.pic))
                            .put("singerlvl", String.valueOf(Store.levelOf(store.singerLevels(), store.singerExp(enemy))))
                            .put("ranklist", sendersJson(enemy, begin)))
                    .put("ownerscore", received(singer, begin)).put("compscore", received(enemy, begin)).put("step", 2)
                    .put("fighttm", begin / 1000).put("endtm", end / 1000).put("ranklist", sendersJson(singer, begin));
        }
        return BackendServer.ok().put("data", Json.obj().put("systm", BackendServer.now()).put("singerfight", fight)).toString();
    }
}
