/*
 * Covers entering a room as a signed-in viewer and as an anonymous one. Entering returns the
 * RoomInfo; the player is then polled until it plays the room's .flv stream. An observer of system
 * messages collects the chat notices so the test can find the viewer's own notifyenter.
 */
package cn.zenrevik.show.mod.qtlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.player.IjkMediaPlayerImpl;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomHost;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomManagerTest {

    @Test
    public void enteringARoomMakesItCurrentPlaysItsStreamAndJoinsItsChat() {
        try (RoomHost host = RoomHost.start().login("13800000002", "mo456")) {
            List<JSONObject> notices = new ArrayList<>();
            // Attached before enter, so that the notifyenter for the viewer's own uid 1002 cannot
            // arrive before the observer exists.
            host.attach(ObserverType.OBSERVER_CHAT_MGR, new JsonResultAdapter() {
                @Override
                public void onSysMsg(JSONObject msg) {
                    notices.add(msg);
                }
            });
            RoomInfo room = host.enter("2001");
            assertEquals("Aria", room.getOwnerInfo().getName());
            // Owner fields arrive as strings: livestatus "1" and level "3".
            assertEquals("1", room.getOwnerInfo().getLivestatus());
            assertEquals("3", room.getOwnerInfo().getLevel());
            assertTrue(Idle.until(() -> RoomManager.getPlayerMgr().getPlayer().isPlaying(), 5000));
            // The cast is needed to reach getDataSource; the stream URL must end with the room id,
            // as in /live/2001.flv.
            assertTrue(((IjkMediaPlayerImpl) RoomManager.getPlayerMgr().getPlayer()).getDataSource().endsWith("/live/2001.flv"));
            assertTrue("the viewer's own entry comes back from the chat", Idle.until(() -> notices.stream()
                    .anyMatch(n -> "notifyenter".equals(n.optString("cmd")) && "1002".equals(n.optString("uid"))), 5000));
        }
    }

    @Test
    public void aViewerWithoutAccountEntersWithTheAnonymousCredentialsTheServerGives() {
        try (RoomHost host = RoomHost.start().anonymous()) {
            // the room's chat announces the viewer under the anonymous uid the server handed out
            // (anonymous uids start at 900000001; a viewer keeps his for the rooms that follow)
            RoomInfo room = host.enter("2002");
            String chatid = room.getChatInfo().getChatid();
            // Nine digits starting with 9 fits the range given in the comment above, such as
            // 900000001; the chatid is the assertion message, so a failure shows it.
            assertTrue(chatid, chatid.length() == 9 && chatid.startsWith("9"));
        }
    }
}
