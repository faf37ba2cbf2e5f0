package cn.zenrevik.show.ui.popwindow.inlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.inlive.KWQTInnerCoinPacketFragment;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomPacketFragment;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.RoomScreen;
import cn.zenrevik.ui.livereord.LiveRecordFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTLiveGiftPopupWindowTest {

    @After
    public void tearDown() {
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Hall.finish();
    }

    /** Taps the room's gift button and returns the gift panel once it lists the catalogue. */
    private static View openPanel() {
        RoomScreen.content().findViewById(R.id.ib_room_send_gift).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Idle.until("the gift panel's Rose", () -> panel.isShowing() && RoomScreen.withText(panel.getContentView(), "Rose") != null);
        return panel.getContentView();
    }

    /**
     * A gift picked in the panel and sent goes to the singer, shows in the room's chat
     * and gift bar, and the balance the panel shows next time is lower by its price.
     */
    @Test
    public void aGiftSentFromThePanelShowsInTheRoomAndLowersTheBalance() {
        Hall.show();
        Accounts.login("13800000001", "lin123");
        RoomScreen.tapSinger("Aria");
        View panel = openPanel();
        long balance = Long.parseLong(((TextView) panel.findViewById(R.id.coin_left)).getText().toString());
        View rose = RoomScreen.withText(panel, "Rose");
        while (!rose.hasOnClickListeners()) {
            rose = (View) rose.getParent();
        }
        rose.performClick();
        panel.findViewById(R.id.tv_send_just_one).performClick();
        panel.findViewById(R.id.ib_send_gift).performClick();

        Idle.until("the gift in the room's chat", () -> RoomScreen.chatLines().stream().anyMatch(l -> l.contains("Lin 送出1个Rose")));
        Idle.until("the gift in the room's gift bar", () -> RoomScreen.withText(
                RoomScreen.content().findViewById(R.id.layout_first_gift), "送给 主播 Rose") != null);
        Idle.until("the new balance", () -> Long.parseLong(RoomManager.getUserInfoMgr().getLoginInfo().getCoin()) < balance);
        assertEquals(String.valueOf(balance - 10), ((TextView) openPanel().findViewById(R.id.coin_left)).getText().toString());
        // closed, as a person leaving the room does, so its observers don't outlive this test
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    /** The panel offers a viewer a red-packet cell among the gifts; a tap on it opens the room's packet page. */
    @Test
    public void theRedPacketCellOfThePanelOpensThePacketPage() {
        Hall.show();
        Accounts.login("13800000001", "lin123");
        RoomScreen.tapSinger("Aria");
        View cell = RoomScreen.withText(openPanel(), "红包");
        assertNotNull(cell);
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Idle.until("the packet page", () -> FragmentControl.getInstance().getTopFragment() instanceof KWQTRoomPacketFragment);
    }

    private static View coinPackets(KWQTRoomPacketFragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof KWQTInnerCoinPacketFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Mo, whose 3 coins buy no coin packet, picks the first one (100 coins) on the packet page and
     * sends it: he is told his balance is short, and no other page opens.
     */
    @Test
    public void aCoinPacketAboveTheBalanceIsRefusedWithALowBalanceToast() {
        Hall.show();
        Accounts.login("13800000002", "mo456");
        RoomScreen.tapSinger("Aria");
        View cell = RoomScreen.withText(openPanel(), "红包");
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Idle.until("the packet page", () -> FragmentControl.getInstance().getTopFragment() instanceof KWQTRoomPacketFragment);
        KWQTRoomPacketFragment page = (KWQTRoomPacketFragment) FragmentControl.getInstance().getTopFragment();
        page.getView().findViewById(R.id.qt_room_packet_coin_text).performClick();
        Idle.until("the coin packets", () -> coinPackets(page) != null
                && "100".contentEquals(((TextView) coinPackets(page).findViewById(R.id.packet_item_one_right_price)).getText()));
        coinPackets(page).findViewById(R.id.packet_send).performClick();
        Idle.forMillis(300);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(FragmentControl.getInstance().getTopFragment() instanceof LiveRecordFragment);
    }
}
