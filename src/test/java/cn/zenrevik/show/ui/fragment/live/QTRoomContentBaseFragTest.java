package cn.zenrevik.show.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTRoomContentBaseFragTest {

    @After
    public void tearDown() {
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /** Taps the gift-effects switch of the room's menu; returns the toast it gave. */
    private static String switchGiftEffects() {
        RoomScreen.content().findViewById(R.id.ib_room_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_display_gift).performClick();
        Idle.forMillis(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View giftBar() {
        return RoomScreen.content().findViewById(R.id.layout_gift_bullet);
    }

    /** A viewer who doesn't follow the singer gets the follow reminder in the chat, in its own words. */
    @Test
    public void theFollowReminderShowsItsWordsInTheChat() {
        Hall.show();
        Accounts.login("13800000002", "mo456");
        RoomScreen.tapSinger("Aria");
        Idle.until("the follow reminder", () -> RoomScreen.chatLines().contains("关注主播,下次开播不迷路!"));
    }

    /**
     * D6: with the room menu's gift effects switched off, another member's gift only shows as its
     * chat line; switched on again, his next gift shows in the gift bar too.
     */
    @Test
    public void withGiftEffectsOffAnotherMembersGiftShowsOnlyInTheChat() throws Exception {
        try (ChatPeer peer = ChatPeer.join("2001")) {
            Hall.show();
            Accounts.login("13800000002", "mo456");
            RoomScreen.tapSinger("Aria");
            Idle.until("Mo in the room's chat", () -> peer.commands().stream().anyMatch(c -> c.contains("\nuid=1002\n")));
        }

        assertEquals("已屏蔽其他用户的礼物特效", switchGiftEffects());
        assertTrue(ChatPeer.sendGift("1001", "2001", 2, 1));
        // (the line names the gift once the catalogue has come: it is asked for on the first unknown gift)
        Idle.until("Lin's gift in the chat", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.contains("Lin 送出1个")));
        Idle.forMillis(800);
        assertNull(RoomScreen.withText(giftBar(), "Lin"));

        assertEquals("已恢复其他用户的礼物特效", switchGiftEffects());
        assertTrue(ChatPeer.sendGift("1001", "2001", 3, 1));
        Idle.until("Lin's next gift in the gift bar", () -> RoomScreen.withText(giftBar(), "Lin") != null);
    }

    /** Mo blocks (拉黑) a viewer of the room: that viewer's lines no longer show in its chat. */
    @Test
    public void aBlockedViewersLineDoesNotShowInTheRoom() throws Exception {
        try (ChatPeer blocked = ChatPeer.join("2001"); ChatPeer other = ChatPeer.join("2001")) {
            Hall.show();
            Accounts.login("13800000002", "mo456");
            RoomScreen.tapSinger("Aria");
            Idle.until("Mo in the room's chat", () -> blocked.commands().stream().anyMatch(c -> c.contains("\nuid=1002\n")));
            LoginInfo mo = RoomManager.getUserInfoMgr().getLoginInfo();
            RoomManager.getFollowMgr().manageBlackList(mo.getId(), mo.getSid(), "1", "1", blocked.chatid());
            Idle.forMillis(1000);
            blocked.say("blocked line");
            other.say("other line");
            Idle.until("the other's line", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.contains("other line")));
            assertTrue(RoomScreen.chatLines().stream().noneMatch(l -> l.contains("blocked line")));
        }
    }
}
