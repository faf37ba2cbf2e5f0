/*
 * Checks how RoomParser reads refused-entry replies and how entering a room through RoomHost
 * surfaces them. The parser accepts both the status/statusdesc and the stat/statdesc key pairs,
 * URL-decodes the message, and throws JSONException for a room with no chat channel. The second
 * test takes the same paths through a jump and checks the toast, the current room and the login
 * state.
 */
package cn.zenrevik.show.mod.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class RoomParserTest {

    @Test
    public void aRefusedEntryCarriesItsDecodedMessageUnderEitherKeyAndNoRoom() throws JSONException {
        RoomParser parser = new RoomParser();
        // A non-success status leaves curRoomInfo null, and the message is kept only after
        // percent-decoding.
        parser.parse("{\"status\":4001,\"statusdesc\":\"%E4%B8%BB%E6%92%AD%E4%B8%8D%E5%AD%98%E5%9C%A8\"}");
        assertFalse(parser.isSuccess());
        assertEquals("主播不存在", parser.getStrMsg());
        assertNull(parser.curRoomInfo);

        RoomParser older = new RoomParser();
        // The older key names fill the same fields: 4003 becomes the status, and "off%20air" is
        // decoded to "off air".
        older.parse("{\"stat\":4003,\"statdesc\":\"off%20air\"}");
        assertEquals(4003, older.getStatus());
        assertEquals("off air", older.getStrMsg());

        // a room without its chat channel cannot be entered: the parse fails as a whole
        try {
            // The chatroom object carries only an ip, and the parser is expected to throw rather
            // than return a partial room.
            new RoomParser().parse("{\"status\":1,\"data\":{\"chatroom\":{\"ip\":\"127.0.0.1\"},\"user\":{},\"singer\":{},\"anonyuser\":{}}}");
            fail("parsed a room without a chat channel");
        } catch (JSONException expected) {
            // the request reports a parse failure instead of a room
        }
    }

    @Test
    public void enteringAnUnknownSingerShowsTheServersReasonAndAStaleSessionSignsOut() {
        try (RoomHost host = RoomHost.start().login("13800000001", "lin123")) {
            host.jump("9999");
            assertTrue(Idle.until(() -> "主播不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
            assertNull(RoomManager.getRoomMgr().getCurrentRoomInfo());

            // the server no longer knows the session: status 12 signs the user out
            RoomManager.getUserInfoMgr().getLoginInfo().setSid("expired");
            host.jump("2001");
            assertTrue(Idle.until(() -> !RoomManager.getUserInfoMgr().isLogin(), 5000));
            assertNull(RoomManager.getRoomMgr().getCurrentRoomInfo());
        }
    }
}
