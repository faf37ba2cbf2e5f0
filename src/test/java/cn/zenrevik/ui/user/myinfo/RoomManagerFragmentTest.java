/*
 * Anchor 2003 appoints user 1001, opens the admin list through My-info and the room settings, and
 * dismisses the row through a confirmation dialog. The second test revokes the appointment
 * directly on the backend first, so the app's own dismissal is turned down and must show the
 * failure toast. changeAdmin turns the observer callback into a blocking result string made of the
 * success flag and the type, for example "true 1" for a successful appointment.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
import cn.zenrevik.ui.user.setting.RoomSettingFragment;

/** The anchor's room admins, appointed and dismissed, in his room settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RoomManagerFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** Appoints (1) or dismisses (2) uid as an admin of the anchor's room as the user card does; the result. */
    private static String changeAdmin(String uid, String type) {
        // Stays null until the callback fires; a non-null value ends the wait below.
        AtomicReference<String> result = new AtomicReference<>();
        RoomSocialAdapter observer = new RoomSocialAdapter() {
            @Override
            public void onRoomAdminResult(boolean success, String t, String msg) {
                result.set(success + " " + t);
            }
        };
        // Attached before the request and detached in finally, so only this change's answer is
        // captured.
        ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, observer);
        try {
            // Acts as whoever is logged in, with that user's session.
            RoomManager.getUserRelations().changeRoomAdmin(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), uid, type);
            Await.until("the admin change", () -> result.get() != null);
            return result.get();
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, observer);
        }
    }

    private static View top() {
        return FragmentControl.getInstance().getTopFragment().getView();
    }

    /** The anchor appoints Lin and opens his room's admins from My-info and the room settings. */
    private static void openAdminListWithLin() {
        Accounts.login("13900000003", "song2003");
        // "true 1" means the server accepted the appointment and echoed type 1.
        assertEquals("true 1", changeAdmin("1001", "1"));
        View hall = Hall.show().getView();
        hall.findViewById(R.id.user_center_ll).performClick();
        // This My-info entry opens the room settings; the admin list is one level deeper.
        MainActivity.getInstance().findViewById(R.id.qt_hall_my_manager_lin).performClick();
        Await.until("the room settings", () -> FragmentControl.getInstance().getTopFragment() instanceof RoomSettingFragment
                && top() != null);
        top().findViewById(R.id.rl_room_manager).performClick();
        // Waits for a row with that text, since the list fills in after the fragment opens.
        Await.until("the admin list", () -> FragmentControl.getInstance().getTopFragment() instanceof RoomManagerFragment
                && top() != null && Hall.withText(top(), "Lin") != null);
        assertEquals(Arrays.asList("Lin"), Hall.texts(top(), R.id.room_manager_item_name));
    }

    /** Taps the dismiss button of the row and confirms. */
    private static void dismissListedAdmin() {
        Hall.withText(top(), "撤销").performClick();
        // The confirmation dialog is taken as the latest one that Robolectric saw shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void anAppointedAdminIsListedInTheRoomSettingsAndDismissedThere() {
        openAdminListWithLin();
        dismissListedAdmin();
        // An empty list is shown as the no-data view becoming visible.
        Await.until("the list without him", () -> top().findViewById(R.id.ll_manager_no_data).getVisibility() == View.VISIBLE);
        assertEquals(null, Hall.withText(top(), "Lin"));
    }

    /**
     * A dismissal the server turns down (Lin was dismissed meanwhile from another device) is
     * reported as failed, not as done.
     */
    @Test
    public void aDismissalTheServerTurnsDownIsReportedAsFailed() throws Exception {
        openAdminListWithLin();
        String url = "http://" + System.getProperty("qingtian.backend") + "/relation/manageadmin?userid=2003&tid=1001&type=2&websid="
                + RoomManager.getUserInfoMgr().getSessionId();
        // Revokes the admin with the same session directly on the backend, and checks status 1;
        // the app's list, not reloaded, still shows the row.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
        }
        dismissListedAdmin();
        // The server's refusal must show up as the failure toast.
        Await.until("the failure", () -> "撤销失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
