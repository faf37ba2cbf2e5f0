package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomAudienceFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomHourFragment;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;
import cn.zenrevik.test.RoomScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RoomTopControllerTest {

    @After
    public void tearDown() {
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    private static View audience() {
        KWQTRoomAudienceFragment f = (KWQTRoomAudienceFragment) FragmentControl.getInstance()
                .getFragmentByTag(KWQTRoomAudienceFragment.class.getName());
        return f == null || !f.isResumed() ? null : f.getView();
    }

    /**
     * The room's top bar counts the viewers as they come, and a tap on the count lists them.
     */
    @Test
    public void theTopBarCountsTheViewersAsTheyComeAndItsCountListsThem() throws Exception {
        Hall.show();
        Accounts.login("13800000001", "lin123");
        try (ChatPeer peer = ChatPeer.join("2001")) {
            RoomScreen.tapSinger("Aria");
            Idle.until("Lin in the room's chat", () -> peer.commands().stream().anyMatch(c -> c.contains("\nuid=1001\n")));
            try (ChatPeer another = ChatPeer.join("2001")) {
                TextView count = RoomScreen.content().findViewById(R.id.tv_room_audience);
                Idle.until("three viewers counted", () -> "观众\n3".contentEquals(count.getText()));
                count.performClick();
                Idle.until("the viewers listed", () -> audience() != null && RoomScreen.withText(audience(), "Lin") != null
                        && RoomScreen.withText(audience(), peer.nickname()) != null
                        && RoomScreen.withText(audience(), another.nickname()) != null);
            }
        }
    }

    /** The top bar's recommend button opens the drawer of the other singers online (Bo). */
    @Test
    public void theRecommendButtonOpensTheDrawerOfTheSingersOnline() {
        Room.enter("13800000001", "lin123", "2001");
        Room.view(R.id.ll_recommand).performClick();
        Idle.until("the drawer open, listing Bo", () -> RoomScreen.play().isMenuOpen()
                && RoomScreen.withText(RoomScreen.play().getView().findViewById(R.id.list_recomment), "Bo") != null);
    }

    /**
     * The hour list opened first thing after the start (JUnit runs this test first in the class,
     * before any other has asked for the gift list) shows Bo, the singer above him this hour (Aria,
     * after Lin's crown to her, as the seed's gifts may fall in the last hour) and what passes her.
     */
    @Test
    public void aRoomsHourListOpenedFirstThingAfterTheStartShowsItsList() throws Exception {
        Room.enter("13800000001", "lin123", "2002");
        assertTrue(ChatPeer.sendGift("1001", "2001", 3, 1));
        Idle.forMillis(850);
        Room.view(R.id.btn_room_hourlist).performClick();
        Idle.until("Aria and Bo listed with what passes the one above", () -> {
            KWQTRoomHourFragment f = (KWQTRoomHourFragment) FragmentControl.getInstance()
                    .getFragmentByTag(KWQTRoomHourFragment.class.getName());
            View list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_hour_list);
            return list != null && RoomScreen.withText(list, "Aria") != null && RoomScreen.withText(list, "Bo") != null
                    && Hall.texts(list, R.id.auto_need).stream().anyMatch(t -> t.startsWith("超越前一名需送"));
        });
    }
}
