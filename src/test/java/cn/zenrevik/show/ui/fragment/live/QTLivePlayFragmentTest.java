package cn.zenrevik.show.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTLivePlayFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** Enters Aria's room with the mini-player setting on or off and leaves it by its leave button. */
    private static View enterAndLeave(boolean miniPlayer) {
        RoomManager.getUserInfoMgr().getVideoPlayInfo().setIsVideoPlaySuspensionPay(miniPlayer, 1);
        Room.enter("13800000001", "lin123", "2001");
        Idle.until("the stream playing", () -> RoomManager.getPlayerMgr().getPlayer().isPlaying());
        Room.view(R.id.ib_leave_room).performClick();
        Idle.until("the room left", () -> Room.page() == null);
        Idle.forMillis(200);
        return MainActivity.getInstance().findViewById(R.id.video_suspension_move_rl);
    }

    /**
     * Leaving a room with the mini-player setting on keeps its stream playing in the
     * floating mini-player; a tap on it goes back into the room.
     */
    @Test
    public void aRoomLeftWithTheMiniPlayerOnPlaysOnInItUntilTapped() {
        View window = enterAndLeave(true);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals(2001L, (long) RoomManager.getSuspensionMgr().getRoomInfo().getOwnerInfo().getId());
        assertTrue(RoomManager.getPlayerMgr().getPlayer().isPlaying());

        Idle.forMillis(900);
        window.performClick();
        Idle.until("back in the room", () -> Room.page() != null && RoomManager.getRoomMgr().getCurrentRoomInfo() != null);
        assertNull(RoomManager.getSuspensionMgr().getRoomInfo());
        assertEquals(View.GONE, window.getVisibility());
    }

    /** With the setting off, leaving the room stops its stream and shows no mini-player. */
    @Test
    public void aRoomLeftWithTheMiniPlayerOffStops() {
        View window = enterAndLeave(false);
        assertEquals(View.GONE, window.getVisibility());
        assertNull(RoomManager.getSuspensionMgr().getRoomInfo());
        assertFalse(RoomManager.getPlayerMgr().getPlayer().isPlaying());
    }

    /**
     * The drawer closed at once while it still slides open (as a refresh of the room's pages
     * closes it) stays closed.
     */
    @Test
    public void theDrawerClosedWhileItSlidesOpenStaysClosed() {
        QTLivePlayFragment play = Room.enter("13800000001", "lin123", "2001");
        Room.view(R.id.ll_recommand).performClick();
        play.closeMenu(false);
        Idle.forMillis(500);
        assertFalse(play.isMenuOpen());
    }
}
