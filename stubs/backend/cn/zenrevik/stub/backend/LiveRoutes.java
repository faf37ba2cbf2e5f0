/*
 * Stand-in for the app's own backend (not part of the app): the anchor's side of a broadcast —
 * going live and stopping with its summary, PK between anchors, face stickers, pasters, the
 * accompaniment catalogue with its files, and log uploads. Registered by BackendServer.
 */
package cn.zenrevik.stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    private final Store store;
    private final ChatServer chat;
    private final Function<String, String> url;
    private final Map<Long, Broadcast> broadcasts = new HashMap<>();

    LiveRoutes(Store store, ChatServer chat, Function<String, String> url) {
        this.store = store;
        this.chat = chat;
        this.url = url;
    }

    /** Hands each route (path, answer) to the server. */
    void register(BiConsumer<String, Function<BackendServer.Req, String>> routes) {
        // E2, E3, E9: the live sig (push URL for the anchor himself), stopping with the summary
        routes.accept("/room/getlivesig", this::liveSig);
        routes.accept("/room/stoplive", this::stopLive);
    }

    // ---- replies

    private static Json status(int status, String desc) {
        Json j = Json.obj().put("status", status).put("systm", now());
        return desc == null ? j : j.put("statusdesc", ChatServer.encode(desc));
    }

    private static Json ok() {
        return status(1, null);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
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
        return ok().put("data", data).toString();
    }
}
