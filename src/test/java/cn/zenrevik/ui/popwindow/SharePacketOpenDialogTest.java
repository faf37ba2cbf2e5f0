/*
 * Logs a seeded user in from the hall and waits for the share packet dialog to show. It checks the
 * backend balance before opening, then taps the dialog's open background. It checks the shown
 * amount and that the backend balance goes from 3 to 11, and that a second tap leaves it at 11.
 * The balance is read over HTTP with the app's current user id and session cookie, so it comes
 * from the backend rather than from the app.
 */
package cn.zenrevik.ui.popwindow;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

/**
 * A share red packet waiting for the user (seeded: 8 coins for Mo) pops up after he logs in;
 * opening it shows its coins and the backend adds them to his balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SharePacketOpenDialogTest {

    @Before
    public void setUp() {
        // Each test starts with no saved session, so the login below is a fresh one.
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /**
     * Needs a logged-in user, because the request uses the current user id and session id as the
     * websid cookie. It reads data.remaincoin and throws if either key is missing.
     */
    private static long backendCoins() throws Exception {
        URLConnection c = new URL("http://" + System.getProperty("qingtian.backend") + "/user/getmyinfo?userid="
                + RoomManager.getUserInfoMgr().getCurrentUserId()).openConnection();
        c.setRequestProperty("Cookie", "websid=" + RoomManager.getUserInfoMgr().getSessionId());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getLong("remaincoin");
        }
    }

    @Test
    public void theWaitingPacketPopsUpAfterLoginAndOpeningItPaysItsCoins() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13800000002", "mo456");
        Hall.until(() -> ShadowDialog.getLatestDialog() instanceof SharePacketOpenDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog packet = ShadowDialog.getLatestDialog();
        // The balance is still 3 while the dialog shows, so showing the packet pays nothing.
        assertEquals(3, backendCoins());

        packet.findViewById(R.id.iv_open_bg).performClick();
        TextView number = packet.findViewById(R.id.tv_packet_number);
        Hall.until(() -> number.getVisibility() == View.VISIBLE);
        assertEquals("8秀币", number.getText().toString());
        // 3 before plus the 8 shown in the dialog gives 11.
        assertEquals(11, backendCoins());

        // a second tap opens nothing more
        packet.findViewById(R.id.iv_open_bg).performClick();
        // Half a second is allowed to pass so that a late payout from the second tap would show in
        // the balance read next.
        Idle.forMillis(500);
        assertEquals(11, backendCoins());
    }
}
