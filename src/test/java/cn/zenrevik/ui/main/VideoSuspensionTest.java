/*
 * Robolectric test that opens MainActivity with a room notification bundle and waits until a room
 * is current. It then hands that room to the suspension manager and checks that the floating
 * mini-player window and its video view show. Finally it checks that the window's close button
 * hides the window and leaves the manager with no room.
 */
package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.notify.NotifyIntents;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoSuspensionTest {

    /**
     * JUnit runs this after every test, passed or failed, so Hall.finish gets its turn even when
     * an assertion stops the test early.
     */
    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * The room the suspension manager keeps (entered through a room link) shows in the
     * floating mini-player; its close button hides it and forgets the room.
     */
    @Test
    public void aLeftRoomPlaysOnInTheMiniPlayerUntilClosed() {
        // The extras are built by buildNotifyBundle with the room type and room id 2001, so
        // MainActivity starts as if it had been opened from a room notification.
        Intent room = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(NotifyIntents.buildNotifyBundle(NotifyIntents.NOTIFY_TYPE_ROOM, "2001", null));
        MainActivity activity = Hall.start(room, true).get();
        // The suspension manager is asked to enter the room only after the room manager reports
        // current room info, so it has a room to keep.
        Idle.until("the room entered", () -> RoomManager.getRoomMgr().getCurrentRoomInfo() != null);
        RoomManager.getSuspensionMgr().enterRoom();
        // The window is looked up once and polled, and the same view is checked again after the
        // close click.
        View window = activity.findViewById(R.id.video_suspension_move_rl);
        Idle.until("the floating window", () -> window.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suspension_sv).getVisibility());

        activity.findViewById(R.id.suspension_close_img).performClick();
        // No wait comes between the click and these checks, so hiding the window and forgetting
        // the room must both happen inside the click.
        assertEquals(View.GONE, window.getVisibility());
        assertNull(RoomManager.getSuspensionMgr().getRoomInfo());
    }
}
