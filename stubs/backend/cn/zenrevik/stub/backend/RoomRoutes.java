/*
 * Stand-in for the app's own backend (not part of the app): the requests of the room, hall, chat,
 * gift, follow, ranking and red-packet services, answered from the store like the others.
 */
package cn.zenrevik.stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers its routes on the server's route table ({@link #register}). Lists are paged with
 * pageno (from 1) and pagesize; users are written with the keys the app's list parsers read
 * (nickname url-encoded, levels computed from the store).
 */
final class RoomRoutes {
    /** opfav: following a user already followed, or unfollowing one not followed. */
    static final int ALREADY_FOLLOWED = 6006;
    static final int NOT_FOLLOWED = 6007;

    private final BackendServer server;
    private final Store store;
    private final ChatServer chat;

    RoomRoutes(BackendServer server, Store store, ChatServer chat) {
        this.server = server;
        this.store = store;
        this.chat = chat;
    }

    void register(Map<String, BackendServer.Route> routes) {
        // D2, G3: follow and the follow, fans and friends lists
        routes.put("/relation/opfav", this::opFav);
        routes.put("/relation/getmyfocusuids", this::focusUids);
        routes.put("/relation/getmyfocus", req -> relationList(req, false));
        routes.put("/relation/getmyfans", req -> relationList(req, true));
        routes.put("/relation/getmyfriends", this::friends);
    }

    // ---- helpers

    private static <T> List<T> page(List<T> all, BackendServer.Req req) {
        int pageNo = Math.max(1, (int) req.uid("pageno"));
        int pageSize = req.param("pagesize") == null ? all.size() : Math.max(1, (int) req.uid("pagesize"));
        List<T> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            list.add(all.get(i));
        }
        return list;
    }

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

    /** The signed-in user of the request (userid with a live websid), or null. */
    private Store.User member(BackendServer.Req req) {
        Store.User u = store.user(req.uid("userid"));
        return u == null || u.anonymous || !server.sessionOk(u.uid, req) ? null : u;
    }

    private static String loginFailed() {
        return BackendServer.status(7, "登录验证失败").toString();
    }

    // ---- follows

    /** relation/opfav: userid follows (type 1) or unfollows (type 2) tid. */
    private String opFav(BackendServer.Req req) {
        Store.User u = member(req);
        if (u == null) {
            return loginFailed();
        }
        Store.User t = store.user(req.uid("tid"));
        if (t == null || t.uid == u.uid) {
            return BackendServer.status(2, "参数错误").toString();
        }
        boolean on = "1".equals(req.param("type"));
        if (!store.setFollow(u.uid, t.uid, on)) {
            return on ? BackendServer.status(ALREADY_FOLLOWED, "已关注").toString()
                    : BackendServer.status(NOT_FOLLOWED, "未关注").toString();
        }
        return BackendServer.ok().toString();
    }

    /** relation/getmyfocusuids: the uids userid follows. */
    private String focusUids(BackendServer.Req req) {
        Store.User u = member(req);
        if (u == null) {
            return loginFailed();
        }
        return BackendServer.ok().put("data", store.relations(u.uid, false)).toString();
    }

    /** relation/getmyfocus and getmyfans: a page of the users userid follows, or of his fans. */
    private String relationList(BackendServer.Req req, boolean fans) {
        Store.User u = member(req);
        if (u == null) {
            return loginFailed();
        }
        return BackendServer.ok().put("data", usersJson(page(store.relations(u.uid, fans), req))).toString();
    }

    /** relation/getmyfriends: the users userid follows who follow him back. */
    private String friends(BackendServer.Req req) {
        Store.User u = member(req);
        if (u == null) {
            return loginFailed();
        }
        List<Long> mutual = new ArrayList<>();
        for (long uid : store.relations(u.uid, false)) {
            if (store.isFollowing(uid, u.uid)) {
                mutual.add(uid);
            }
        }
        return BackendServer.ok().put("data", usersJson(mutual)).toString();
    }
}
