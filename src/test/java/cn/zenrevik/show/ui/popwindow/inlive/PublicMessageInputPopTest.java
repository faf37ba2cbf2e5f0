package cn.zenrevik.show.ui.popwindow.inlive;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PublicMessageInputPopTest {

    @After
    public void tearDown() {
        PublicMessageInputPop.dismissInstance();
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /**
     * D3: a line typed in the room's input and sent reaches the other members of the room, and
     * what they say shows in the viewer's chat list under their name.
     */
    @Test
    public void aLineTypedAndSentReachesTheOtherMembersAndTheirsShowsInTheChatList() throws Exception {
        try (ChatPeer peer = ChatPeer.join("2001")) {
            Hall.show();
            String uid = Accounts.login("13800000001", "lin123");
            RoomScreen.tapSinger("Aria");
            Idle.until("the room's chat joined", () -> peer.commands().stream().anyMatch(c -> c.contains("\nuid=" + uid + "\n")));
            assertTrue("the input shows", RoomScreen.say("hello room"));
            Idle.until("the line at the other member", () -> peer.messages().contains(uid + ":hello room"));
            Idle.until("the line in the viewer's own list", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.endsWith("Lin: hello room")));
            peer.say("hi Lin");
            Idle.until("the other member's line in the list", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.endsWith(": hi Lin")));
        }
    }
}
