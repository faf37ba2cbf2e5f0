package cn.zenrevik.show.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Anchor;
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
     * With the room menu's gift effects switched off, another member's gift only shows as its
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

    /** The PC room's content, attached in a room, shows the room's content view. */
    @Test
    public void thePcRoomContentShowsTheRoomsContent() {
        Hall.show();
        Accounts.login("13800000002", "mo456");
        QTPCRoomContentFrag content = QTPCRoomContentFrag.getInstance();
        RoomScreen.tapSinger("Aria").getChildFragmentManager().beginTransaction().add(content, "pc").commitNow();
        assertTrue(content.getView() != null && content.getView().findViewById(R.id.room_tab_content_rl) != null);
    }

    /** The texts of the rows of a chat list, in order. */
    private static List<String> lines(ListView list) {
        List<String> lines = new ArrayList<>();
        Adapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(rows.getView(i, null, list), row);
            lines.add(row.toString());
        }
        return lines;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The anchor's profile refreshed while he is live (as the my-info page or a payment does)
     * does not enter him into his own room as a viewer: no entry line of his shows in its chat.
     */
    @Test
    public void theAnchorsProfileRefreshedWhileLiveDoesNotEnterHimInHisOwnChat() {
        Accounts.login("13900000003", "song2003");
        View console = Anchor.startOnScreen().getView();
        AtomicBoolean refreshed = new AtomicBoolean();
        UserAssetAdapter observer = new UserAssetAdapter() {
            @Override
            public void onLoginInfoResult(boolean success, LoginInfo info, String fromWhere) {
                refreshed.set(true);
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, observer);
        try {
            RoomManager.getUserInfoMgr().refreshUserInfo();
            Idle.until("the refreshed profile", refreshed::get);
            Idle.forMillis(500);
            List<String> lines = lines(console.findViewById(R.id.content_list));
            assertTrue(lines.toString(), lines.stream().noneMatch(l -> l.contains("Cici") && l.contains("进入直播间")));
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_USERINFO, observer);
            Anchor.stopLive();
        }
    }
}
