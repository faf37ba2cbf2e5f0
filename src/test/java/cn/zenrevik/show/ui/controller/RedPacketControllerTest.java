package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RedPacketControllerTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * A coin packet sent into the room shows the room's packet icon; tapping it opens the
     * packet, robbing it shows the coins won and takes the packet off the room; a second tap
     * opens nothing, as the server offers this viewer that packet no more; the room's gift panel
     * then shows the balance less the packet and plus the coins won.
     */
    @Test
    public void aPacketInTheRoomIsRobbedOnceFromItsIconThenNoLongerOffered() {
        Room.enter("13800000001", "lin123", "2001");
        long balance = Long.parseLong(RoomManager.getUserInfoMgr().getLoginInfo().getCoin());
        RoomManager.getPacketMgr().requestPacketList();
        Idle.until("the packet products", () -> RoomManager.getPacketMgr().getRandomPackets() != null);
        QTPacket coins = RoomManager.getPacketMgr().getRandomPackets().get(0);
        RoomManager.getPacketMgr().sendPacket(RoomManager.getUserInfoMgr().getSessionId(),
                RoomManager.getUserInfoMgr().getCurrentUserId(), "2001", String.valueOf(coins.getId()), "0");

        View icon = Room.view(R.id.room_packet_rel);
        Idle.until("the packet icon", () -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        PopupWindow packet = Room.popup();
        assertTrue(packet.isShowing());
        View rob = packet.getContentView().findViewById(R.id.packet_popup_rob_image);
        assertEquals(View.VISIBLE, rob.getVisibility());
        rob.performClick();

        Idle.until("the packet robbed", () -> packet.getContentView().findViewById(R.id.packet_popup_result_icon) != null);
        String won = ((TextView) packet.getContentView().findViewById(R.id.packet_popup_result_icon)).getText().toString();
        assertTrue(won, won.matches("已抢到\\d+.*"));
        assertEquals(View.GONE, icon.getVisibility());

        packet.getContentView().findViewById(R.id.packet_popup_result_button).performClick();
        assertTrue(!packet.isShowing());
        icon.performClick();
        assertSame(packet, Room.popup());

        String left = String.valueOf(balance - coins.getPrice() + Long.parseLong(won.replaceAll("\\D", "")));
        Idle.until("the new balance", () -> left.equals(RoomManager.getUserInfoMgr().getLoginInfo().getCoin()));
        Room.view(R.id.ib_room_send_gift).performClick();
        assertEquals(left, ((TextView) Room.popup().getContentView().findViewById(R.id.coin_left)).getText().toString());
    }
}
