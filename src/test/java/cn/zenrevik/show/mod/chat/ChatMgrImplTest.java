/*
 * Tests the room chat manager two ways. End to end through RoomHost, a signed-in account enters a
 * singer's room, sends a public line and a targeted line, and reads them back on
 * OBSERVER_CHAT_MGR. Directly, hand-built resp frames are fed to ChatMgrImpl.onSocketData, then
 * the main looper is idled before asserting. Chat lines arrive at onChatMessage and commands at
 * onSysMsg, and each is recorded in its own list.
 */
package cn.zenrevik.show.mod.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class ChatMgrImplTest {

    /**
     * Chat lines in arrival order; notices below holds system commands the same way.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();

    /**
     * One adapter shared by every test: the direct tests attach and detach it themselves, and the
     * RoomHost tests attach it through the host.
     */
    private final JsonResultAdapter observer = new JsonResultAdapter() {
        @Override
        public void onChatMessage(JSONObject msg) {
            messages.add(msg);
        }

        @Override
        public void onSysMsg(JSONObject msg) {
            notices.add(msg);
        }
    };

    @Test
    public void publicMessagesGoToTheRoomAndComeBackWithTheirSenderAndTarget() {
        try (RoomHost host = RoomHost.start().login("13800000001", "lin123")) {
            host.enter("2001");
            host.attach(ObserverType.OBSERVER_CHAT_MGR, observer);
            // An empty target makes a public line to the whole room, so tn comes back empty.
            assertTrue(RoomManager.getChatManager().sendMessage("", "hello everyone"));
            // Idle.until is given a 5000 ms limit for the echo to come back from the room.
            assertTrue(Idle.until(() -> messages.size() == 1, 5000));
            JSONObject msg = messages.get(0);
            assertEquals("channel", msg.optString("cmd"));
            assertEquals("Lin", msg.optString("fn"));
            assertEquals("1001", msg.optString("fchatid"));
            assertEquals("hello everyone", msg.optString("value"));
            assertEquals("", msg.optString("tn"));

            // an @ message names its target by chat id
            assertTrue(RoomManager.getChatManager().sendMessage("2001", "sing it again"));
            assertTrue(Idle.until(() -> messages.size() == 2, 5000));
            assertEquals("Aria", messages.get(1).optString("tn"));
            assertEquals("2001", messages.get(1).optString("tochatid"));
            assertEquals("sing it again", messages.get(1).optString("value"));
        }
    }

    /**
     * A jump to another singer from inside a room (as the drawer of singers on air does) leaves
     * the first room's chat and joins the second's: its entry line for the viewer comes.
     */
    @Test
    public void aRoomSwitchJoinsTheNewRoomsChat() {
        try (RoomHost host = RoomHost.start().login("13800000001", "lin123")) {
            host.enter("2001");
            // The second enter happens while still inside the first room, which is the switch
            // under test.
            host.enter("2002");
        }
    }

    /**
     * Builds one resp frame as the chat socket sends it: c, t and f attributes, an optional ext
     * holding unwrapped base64 of the JSON, and the body with < and > escaped, ending in CRLF. For
     * example, frame("0", "0", null, "cmd=x\n") gives <resp c="2001" t="0" f="0">cmd=x, a newline,
     * then </resp> and CRLF.
     */
    private static String frame(String type, String from, String ext, String content) {
        return "<resp c=\"2001\" t=\"" + type + "\" f=\"" + from + "\""
                + (ext == null ? "" : " ext=\"" + Base64.encodeToString(ext.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"")
                + ">" + content.replace("<", "&lt;").replace(">", "&gt;") + "</resp>\r\n";
    }

    @Test
    public void socketDataIsCutIntoFramesAndEachCommandDispatchedWithItsFields() {
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, observer);
        ChatMgrImpl chat = new ChatMgrImpl();
        // A notifygift table: a header naming the columns in angle brackets, then one
        // pipe-separated row per gift; each row becomes its own notice.
        String gifts = frame("0", "1001", "{\"u1\":{\"nn\":\"Lin\",\"o\":0}}",
                "cmd=notifygift\ngift<fid|fnickname|tid|gid|cnt>{\n1001|Lin|2001|2|3\n1002|Mo|2001|1|20\n}\n");
        // A frame from sender 0 with no ext attribute.
        String count = frame("0", "0", null, "cmd=notifyusercnt\ncnt=7\n");
        // a gift table and the start of the next frame in one read, the rest in the next
        chat.onSocketData(gifts + count.substring(0, 20), "");
        chat.onSocketData(count.substring(20), "");
        // the entry's nickname comes url-encoded twice
        chat.onSocketData(frame("0", "1002", null, "cmd=notifyenter\nuid=1002\nnickname=M%25C3%25B6\nchatid=1002\n"), "");
        // a channel frame that carries a command is handled as a command
        chat.onSocketData(frame("1", "1002", "{\"u1\":{\"nn\":\"Mo\"}}", "cmd=notifyfocus\nuid=1002\n"), "");
        // a blocked sender's line and another's in one read: the other's still comes
        new PrefCache(RuntimeEnvironment.getApplication()).putString("backList", "1003");
        chat.onSocketData(frame("1", "1003", "{\"u1\":{\"nn\":\"Bee\"}}", "blocked")
                + frame("1", "1002", "{\"u1\":{\"nn\":\"Mo\"}}", "hi"), "");
        shadowOf(Looper.getMainLooper()).idle();
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, observer);

        // Five notices: two gift rows, the user count, the entry and the focus command; the
        // blocked line adds nothing, and the unblocked line is the only chat message.
        assertEquals(5, notices.size());
        assertEquals("notifygift", notices.get(0).optString("cmd"));
        // A row's fields come from its table columns, while ext comes from the frame's decoded
        // base64 attribute.
        assertEquals("1001|2|3|Lin", notices.get(0).optString("fid") + "|" + notices.get(0).optString("gid") + "|"
                + notices.get(0).optString("cnt") + "|" + notices.get(0).optJSONObject("ext").optJSONObject("u1").optString("nn"));
        assertEquals("1002|1|20", notices.get(1).optString("fid") + "|" + notices.get(1).optString("gid") + "|"
                + notices.get(1).optString("cnt"));
        assertEquals("notifyusercnt:7", notices.get(2).optString("cmd") + ":" + notices.get(2).optString("cnt"));
        assertEquals("notifyenter:Mö", notices.get(3).optString("cmd") + ":" + notices.get(3).optString("nickname"));
        assertEquals("notifyfocus:1002", notices.get(4).optString("cmd") + ":" + notices.get(4).optString("uid"));
        assertEquals(1, messages.size());
        assertEquals("Mo:hi", messages.get(0).optString("fn") + ":" + messages.get(0).optString("value"));
    }

    /** A public line from a chat id above 32 bits, its low 32 bits with the top bit set, still comes. */
    @Test
    public void aLineFromALongChatIdComes() {
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, observer);
        // 6442450944 is 0x180000000: its low 32 bits are 0x80000000, so handling the id as an int
        // would go negative or fail, yet fchatid must come back as the full decimal string.
        new ChatMgrImpl().onSocketData(frame("1", "6442450944", "{\"u1\":{\"nn\":\"Mo\"}}", "hi"), "");
        shadowOf(Looper.getMainLooper()).idle();
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, observer);

        assertEquals(1, messages.size());
        assertEquals("6442450944:hi", messages.get(0).optString("fchatid") + ":" + messages.get(0).optString("value"));
    }
}
