package cn.zenrevik.show.ui.fragment.inlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.applysinger.bank.QtOperationPopWindow;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;
import cn.zenrevik.test.RoomScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTRoomPersonCardFragmentTest {

    @After
    public void tearDown() {
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    private static KWQTRoomPersonCardFragment card() {
        return (KWQTRoomPersonCardFragment) FragmentControl.getInstance().getFragmentByTag(KWQTRoomPersonCardFragment.class.getName());
    }

    /**
     * An admin of Bo's room taps the name of a viewer who spoke in its chat: the user card
     * shows that viewer, and "forbid chat" from the card's moderation menu reaches the server,
     * which tells the room (its chat line names the viewer and the admin) and relays his lines no more.
     */
    @Test
    public void aNameTappedInTheChatOpensTheUserCardWhoseForbidChatReachesTheRoom() throws Exception {
        Hall.show();
        // the singer appoints Lin admin of his room
        String bo = Accounts.login("13900000002", "song2002");
        boolean[] appointed = new boolean[1];
        RoomSocialAdapter admins = new RoomSocialAdapter() {
            @Override
            public void onRoomAdminResult(boolean success, String type, String msg) {
                appointed[0] |= success;
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, admins);
        RoomManager.getUserRelations().changeRoomAdmin(bo, RoomManager.getUserInfoMgr().getSessionId(), "1001", "1");
        Idle.until("Lin appointed", () -> appointed[0]);
        ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, admins);

        Accounts.login("13800000001", "lin123");
        try (ChatPeer peer = ChatPeer.join("2002")) {
            RoomScreen.tapSinger("Bo");
            Idle.until("Lin in the room's chat", () -> peer.commands().stream().anyMatch(c -> c.contains("\nuid=1001\n")));
            peer.say("hello all");
            String guest = peer.nickname();
            Idle.until("the viewer's line", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.endsWith(guest + ": hello all")));
            assertTrue(RoomScreen.tapName(guest));
            Idle.until("the user card", () -> card() != null && card().isResumed()
                    && guest.contentEquals(((TextView) card().getView().findViewById(R.id.qt_personal_card_user_name)).getText()));
            assertEquals("情天号：" + peer.chatid(),
                    ((TextView) card().getView().findViewById(R.id.qt_personal_card_uid)).getText().toString());

            card().getView().findViewById(R.id.qt_personal_card_operation).performClick();
            // the menu opens once the server said whether the viewer may chat
            Idle.until("the moderation menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    instanceof QtOperationPopWindow && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View forbid = menu.getContentView().findViewById(R.id.author_banned_five_lin);
            assertEquals("禁言", ((TextView) menu.getContentView().findViewById(R.id.author_banned_five)).getText().toString());
            forbid.performClick();
            Idle.until("the room told the viewer may not chat", () -> peer.commands().stream()
                    .anyMatch(c -> c.startsWith("cmd=notifychatforbid") && c.contains("tid=" + peer.chatid() + "\n")));
            Idle.until("the forbid in the room's chat", () -> RoomScreen.chatLines().contains("系统消息: " + guest + " 被 Lin 禁言5分钟"));
            peer.say("still here");
            Idle.forMillis(1000);
            assertFalse(RoomScreen.chatLines().stream().anyMatch(l -> l.endsWith(guest + ": still here")));
        }
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    /**
     * A gift lights it on the singer's gift wall. Mo sends Aria a Heart, which she had not got
     * yet; Lin opens her card in her room and taps its gift wall row: the wall, laid over the card
     * (which stays where it was), counts 2 of the 3 gifts lit and shows the Heart lit by Mo.
     */
    @Test
    public void aGiftSentToTheSingerLightsItOnHerGiftWall() throws Exception {
        assertTrue(ChatPeer.sendGift("1002", "2001", 1, 1));
        Room.enter("13800000001", "lin123", "2001");
        Room.view(R.id.iv_anchor_head).performClick();
        Idle.until("Aria's card", () -> card() != null && card().isResumed()
                && "已点亮2款礼物".contentEquals(text(card().getView(), R.id.tv_card_gift_wall_number)));
        int[] before = new int[2];
        int[] after = new int[2];
        card().getView().findViewById(R.id.qt_personal_card_report).getLocationOnScreen(before);

        card().getView().findViewById(R.id.rl_card_gift_wall).performClick();
        ViewGroup wall = card().getView().findViewById(R.id.rl_gift_wall);
        Idle.until("the wall's gifts", () -> wall.getChildCount() == 3 && wall.isShown());
        card().getView().findViewById(R.id.qt_personal_card_report).getLocationOnScreen(after);
        assertEquals(before[1], after[1]);
        assertEquals("2/3", text(card().getView(), R.id.tv_gift_wall_light).toString());
        View heart = wall.getChildAt(0);
        assertEquals("Heart", text(heart, R.id.tv_gift_wall_git_name).toString());
        assertEquals("1", text(heart, R.id.tv_gift_wall_up_nuber).toString());
        assertEquals("Mo", text(heart, R.id.tv_gift_wall_user_name).toString());
    }
}
