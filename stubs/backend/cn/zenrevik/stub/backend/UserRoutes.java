/*
 * Stand-in for the app's own backend (not part of the app): the user centre's requests (profile
 * editing, user pages and cards, follow and fan lists, bills, exchange, cars, feedback, live-start
 * reminders, share packets), answered from the store.
 */
package cn.zenrevik.stub.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Registered by {@link BackendServer}; shares its store and its URL maker. Its own state: the
 * profile fields that the store's users do not hold (birthday, height, weight, area, signature).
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
    }

    private final Store store;
    private final Function<String, String> url;
    private final Map<Long, Profile> profiles = new HashMap<>();

    UserRoutes(Store store, Function<String, String> url) {
        this.store = store;
        this.url = url;
    }

    /** Puts each path with its answer into the server's routes. */
    void addTo(BiConsumer<String, Function<BackendServer.Req, String>> routes) {
        // G1, G2: profile editing
        routes.accept("/user/modifyinfo", this::modifyInfo);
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
     * URL-encodes the nickname, province and city itself before the form encoding, so they are
     * decoded once more here.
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
            p.signature = or(req.param("signature"), p.signature);
        }
        return ok().toString();
    }

    private static String or(String value, String otherwise) {
        return value == null ? otherwise : value;
    }
}
