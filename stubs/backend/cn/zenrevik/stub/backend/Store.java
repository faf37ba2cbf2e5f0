/*
 * Stand-in for the app's own backend (not part of the app): the in-memory store that the stand-in
 * server answers from, seeded at start from seed.properties.
 */
package cn.zenrevik.stub.backend;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Accounts, sessions, singers and their rooms, follows, the gift catalogue, the gifts sent (from
 * which balances, experience and ranks are computed), banners, level tables, SMS codes, chat
 * signatures and PKs. Every method is synchronized: the HTTP and chat threads share one store.
 */
final class Store {

    /** Insufficient balance: the code the client handles by opening the pay page. */
    static final int INSUFFICIENT_BALANCE = 5001;

    static final class User {
        long uid;
        String account;
        String password;
        String nickname;
        int sex;
        long coin;
        long richExp;
        String pic;
        boolean anonymous;
        /** Attribute bits: bit 1 has paid, bits 8..15 the VIP levels 1..8. */
        long attr;
        /** Teenager mode: on or off, and the 4-digit password that turns it off. */
        boolean teenOn;
        String teenPwd;
        /** "0" while he shows online, "1" while offline (My-info's switch). */
        String onlineStatus = "0";
    }

    static final class Singer {
        long uid;
        int livestatus;
        int roomtype;
        String location;
        long baseExp;
        int category;
        String logo;
    }

    static final class Gift {
        int gid;
        String name;
        long price;
        int ratio;
    }

    /** One gift sending: cnt gifts of gid worth coin coins in all. */
    static final class Sent {
        long time;
        long from;
        long to;
        int gid;
        long cnt;
        long coin;
    }

    static final class Banner {
        String id;
        String title;
        String picurl;
        String jumpurl;
        int jumptype;
        int location;
        int level;
        int loginshow;
        int singershow;
    }

    static final class Level {
        int id;
        String name;
        long min;
        long max;
    }

    /** An SMS verification code sent to a mobile, with the token (tm) the reply carries. */
    static final class Sms {
        int type;
        String code;
        String tm;
    }

    /** A PK of singers a (the inviter: his stream is the video link's channel) and b, from start (ms). */
    static final class Fight {
        long a;
        long b;
        long start;
        int seconds;
    }

    /** A chat signature: a login one names the chat id, a join one also the channel. */
    static final class Sig {
        String chatid;
        String channel;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Singer> singers = new LinkedHashMap<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final List<Sent> sent = new ArrayList<>();
    private final Set<String> follows = new HashSet<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<Level> richLevels = new ArrayList<>();
    private final List<Level> singerLevels = new ArrayList<>();
    /** The seed as read, for the tables that only one routes class uses (see {@link #table}). */
    private Properties seed = new Properties();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Sig> loginSigs = new HashMap<>();
    private final Map<String, Sig> joinSigs = new HashMap<>();
    private final Map<String, String> appConfig = new TreeMap<>();
    private final Map<Long, String> imSigs = new HashMap<>();
    /** The PKs by each of their singers: the seed's and those the anchors start (LiveRoutes). */
    final Map<Long, Fight> fights = new HashMap<>();
    private long nextUid = 3001;
    private long nextAnonymousUid = 900000001L;

    /** Reads the seed file: one table per key prefix, columns separated by '|'. */
    static Store load(Path seed) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        Store s = new Store();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String[]> row : rows(p, "user.").entrySet()) {
            String[] c = row.getValue();
            User u = new User();
            u.uid = Long.parseLong(row.getKey());
            u.account = c[0];
            u.password = c[1];
            u.nickname = c[2];
            u.sex = Integer.parseInt(c[3]);
            u.coin = Long.parseLong(c[4]);
            u.richExp = Long.parseLong(c[5]);
            u.pic = c[6];
            u.attr = c.length > 7 ? Long.parseLong(c[7]) : 0;
            s.users.put(u.uid, u);
            s.nextUid = Math.max(s.nextUid, u.uid + 1);
        }
        for (Map.Entry<String, String[]> row : rows(p, "singer.").entrySet()) {
            String[] c = row.getValue();
            Singer g = new Singer();
            g.uid = Long.parseLong(row.getKey());
            g.livestatus = Integer.parseInt(c[0]);
            g.roomtype = Integer.parseInt(c[1]);
            g.location = c[2];
            g.baseExp = Long.parseLong(c[3]);
            g.category = Integer.parseInt(c[4]);
            g.logo = c[5];
            s.singers.put(g.uid, g);
        }
        for (Map.Entry<String, String[]> row : rows(p, "gift.").entrySet()) {
            Gift g = new Gift();
            g.gid = Integer.parseInt(row.getKey());
            g.name = row.getValue()[0];
            g.price = Long.parseLong(row.getValue()[1]);
            g.ratio = Integer.parseInt(row.getValue()[2]);
            s.gifts.put(g.gid, g);
        }
        for (String[] c : rows(p, "sent.").values()) {
            Sent t = new Sent();
            t.from = Long.parseLong(c[0]);
            t.to = Long.parseLong(c[1]);
            t.gid = Integer.parseInt(c[2]);
            t.cnt = Long.parseLong(c[3]);
            t.coin = s.gifts.get(t.gid).price * t.cnt;
            t.time = Math.max(now - Long.parseLong(c[4]) * 60000L, BackendServer.dayStart());
            s.sent.add(t);
        }
        for (String[] c : rows(p, "follow.").values()) {
            s.follows.add(c[0] + "|" + c[1]);
        }
        for (String[] c : rows(p, "pk.").values()) {
            Fight f = new Fight();
            f.a = Long.parseLong(c[0]);
            f.b = Long.parseLong(c[1]);
            f.start = now - Long.parseLong(c[2]) * 60000L;
            f.seconds = Integer.parseInt(c[3]) * 60;
            s.fights.put(f.a, f);
            s.fights.put(f.b, f);
        }
        for (Map.Entry<String, String[]> row : rows(p, "banner.").entrySet()) {
            String[] c = row.getValue();
            Banner b = new Banner();
            b.id = row.getKey();
            b.title = c[0];
            b.picurl = c[1];
            b.jumpurl = c[2];
            b.jumptype = Integer.parseInt(c[3]);
            b.location = Integer.parseInt(c[4]);
            b.level = Integer.parseInt(c[5]);
            b.loginshow = Integer.parseInt(c[6]);
            b.singershow = Integer.parseInt(c[7]);
            s.banners.add(b);
        }
        for (Map.Entry<String, String[]> row : rows(p, "richlevel.").entrySet()) {
            String[] c = row.getValue();
            s.richLevels.add(level(row.getKey(), c[0], c[1], c[2]));
        }
        for (Map.Entry<String, String[]> row : rows(p, "singerlevel.").entrySet()) {
            String[] c = row.getValue();
            s.singerLevels.add(level(row.getKey(), c.length > 2 ? c[2] : null, c[0], c[1]));
        }
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("appconfig.")) {
                s.appConfig.put(key.substring("appconfig.".length()), p.getProperty(key).trim());
            }
        }
        s.seed = p;
        return s;
    }

    /** The PK the singer is in while it runs (until its seconds are up, or it is ended), or null. */
    Fight fight(long singer) {
        synchronized (fights) {
            Fight f = fights.get(singer);
            return f != null && System.currentTimeMillis() < f.start + f.seconds * 1000L ? f : null;
        }
    }

    /** The rows of a seed table that the store itself does not keep, by key suffix in numeric order. */
    Map<String, String[]> table(String prefix) {
        return rows(seed, prefix);
    }

    /** A single value of the seed that the store itself does not keep, or null. */
    String seedValue(String key) {
        return seed.getProperty(key);
    }

    /** The rows of one table, by key suffix in numeric order. */
    private static Map<String, String[]> rows(Properties p, String prefix) {
        Map<String, String[]> rows = new TreeMap<>(Comparator.comparingLong(Long::parseLong));
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                rows.put(key.substring(prefix.length()), p.getProperty(key).trim().split("\\s*\\|\\s*", -1));
            }
        }
        return rows;
    }

    private static Level level(String id, String name, String min, String max) {
        Level l = new Level();
        l.id = Integer.parseInt(id);
        l.name = name;
        l.min = Long.parseLong(min);
        l.max = Long.parseLong(max);
        return l;
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    // ---- accounts and sessions

    synchronized User user(long uid) {
        return users.get(uid);
    }

    synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (!u.anonymous && account != null && account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose account and password match, or null. */
    synchronized User login(String account, String password) {
        User u = userByAccount(account);
        return u != null && u.password.equals(password) ? u : null;
    }

    /**
     * A new session of uid. An account holds one session at a time: logging in again ends the
     * older one (the app then tells the user he was logged in elsewhere); anonymous users keep theirs.
     */
    synchronized String newSession(long uid) {
        User u = users.get(uid);
        if (u != null && !u.anonymous) {
            sessions.values().removeIf(owner -> owner == uid);
        }
        String sid = token();
        sessions.put(sid, uid);
        return sid;
    }

    /** True when sid is a live session of uid. */
    synchronized boolean checkSession(long uid, String sid) {
        Long owner = sid == null ? null : sessions.get(sid);
        return owner != null && owner == uid;
    }

    synchronized boolean logout(long uid, String sid) {
        if (!checkSession(uid, sid)) {
            return false;
        }
        sessions.remove(sid);
        return true;
    }

    /** A new anonymous viewer (a uid of its own, no account). */
    synchronized User anonymous() {
        User u = new User();
        u.uid = nextAnonymousUid++;
        u.anonymous = true;
        u.nickname = "Guest" + (u.uid % 100000);
        u.pic = "";
        users.put(u.uid, u);
        return u;
    }

    /** Sends a 6-digit code to mobile (the stand-in prints it, there is no phone network). */
    synchronized Sms sendSms(String mobile, int type) {
        Sms m = new Sms();
        m.type = type;
        m.code = String.format("%06d", random.nextInt(1000000));
        m.tm = String.valueOf(System.currentTimeMillis());
        sms.put(mobile, m);
        System.out.println("[backend stand-in] SMS to " + mobile + ": code " + m.code);
        return m;
    }

    /** The last code sent to mobile, or null. */
    synchronized String smsCode(String mobile) {
        Sms m = sms.get(mobile);
        return m == null ? null : m.code;
    }

    /** Uses up the code when mobile, code and tm match the last SMS of that type. */
    synchronized boolean checkSms(String mobile, String code, String tm, int type) {
        Sms m = sms.get(mobile);
        if (m == null || m.type != type || !m.code.equals(code) || !m.tm.equals(tm)) {
            return false;
        }
        sms.remove(mobile);
        return true;
    }

    synchronized User register(String mobile, String password, String nickname) {
        User u = new User();
        u.uid = nextUid++;
        u.account = mobile;
        u.password = password;
        u.nickname = nickname == null || nickname.isEmpty() ? mobile : nickname;
        u.pic = "";
        users.put(u.uid, u);
        return u;
    }

    synchronized void setPassword(User u, String password) {
        u.password = password;
    }

    /** Cancels the account: it and its sessions, follows and singer room are gone. */
    synchronized void cancel(long uid) {
        users.remove(uid);
        singers.remove(uid);
        sessions.values().removeIf(owner -> owner == uid);
        follows.removeIf(f -> f.startsWith(uid + "|") || f.endsWith("|" + uid));
    }

    /** Turns teenager mode on with a new password; false when it is on already. */
    synchronized boolean teenOn(User u, String pwd) {
        if (u.teenOn) {
            return false;
        }
        u.teenOn = true;
        u.teenPwd = pwd;
        return true;
    }

    /** Turns teenager mode off; false when it is off or the password is not the one set. */
    synchronized boolean teenOff(User u, String pwd) {
        if (!u.teenOn || !u.teenPwd.equals(pwd)) {
            return false;
        }
        u.teenOn = false;
        u.teenPwd = null;
        return true;
    }

    /** The IM user signature of uid, issued on first request and kept for the process. */
    synchronized String imSig(long uid) {
        return imSigs.computeIfAbsent(uid, k -> token());
    }

    /** Every user, registered and anonymous. */
    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    // ---- singers, rooms, follows

    synchronized Singer singer(long uid) {
        return singers.get(uid);
    }

    synchronized List<Singer> singers() {
        return new ArrayList<>(singers.values());
    }

    synchronized void setLive(long uid, boolean live) {
        Singer g = singers.get(uid);
        if (g != null) {
            g.livestatus = live ? 1 : 0;
        }
    }

    synchronized int fansCount(long singerUid) {
        int n = 0;
        for (String f : follows) {
            if (f.endsWith("|" + singerUid)) {
                n++;
            }
        }
        return n;
    }

    synchronized int focusCount(long uid) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(uid + "|")) {
                n++;
            }
        }
        return n;
    }

    /** The uids that uid follows (fans false) or that follow uid (fans true), in ascending order. */
    synchronized List<Long> follows(long uid, boolean fans) {
        List<Long> list = new ArrayList<>();
        for (String f : follows) {
            String[] c = f.split("\\|");
            if (c[fans ? 1 : 0].equals(String.valueOf(uid))) {
                list.add(Long.parseLong(c[fans ? 0 : 1]));
            }
        }
        list.sort(null);
        return list;
    }

    /** True when uid follows the singer. */
    synchronized boolean follows(long uid, long singerUid) {
        return follows.contains(uid + "|" + singerUid);
    }

    /** uid follows (on) or stops following tid; false when that was so already. */
    synchronized boolean setFollow(long uid, long tid, boolean on) {
        return on ? follows.add(uid + "|" + tid) : follows.remove(uid + "|" + tid);
    }

    // ---- gifts, balances, experience and ranks

    synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts.values());
    }

    synchronized Gift gift(int gid) {
        return gifts.get(gid);
    }

    /**
     * Sends cnt gifts of gid from one user to a singer: 0 when done (the price is deducted from the
     * sender, added to his rich experience and to the singer's income), else an error status.
     */
    synchronized int sendGift(long from, long to, int gid, long cnt) {
        User u = users.get(from);
        Gift g = gifts.get(gid);
        if (u == null || u.anonymous) {
            return 7;
        }
        if (g == null || cnt <= 0 || !singers.containsKey(to)) {
            return 2;
        }
        if (!spend(from, g.price * cnt)) {
            return INSUFFICIENT_BALANCE;
        }
        recordGift(from, to, gid, cnt);
        return 0;
    }

    /**
     * Records cnt gifts of gid given to a singer, paid for already (from the balance, or out of the
     * sender's stock): the singer's income and ranks count them.
     */
    synchronized void recordGift(long from, long to, int gid, long cnt) {
        Sent t = new Sent();
        t.time = System.currentTimeMillis();
        t.from = from;
        t.to = to;
        t.gid = gid;
        t.cnt = cnt;
        t.coin = gifts.get(gid).price * cnt;
        sent.add(t);
    }

    /** Takes coin coins from uid's balance (adding them to his experience); false when too few. */
    synchronized boolean spend(long uid, long coin) {
        User u = users.get(uid);
        if (u == null || u.coin < coin) {
            return false;
        }
        u.coin -= coin;
        u.richExp += coin;
        return true;
    }

    synchronized void addCoin(long uid, long coin) {
        User u = users.get(uid);
        if (u != null) {
            u.coin += coin;
        }
    }

    /** Coins a singer received from gifts, over all time. */
    synchronized long income(long singerUid) {
        long sum = 0;
        for (Sent t : sent) {
            if (t.to == singerUid) {
                sum += t.coin;
            }
        }
        return sum;
    }

    synchronized long singerExp(long singerUid) {
        Singer g = singers.get(singerUid);
        return (g == null ? 0 : g.baseExp) + income(singerUid);
    }

    /** Diamonds (shells) each uid has exchanged into coins so far. */
    private final Map<Long, Long> exchanged = new HashMap<>();

    /** The diamonds (shells) of uid: the coins his gifts brought in, less those exchanged. */
    synchronized long shells(long uid) {
        return income(uid) - exchanged.getOrDefault(uid, 0L);
    }

    /** Exchanges n of uid's diamonds into n coins; false when he has fewer. */
    synchronized boolean exchangeShells(long uid, long n) {
        User u = users.get(uid);
        if (u == null || n <= 0 || shells(uid) < n) {
            return false;
        }
        exchanged.merge(uid, n, Long::sum);
        exchanges.add(new long[] {uid, n, System.currentTimeMillis() / 1000});
        u.coin += n;
        return true;
    }

    /** Each exchange of diamonds into coins: uid, diamonds, when (seconds). */
    private final List<long[]> exchanges = new ArrayList<>();

    /** uid's exchanges made from start to end (seconds), newest first, as {diamonds, when}. */
    synchronized List<long[]> exchanges(long uid, long start, long end) {
        List<long[]> list = new ArrayList<>();
        for (long[] e : exchanges) {
            if (e[0] == uid && e[2] >= start && e[2] <= end) {
                list.add(0, new long[] {e[1], e[2]});
            }
        }
        return list;
    }

    /** The gift sendings from uid (received false) or to him (received true), newest first. */
    synchronized List<Sent> sendings(long uid, boolean received) {
        List<Sent> list = new ArrayList<>();
        for (Sent t : sent) {
            if ((received ? t.to : t.from) == uid) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /**
     * Coins per uid for the gifts sent since the given time, by receiving singer (bySinger) or by
     * sender, largest first.
     */
    synchronized List<long[]> rank(long since, boolean bySinger) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (Sent t : sent) {
            if (t.time >= since) {
                sums.merge(bySinger ? t.to : t.from, t.coin, Long::sum);
            }
        }
        List<long[]> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sums.entrySet()) {
            list.add(new long[] {e.getKey(), e.getValue()});
        }
        list.sort((a, b) -> Long.compare(b[1], a[1]));
        return list;
    }

    /** Every gift sending so far, oldest first. */
    synchronized List<Sent> sent() {
        return new ArrayList<>(sent);
    }

    // ---- banners and levels

    synchronized List<Banner> banners() {
        return new ArrayList<>(banners);
    }

    synchronized List<Level> richLevels() {
        return new ArrayList<>(richLevels);
    }

    synchronized List<Level> singerLevels() {
        return new ArrayList<>(singerLevels);
    }

    /** The id of the level whose range holds exp (the top level past the last range). */
    static int levelOf(List<Level> levels, long exp) {
        int id = 0;
        for (Level l : levels) {
            if (exp >= l.min) {
                id = l.id;
            }
        }
        return id;
    }

    /** The app's remote config switches (key to value), from the seed's appconfig.* keys. */
    synchronized Map<String, String> appConfig() {
        return new TreeMap<>(appConfig);
    }

    // ---- chat signatures

    synchronized String loginSig(String chatid) {
        Sig s = new Sig();
        s.chatid = chatid;
        String sig = token();
        loginSigs.put(sig, s);
        return sig;
    }

    synchronized String joinSig(String chatid, String channel) {
        Sig s = new Sig();
        s.chatid = chatid;
        s.channel = channel;
        String sig = token();
        joinSigs.put(sig, s);
        return sig;
    }

    /** The chat id a login signature was issued for, or null. */
    synchronized String checkLoginSig(String sig) {
        Sig s = sig == null ? null : loginSigs.get(sig);
        return s == null ? null : s.chatid;
    }

    /** True when sig was issued for this chat id to join this channel. */
    synchronized boolean checkJoinSig(String sig, String chatid, String channel) {
        Sig s = sig == null ? null : joinSigs.get(sig);
        return s != null && s.chatid.equals(chatid) && s.channel.equals(channel);
    }
}
