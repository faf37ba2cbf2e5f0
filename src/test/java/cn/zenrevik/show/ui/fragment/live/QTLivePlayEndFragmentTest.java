/*
 * Checks that a room switches to the live-ended page when its singer stops streaming. endStream
 * asks the backend, at the host from the qingtian.backend system property, to end the stream; the
 * test then waits until the end page shows the singer's name, the viewer count and the recommended
 * singers.
 */
package cn.zenrevik.show.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTLivePlayEndFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** The singer's stream ends on his own device (the backend stand-in's own request). */
    private static void endStream(String singerUid) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/streamend?singeruid="
                + singerUid).openStream()) {
            // Reading the response to the end makes the call wait for the backend's reply before
            // the test goes on.
            in.readAllBytes();
        }
    }

    /**
     * When the singer goes off air, the room turns to the live-ended page with his name and
     * the singers still live recommended.
     */
    @Test
    public void theEndPageShowsWhenTheSingerGoesOffline() throws Exception {
        Room.enter("13800000001", "lin123", "2002");
        endStream("2002");

        // The null check comes first because Room.view can return null before the end page exists.
        Idle.until("the end page", () -> Room.view(R.id.tv_user_name) != null
                && Room.view(R.id.tv_user_name).isShown());
        assertEquals("Bo", ((TextView) Room.view(R.id.tv_user_name)).getText().toString());
        // Only the suffix is checked; the number in front of it is not.
        assertTrue(((TextView) Room.view(R.id.tv_audience_num_sum)).getText().toString().endsWith("人看过"));
        // The recommendations arrive separately, so the test waits until a still-live singer is
        // among the listed names.
        Idle.until("the recommended singers", () -> Hall.texts(Room.page().getView(), R.id.hall_follow_name).contains("Aria"));
        // A gone no-data view shows the page is displaying the list rather than its empty state.
        assertEquals(View.GONE, Room.view(R.id.tv_nodata).getVisibility());
    }
}
