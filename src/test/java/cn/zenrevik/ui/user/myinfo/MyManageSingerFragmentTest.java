/*
 * Anchor 2003 logs in and appoints user 1001 as an admin of the room through changeRoomAdmin; the
 * result is read from an observer on OBSERVER_QT_USER_INFO. User 1001 then logs in and opens his
 * managed rooms from My-info. The anchor's session id is kept in a field so that tearDown can
 * dismiss the admin again through the backend's manageadmin endpoint with type 2.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/** A user made an admin of an anchor's room finds the anchor under "my rooms" (我的房管). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyManageSingerFragmentTest {
    /**
     * Set just before the appointment request; if the test fails before that, it stays null and
     * tearDown skips the dismissal.
     */
    private String anchorSession;

    /** The anchor dismisses Lin again (the stand-in's admins outlive the test). */
    @After
    public void tearDown() throws Exception {
        Hall.finish();
        if (anchorSession != null) {
            new URL("http://" + System.getProperty("qingtian.backend") + "/relation/manageadmin?userid=2003&tid=1001&type=2&websid="
                    + anchorSession).openStream().close();
        }
    }

    private static View top() {
        return FragmentControl.getInstance().getTopFragment().getView();
    }

    @Test
    public void anAdminFindsTheAnchorUnderHisRooms() {
        Accounts.login("13900000003", "song2003");
        // Stays null until the callback fires, so null means "no answer yet", as opposed to a
        // false result.
        AtomicReference<Boolean> appointed = new AtomicReference<>();
        RoomSocialAdapter observer = new RoomSocialAdapter() {
            @Override
            public void onRoomAdminResult(boolean success, String type, String msg) {
                appointed.set(success);
            }
        };
        // Attached before the request so the answer is observed; detached in finally, even when
        // the wait fails, so it does not pick up results from later tests.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, observer);
        try {
            anchorSession = RoomManager.getUserInfoMgr().getSessionId();
            // Type "1" appoints user 1001 in room 2003, acting with the anchor's session.
            RoomManager.getUserRelations().changeRoomAdmin("2003", anchorSession, "1001", "1");
            Await.until("the appointment", () -> appointed.get() != null);
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, observer);
        }
        // Fails on a false result as well as on a missing one.
        assertEquals(true, appointed.get());

        // Switches to the admin's account; the anchor's session is already saved for tearDown.
        Accounts.login("13800000001", "lin123");
        Hall.show().getView().findViewById(R.id.user_center_ll).performClick();
        MainActivity.getInstance().findViewById(R.id.hall_my_manager_lin).performClick();
        Await.until("his rooms", () -> FragmentControl.getInstance().getTopFragment() instanceof MyManageSingerFragment
                && top() != null && !Hall.texts(top(), R.id.room_manager_item_name).isEmpty());
        // Exactly one managed room is listed.
        assertEquals(Arrays.asList("Cici"), Hall.texts(top(), R.id.room_manager_item_name));
    }
}
