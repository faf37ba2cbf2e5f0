/*
 * Has viewer 1001 send three of gift 2 to anchor 2003 through the backend's gift endpoint during a
 * live broadcast, then ends the broadcast. It opens the anchor center from My-info and then its
 * play-time records. Each screen is read only after the awaited fragment is on top and its view
 * and figures have loaded.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/** The anchor center, opened from My-info, with today's figures, and its play-time records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AnchorCenterFragmentTest {

    @After
    public void tearDown() {
        // Stops the broadcast only if one is still running, for example when the test failed
        // between goLive and stopLive.
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    private static View top() {
        return FragmentControl.getInstance().getTopFragment().getView();
    }

    @Test
    public void theAnchorCenterListsTheBroadcastJustEndedWithItsIncome() throws Exception {
        Anchor.goLive();
        String base = "http://" + System.getProperty("qingtian.backend");
        try (InputStream in = new URL(base + "/gift/sendgift?userid=1001&tid=2003&gid=2&cnt=3").openStream()) {
            // A reply with status 1 marks the gift as accepted; this is checked before stopping,
            // so the income falls within this broadcast.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
        }
        Anchor.stopLive();
        View hall = Hall.show().getView();
        hall.findViewById(R.id.user_center_ll).performClick();
        // The My-info entry is looked up on the activity, not on the hall view.
        MainActivity.getInstance().findViewById(R.id.qt_hall_my_core_lin).performClick();
        // Waits for both the fragment type and a non-null view, since getView stays null until the
        // fragment has built its view.
        Await.until("the anchor center", () -> FragmentControl.getInstance().getTopFragment() instanceof AnchorCenterFragment
                && top() != null);
        assertEquals("Cici", ((TextView) top().findViewById(R.id.tv_anchor_name)).getText().toString());
        // today's income: the 3 roses of 10 coins
        Await.until("today's income", () -> "30".equals(((TextView) top().findViewById(R.id.tv_coin_number)).getText().toString()));
        // This item opens the play-time records list.
        top().findViewById(R.id.tv_more_ceontent).performClick();
        // Waits until at least one record row has a coin figure, since the list fills in after the
        // page opens.
        Await.until("the records", () -> FragmentControl.getInstance().getTopFragment() instanceof AnchorPlayTimeListFragment
                && top() != null && !Hall.texts(top(), R.id.tv_coin_number).isEmpty());
        // newest first: the broadcast just ended, with a viewer's 3 roses of 10 coins
        assertEquals("30", Hall.texts(top(), R.id.tv_coin_number).get(0));
    }
}
