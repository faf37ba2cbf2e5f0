/*
 * Stand-in for the app's own backend (not part of the app): the anchor's account side — applying
 * to become an anchor (the application's status, binding a phone with a code, uploading the ID
 * photos and submitting) and the room's settings (who may chat, the rich level needed to chat, the
 * hour-list and headline gifts). Registered by BackendServer.
 */
package cn.zenrevik.stub.backend;

import static cn.zenrevik.stub.backend.BackendServer.ok;
import static cn.zenrevik.stub.backend.BackendServer.status;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Routes of the anchor's account jobs, answered from the shared store and the state kept here:
 * the applications, the bound phones, the uploads and the room settings. Replies are the main
 * host's JSON ({@code {"status":1,...}}).
 */
final class AnchorRoutes {

    /** An application to become an anchor: the real name, ID number and ID photos sent; 0 under review. */
    private static final class Application {
        String realname;
        String idnum;
        String pics;
        int status;
    }

    /** The settings of a room; a flag of 1 keeps everybody (chat) or the non-fans (fanschat) quiet. */
    private static final class RoomSet {
        int chatLevel;
        int chatFlag;
        int fansChatFlag;
        int hourGid = 3;
        int headlineGid = 3;
        int videoQuality = 1;
    }

    private final BackendServer server;
    private final Store store;
    private final Map<Long, Application> applications = new HashMap<>();
    private final Map<Long, RoomSet> roomSets = new HashMap<>();
    /** The phone bound to each user, and the number of pictures each user uploaded. */
    private final Map<Long, String> phones = new HashMap<>();
    private final Map<Long, Integer> uploads = new HashMap<>();

    AnchorRoutes(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Hands each route (path, answer) to the server. */
    void register(BiConsumer<String, Function<BackendServer.Req, String>> routes) {
        // applying to become an anchor
        routes.accept("/apply/getapplystatus2", this::applyStatus);
        routes.accept("/apply/applylive", this::apply);
        routes.accept("/user/sendcheckcode", this::sendCheckCode);
        routes.accept("/user/bindphone", this::bindPhone);
        routes.accept("/file/upload", this::upload);
        // room settings (the room's admins: RoomRoutes)
        routes.accept("/singer/getroomset", this::roomSet);
        routes.accept("/singer/modifyroomset", this::modifyRoomSet);
    }

    // ---- applying to become an anchor

    /**
     * apply/getapplystatus2: the user's application: status 1 for a singer, 0 while one is under
     * review, -1 when he never applied; with what he sent. He heads no family (-1).
     */
    private String applyStatus(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        Json data = Json.obj().put("familyapplystatus", -1).put("reason", "");
        Application a;
        synchronized (applications) {
            a = applications.get(u.uid);
        }
        if (store.singer(u.uid) != null) {
            data.put("status", 1);
        } else if (a != null) {
            data.put("status", a.status).put("realname", ChatServer.encode(a.realname)).put("idnum", a.idnum)
                    .put("idcardpicurls", a.pics);
        } else {
            data.put("status", -1);
        }
        return ok().put("data", data).toString();
    }

    /**
     * apply/applylive (POST): the user applies with his real name, an 18-character ID number and
     * the URLs of his ID photos; the application is then under review. A singer, or a user whose
     * application is under review, cannot apply.
     */
    private String apply(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String realname = req.param("realname");
        String idnum = req.param("idnum");
        String pics = req.param("idcardpicurls");
        if (realname == null || realname.trim().isEmpty() || idnum == null || !idnum.matches("\\d{17}[\\dXx]")
                || pics == null || pics.isEmpty()) {
            return status(2, "请填写完整的认证信息").toString();
        }
        if (store.singer(u.uid) != null) {
            return status(3, "您已经是主播").toString();
        }
        synchronized (applications) {
            Application a = applications.get(u.uid);
            if (a != null && a.status == 0) {
                return status(4, "您的申请正在审核").toString();
            }
            a = new Application();
            a.realname = realname.trim();
            a.idnum = idnum;
            a.pics = pics;
            a.status = 0;
            applications.put(u.uid, a);
        }
        return ok().toString();
    }

    /**
     * user/sendcheckcode: sends a code to phone (an 11-digit mobile) for the user to bind it; the
     * stand-in prints it (GET /stub/sms?mobile= tells it). A phone bound to another user is refused.
     */
    private String sendCheckCode(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String phone = req.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return status(2, "手机号格式不正确").toString();
        }
        synchronized (phones) {
            for (Map.Entry<Long, String> e : phones.entrySet()) {
                if (phone.equals(e.getValue()) && e.getKey() != u.uid) {
                    return status(3, "该手机号已被绑定").toString();
                }
            }
        }
        store.sendSms(phone, 2);
        return ok().toString();
    }

    /** user/bindphone: binds phone to the user when checkcode is the last code sent to it. */
    private String bindPhone(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String phone = req.param("phone");
        String code = phone == null ? null : store.smsCode(phone);
        if (code == null || !code.equals(req.param("checkcode"))) {
            return status(2, "验证码错误").toString();
        }
        synchronized (phones) {
            phones.put(u.uid, phone);
        }
        return ok().toString();
    }

    /**
     * file/upload (POST, multipart, session in the websid cookie): a picture of the user's; type 4
     * is an ID photo. The answer's data is the address the picture is kept under.
     */
    private String upload(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null) {
            return status(7, "登录验证失败").toString();
        }
        String type = req.headers.get("content-type");
        long length = ChatServer.parseLong(req.headers.get("content-length"));
        if (type == null || !type.startsWith("multipart/form-data") || length <= 0) {
            return status(2, "参数错误").toString();
        }
        int n;
        synchronized (uploads) {
            n = uploads.merge(u.uid, 1, Integer::sum);
        }
        String kind = "4".equals(req.param("type")) ? "idcard" : "pic";
        return ok().put("data", server.url("/img/upload/" + kind + "_" + u.uid + "_" + n + ".jpg")).toString();
    }

    // ---- room settings

    private RoomSet roomSetOf(long uid) {
        synchronized (roomSets) {
            return roomSets.computeIfAbsent(uid, k -> {
                RoomSet s = new RoomSet();
                String[] seeded = store.table("roomset.").get(String.valueOf(uid));
                if (seeded != null) {
                    s.chatFlag = Integer.parseInt(seeded[0]);
                    s.fansChatFlag = Integer.parseInt(seeded[1]);
                    s.chatLevel = Integer.parseInt(seeded[2]);
                }
                return s;
            });
        }
    }

    /** Who may chat in the room of uid, as room/enterroom hands it on: chatflag, fanschatflag, chatlevel. */
    int[] chatRules(long uid) {
        RoomSet s = roomSetOf(uid);
        synchronized (roomSets) {
            return new int[] {s.chatFlag, s.fansChatFlag, s.chatLevel};
        }
    }

    /** singer/getroomset: the settings of the room of userid, a singer with his session. */
    private String roomSet(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        Store.Singer g = u == null ? null : store.singer(u.uid);
        if (g == null) {
            return status(7, "登录验证失败").toString();
        }
        RoomSet s = roomSetOf(g.uid);
        Json data;
        synchronized (roomSets) {
            data = Json.obj().put("uid", g.uid).put("logo", server.url(g.logo)).put("videoQuatity", s.videoQuality)
                    .put("chatLevel", s.chatLevel).put("chatFlag", s.chatFlag).put("fansChatFlag", s.fansChatFlag)
                    .put("hourGid", s.hourGid).put("headlineGid", s.headlineGid);
        }
        return ok().put("data", data).toString();
    }

    /**
     * singer/modifyroomset (POST): sets whichever of chatflag and fanschatflag (0 or 1), chatlevel
     * (a rich level), hourgid and headlinegid (gifts of the catalogue) is given; nothing is set
     * when one of them is invalid.
     */
    private String modifyRoomSet(BackendServer.Req req) {
        Store.User u = server.sessionUser(req);
        if (u == null || store.singer(u.uid) == null) {
            return status(7, "登录验证失败").toString();
        }
        Map<String, Long> values = new LinkedHashMap<>();
        for (String key : new String[] {"chatflag", "fanschatflag", "chatlevel", "hourgid", "headlinegid"}) {
            if (req.param(key) != null) {
                long v = req.uid(key);
                boolean valid = key.endsWith("flag") ? v == 0 || v == 1
                        : key.equals("chatlevel") ? v >= 0 && v < store.richLevels().size()
                        : store.gift((int) v) != null;
                if (!valid) {
                    return status(2, "参数错误").toString();
                }
                values.put(key, v);
            }
        }
        if (values.isEmpty()) {
            return status(2, "参数错误").toString();
        }
        RoomSet s = roomSetOf(u.uid);
        synchronized (roomSets) {
            for (Map.Entry<String, Long> e : values.entrySet()) {
                int v = e.getValue().intValue();
                switch (e.getKey()) {
                    case "chatflag": s.chatFlag = v; break;
                    case "fanschatflag": s.fansChatFlag = v; break;
                    case "chatlevel": s.chatLevel = v; break;
                    case "hourgid": s.hourGid = v; break;
                    default: s.headlineGid = v; break;
                }
            }
        }
        return ok().toString();
    }
}
