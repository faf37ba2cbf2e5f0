/*
 * Stand-in for the app's own backend (not part of the app): what the viewer's room extras need
 * beyond RoomRoutes: a room in a PK entered as a PK room, the room told when its singer goes
 * off air (the end page) and when his app goes to the background and back, answered from the
 * store like the others.
 */
package cn.zenrevik.stub.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers its routes on the server's route table ({@link #register}), after the room entry and
 * the live routes, some of which it extends.
 */
final class RoomExtrasRoutes {
    /** The room type of a singer in a PK (the app's live method "2"). */
    static final String PK_ROOM = "2";
    private final Store store;
    private final ChatServer chat;
    /** The live singers whose app is in the background (1) or back (0), as they last said. */
    private final Map<Long, Integer> backend = new HashMap<>();

    RoomExtrasRoutes(Store store, ChatServer chat) {
        this.store = store;
        this.chat = chat;
    }

    void register(Map<String, BackendServer.Route> routes) {
        // a singer in a PK is entered as a PK room
        BackendServer.Route enter = routes.get("/room/enterroom");
        routes.put("/room/enterroom", req -> pkRoom(req.uid("singeruid"), enter.answer(req))
                .replaceFirst("\"backend\":0", "\"backend\":" + backend(req.uid("singeruid"))));
        // the live singer's app goes to the background (isbackend 1) or back (0): his room
        // hears notifyappbackend, and who enters it later reads it in the entry's backend
        routes.put("/room/setbackendflag", this::setBackend);
        // the room hears that its singer went off air, when he stops the live ...
        BackendServer.Route stop = routes.get("/room/stoplive");
        routes.put("/room/stoplive", req -> {
            String answer = stop.answer(req);
            if (answer.startsWith("{\"status\":1,")) {
                offAir(req.uid("singeruid"));
            }
            return answer;
        });
        // ... or when his stream ends on his device (the stand-in's own; the app never calls it)
        routes.put("/stub/streamend", req -> {
            Store.Singer g = store.singer(req.uid("singeruid"));
            if (g == null || g.livestatus != 1) {
                return BackendServer.status(4003, "主播未开播").toString();
            }
            store.setLive(g.uid, false);
            offAir(g.uid);
            return BackendServer.ok().toString();
        });
    }

    /** The room entry's answer with the PK room type while the singer is in a PK (seeded or started). */
    private String pkRoom(long singer, String answer) {
        if (store.fight(singer) != null) {
            return answer.replaceFirst("\"roomtype\":\"\\d+\"", "\"roomtype\":\"" + PK_ROOM + "\"");
        }
        return answer;
    }

    private int backend(long singer) {
        synchronized (backend) {
            return backend.getOrDefault(singer, 0);
        }
    }

    /** room/setbackendflag (POST): userid, live and with his session websid, sets isbackend. */
    private String setBackend(BackendServer.Req req) {
        long uid = req.uid("userid");
        Store.Singer g = store.singer(uid);
        if (g == null || !store.checkSession(uid, req.websid())) {
            return BackendServer.status(7, "登录验证失败").toString();
        }
        if (g.livestatus != 1) {
            return BackendServer.status(4003, "主播未开播").toString();
        }
        int state = req.uid("isbackend") == 1 ? 1 : 0;
        synchronized (backend) {
            backend.put(uid, state);
        }
        chat.command(String.valueOf(uid), "notifyappbackend", "type=" + state + "\n", null);
        return BackendServer.ok().toString();
    }

    /** notifydj type 2 to the singer's room: he (uid) is off air, with the room's online count. */
    private void offAir(long singer) {
        synchronized (backend) {
            backend.remove(singer);
        }
        String room = String.valueOf(singer);
        chat.command(room, "notifydj", "type=2\nuid=" + singer + "\nonlinecnt=" + chat.count(room) + "\n", null);
    }
}
