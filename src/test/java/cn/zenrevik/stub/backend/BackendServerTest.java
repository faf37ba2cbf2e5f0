/*
 * Tests the backend through the app's own request, parser and chat classes. The hall test compares
 * the listed singers with seed.properties. The room test enters room 2001 anonymously, again with
 * the returned credentials, and as a logged-in user. It then joins the chat through the chat
 * manager and a raw socket, and checks the notices and a message each side hears. The request
 * helper runs one NetRequestTask and blocks for up to 5000 ms for its single result. The has and
 * find helpers scan the collected JSON.
 */
package cn.zenrevik.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.socket.SocketConnection;
import cn.zenrevik.show.base.socket.SocketManager;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.chat.ChatUtil;
import cn.zenrevik.show.callback.JsonCallback;
import cn.zenrevik.show.mod.hall.HomeRecommendParser;
import cn.zenrevik.show.mod.liveroom.RoomParser;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Idle;

/**
 * The backend stand-in as the app's own request, parser and chat classes see it: the answers come
 * from its store (seeded from stubs/backend/seed.properties). Logins with the right and the wrong
 * password are in UserSessionTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    @Test
    public void theHallListIsTheSingersOfTheStoreLiveOnesFirst() throws Exception {
        Properties seed = new Properties();
        // Read through a UTF-8 reader because Properties.load from a stream assumes ISO-8859-1,
        // which would garble non-ASCII names.
        try (Reader r = Files.newBufferedReader(Paths.get("stubs", "backend", "seed.properties"), StandardCharsets.UTF_8)) {
            seed.load(r);
        }
        // A null websid sends the request without a session cookie.
        HomeRecommendParser hall = request(LiveUrls.buildHallIndexListUrl("1", "20"), HomeRecommendParser.class, null);
        assertTrue(hall.isSuccess());
        List<String> live = new ArrayList<>();
        List<String> listed = new ArrayList<>();
        for (Singer s : hall.singers) {
            // Each listed singer must have a singer.<id> row; a null row means the hall returned
            // someone absent from the seed.
            String row = seed.getProperty("singer." + s.getId());
            assertNotNull("not a singer of the store: " + s.getId(), row);
            // The name is the third |-separated field of the user row, trimmed, so a row like a|b|
            // Aria gives Aria.
            assertEquals(seed.getProperty("user." + s.getId()).split("\\|")[2].trim(), s.getName());
            // The test treats a singer row that starts with 1| as a live singer.
            if (row.trim().startsWith("1|")) {
                // A live singer is accepted only while every singer before it was live. For the
                // order live, live, offline, live, the fourth singer fails with listed 3 against
                // live 2.
                assertEquals("live singers come first", listed.size(), live.size());
                live.add(String.valueOf(s.getId()));
            }
            listed.add(String.valueOf(s.getId()));
        }
        // Counts the singer.* keys so the hall must list every seeded singer, not just a subset.
        int singers = 0;
        for (String key : seed.stringPropertyNames()) {
            singers += key.startsWith("singer.") ? 1 : 0;
        }
        assertEquals(singers, listed.size());
    }

    @Test
    public void viewersEnterARoomJoinItsChatAndHearEachOther() throws Exception {
        // an anonymous viewer gets his own credentials with the room, and keeps them next time
        RoomInfo anonymous = enter("2001", "", "").curRoomInfo;
        assertEquals(Long.valueOf(2001), anonymous.getOwnerInfo().getId());
        assertEquals("Aria", anonymous.getOwnerInfo().getName());
        // The anonymous viewer receives a non-empty anonyUserId, which is also used as his chat
        // id.
        assertFalse(anonymous.anonyUserId.isEmpty());
        assertEquals(anonymous.anonyUserId, anonymous.getChatInfo().getChatid());
        RoomParser again = enter("2001", anonymous.anonyUserId, anonymous.anonyUserSid);
        // On re-entry with his own credentials no new anonyUserId is issued, but the chat id stays
        // the same.
        assertEquals("", again.curRoomInfo.anonyUserId);
        assertEquals(anonymous.anonyUserId, again.curRoomInfo.getChatInfo().getChatid());

        // a logged-in viewer chats under his uid
        Accounts.login("13800000001", "lin123");
        // The session id from the login is sent as the websid cookie, and the chat id becomes uid
        // 1001.
        ChatInfo lin = enter("2001", "1001", RoomManager.getUserInfoMgr().getSessionId()).curRoomInfo.getChatInfo();
        assertEquals("1001", lin.getChatid());

        // the anonymous viewer joins through the app's chat manager
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        // Only system notices and chat messages are recorded; the other callbacks are left empty.
        JsonCallback listener = new JsonCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSysMsg(JSONObject notice) {
                heard.add(notice);
            }

            @Override
            public void onChatForbid(boolean isSuccess, String message) {
            }

            @Override
            public void onGetChatForbidStatus(boolean isSuccess, String result, boolean isHidden, long delay) {
            }

            @Override
            public void onChatMessage(JSONObject message) {
                heard.add(message);
            }

            @Override
            public void onChatUnForbid(boolean isSuccess, String message) {
            }

            @Override
            public void onJsonSecond(JSONObject info) {
            }
        };
        // Attached before enterChat so the viewer's own entry notice cannot arrive unheard; it is
        // detached in the finally block.
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, listener);
        // Array holder so the connect callback lambda can hand its connection out for later use
        // and cleanup.
        SocketConnection[] linConn = new SocketConnection[1];
        try {
            RoomManager.getChatManager().enterChat(anonymous.getChatInfo(), "test");
            assertTrue("the anonymous viewer's entry notice", Idle.until(() -> has(heard, "notifyenter", "chatid",
                    anonymous.anonyUserId), 5000));

            // the other viewer: his own connection, with the app's chat request lines
            List<String> linFrames = new CopyOnWriteArrayList<>();
            // Request ids 1 for login and 2 for join let the response to the join be found by id
            // below.
            SocketManager.getInstance().connect(lin.getIp(), Integer.parseInt(lin.getPort()), (ex, conn) -> {
                assertEquals(null, ex);
                conn.setDataCallback((pkt, data) -> linFrames.add(new String(data.getBytes(), StandardCharsets.UTF_8)));
                ChatUtil.sendLogin(1, conn, lin, "test");
                ChatUtil.sendJoinChannel(2, conn, lin);
                linConn[0] = conn;
            });
            // Frames are joined because a response may be split across several data callbacks.
            assertTrue("joined", Idle.until(() -> String.join("", linFrames).contains("<resp id=\"2\""), 5000));
            // (?s) lets the dot cross newlines, and the join response must carry status ok.
            assertTrue(String.join("", linFrames).matches("(?s).*<resp id=\"2\"[^>]*><result status=\"ok\"/>.*"));
            assertTrue("his entry reached the other viewer", Idle.until(() -> has(heard, "notifyenter", "chatid", "1001"), 5000));

            // Id 3 follows the login and join ids on this connection.
            assertTrue(ChatUtil.sendChatText(3, linConn[0], lin, "", "hello room"));
            assertTrue("his message reached the other viewer", Idle.until(() -> has(heard, "channel", "value", "hello room"), 5000));
            JSONObject message = find(heard, "channel", "value", "hello room");
            // The sender is identified by fchatid and fn, which must be Lin's uid and name.
            assertEquals("1001", message.getString("fchatid"));
            assertEquals("Lin", message.getString("fn"));
        } finally {
            // Cleanup order: stop listening, stop the manager's chat, close the raw socket only if
            // the callback ran, then idle so the closes settle before the next test.
            ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, listener);
            RoomManager.getChatManager().stopChat();
            if (linConn[0] != null) {
                linConn[0].close();
            }
            Idle.forMillis(300);
        }
    }

    /** room/enterroom as LiveRoomEntry sends it: singer, user, and the session as websid cookie. */
    private static RoomParser enter(String singer, String user, String sid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("singeruid", singer);
        params.put("userid", user);
        params.put("logintype", "0");
        params.put("nickname", "");
        params.put("auto", "0");
        RoomParser room = request(LiveUrls.buildEnterRoomUrl(params), RoomParser.class, sid);
        // On failure the backend's message is shown as the assertion text.
        assertTrue(room.getStrMsg(), room.isSuccess());
        return room;
    }

    /** Runs one app request on the worker pool and waits for its parsed result. */
    private static <T extends NetRequestBaseResult> T request(String url, Class<T> type, String websid) {
        // Holds either the parsed result or the error string; only the first entry is read.
        List<Object> result = new CopyOnWriteArrayList<>();
        NetRequestTask<T> task = new NetRequestTask<T>(url, HttpMethod.GET, type) {
            @Override
            public void onSuccess(T parsed) {
                result.add(parsed);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                result.add(error);
            }
        };
        // Null or empty session ids add no cookie, so the anonymous entry with "" is sent without
        // websid.
        if (websid != null && !websid.isEmpty()) {
            task.addCookie("websid", websid);
        }
        HttpClient.execute(task);
        assertTrue(Idle.until(() -> !result.isEmpty(), 5000));
        // An error string fails the isInstance check, and the message shows the error.
        assertTrue("request failed: " + result.get(0), type.isInstance(result.get(0)));
        return type.cast(result.get(0));
    }

    private static boolean has(List<JSONObject> heard, String cmd, String key, String value) {
        return find(heard, cmd, key, value) != null;
    }

    private static JSONObject find(List<JSONObject> heard, String cmd, String key, String value) {
        for (JSONObject j : heard) {
            // Returns the first match in arrival order; both the cmd and the key's value are
            // compared as strings.
            if (cmd.equals(j.optString("cmd")) && value.equals(j.optString(key))) {
                return j;
            }
        }
        return null;
    }
}
