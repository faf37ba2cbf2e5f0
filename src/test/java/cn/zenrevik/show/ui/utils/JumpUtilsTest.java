/*
 * Tests opening a room from the hall end to end. A chat peer joins room 2001 first, then the
 * viewer logs in and taps Aria. The test then waits for the top bar name, for the player to start,
 * and for the peer to receive the viewer's notifyenter.
 */
package cn.zenrevik.show.ui.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.player.IjkMediaPlayerImpl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JumpUtilsTest {

    @After
    public void tearDown() {
        // Only exits when a room is current, so a test that failed before entering does not call
        // exitRoom without a room.
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /**
     * A singer tapped in the hall opens his room: the top bar names him, the player plays the
     * stream the stand-in hands out for him, and the other members of the room hear the viewer
     * enter its chat.
     */
    @Test
    public void aSingerTappedInTheHallOpensHisRoomPlayingHisStreamWithTheChatJoined() throws Exception {
        // The peer joins before the viewer enters, so it is already listening when the entry
        // notice is sent; try-with-resources closes it even when an assertion fails.
        try (ChatPeer peer = ChatPeer.join("2001")) {
            Hall.show();
            String uid = Accounts.login("13800000001", "lin123");
            RoomScreen.tapSinger("Aria");
            Idle.until("the singer's name in the top bar", () -> "Aria".contentEquals(
                    ((TextView) RoomScreen.content().findViewById(R.id.tv_anchor_name)).getText()));
            Idle.until("the stream playing", () -> RoomManager.getPlayerMgr().getPlayer().isPlaying());
            assertEquals("http://" + System.getProperty("qingtian.backend") + "/live/2001.flv",
                    ((IjkMediaPlayerImpl) RoomManager.getPlayerMgr().getPlayer()).getDataSource());
            // The uid is matched between newlines so that, for example, uid 1001 cannot match a
            // line holding 10010.
            Idle.until("the viewer's entry heard in the room's chat", () -> peer.commands().stream()
                    .anyMatch(c -> c.startsWith("cmd=notifyenter") && c.contains("\nuid=" + uid + "\n")));
        }
    }
}
