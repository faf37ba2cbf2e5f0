/*
 * One Robolectric test walks the share-to-friend flow. As a singer it enters room 2002, opens the
 * room menu popup, then the share card popup, then the share page. It then picks a friend,
 * confirms the dialog, and waits for the success toast and for the page to close. Popups are read
 * as the latest one the application shadow saw, so each step depends on the previous tap having
 * opened a new popup.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.RoomSharePopupWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

/**
 * In a room, "分享" in the room's menu, then "好友" on the share card: the share page lists the
 * viewer's mutual follows; the picked friend gets the room as a card in a private message, and the
 * page closes (seeded: Aria, a singer, and Lin follow each other).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTShareToFriendFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
        // Storage permissions are granted in setUp, before any page opens, for every test in this
        // class.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.getStoragePermissions());
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    private static PopupWindow popup() {
        // Gives the most recently shown popup, so after the menu's share tap it yields the share
        // card rather than the menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theRoomIsSentToAMutualFriendAsACardAndThePageCloses() {
        Hall.show();
        Accounts.loginOnPage("13900000001", "song2001");
        JumpUtils.jumpToRoom("2002", true);
        // Waits until the current room's owner is 2002 and the room's more button exists, so the
        // tap below finds the room page loaded.
        Hall.until(() -> {
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            // The owner id is turned into a string to compare with "2002" whatever numeric type
            // getId returns.
            return room != null && "2002".equals(String.valueOf(room.getOwnerInfo().getId()))
                    && MainActivity.getInstance().findViewById(R.id.ib_room_more) != null;
        });

        // no other tap within the throttle's window
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        // Opens the room's menu popup, which popup() returns on the next line.
        MainActivity.getInstance().findViewById(R.id.ib_room_more).performClick();
        popup().getContentView().findViewById(R.id.tv_share).performClick();
        PopupWindow card = popup();
        // The class is compared exactly, so a subclass of RoomSharePopupWindow would fail here.
        assertEquals(RoomSharePopupWindow.class, card.getClass());
        card.getContentView().findViewById(R.id.btn_friend).performClick();

        View page = Hall.top(QTShareToFriendFragment.class).getView();
        Hall.until(() -> Hall.withText(page, "Lin") != null);
        ((View) Hall.withText(page, "Lin").getParent().getParent()).performClick();
        // The friend's row is clicked two parents above the name text; that opens a confirm dialog
        // naming the room's owner, Bo for room 2002.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认分享Bo直播间吗？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.ok_btn).performClick();

        // The toast comes after the send completes, so it is polled for rather than read at once.
        Hall.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The flow ends only when the share page is no longer the top fragment.
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof QTShareToFriendFragment));
    }
}
