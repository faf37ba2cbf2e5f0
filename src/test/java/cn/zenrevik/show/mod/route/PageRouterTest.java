/*
 * Launches MainActivity through Robolectric with the extras a host app would pass and checks where
 * it routes. With the live-room page type and a room id, the room page opens inside that same
 * activity. Without a page type, the page-type error toast shows. Each test builds host itself,
 * and the After method ends that activity's lifecycle.
 */
package cn.zenrevik.show.mod.route;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.test.Room;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PageRouterTest {
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        // Takes the activity built by the test through pause, stop and destroy, in that order.
        host.pause().stop().destroy();
    }

    /**
     * A host app opens the SDK's activity with PageType LiveRoom and a room id: once the
     * viewer is signed in (anonymously here), the singer's room opens in it.
     */
    @Test
    public void theSdkHostOpensTheRoomPageTypeAfterSignIn() {
        Hall.prepare(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(LiveSdk.PAGE_TYPE, LiveSdk.LIVE_ROOM).putExtra(LiveSdk.ROOM_ID, "2001")
                .putExtra(LiveSdk.CHANNEL, "host-app");
        host = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Delivers window focus explicitly, in addition to the lifecycle steps that setup runs.
        host.windowFocusChanged(true);

        // The checks go page, then view, then text, so nothing is dereferenced before the room
        // page and the anchor-name view exist.
        Idle.until("the room in the SDK host", () -> Room.page() != null && Room.view(R.id.tv_anchor_name) != null
                && "Aria".equals(((TextView) Room.view(R.id.tv_anchor_name)).getText().toString()));
        // Confirms the room page is hosted by the launched activity itself.
        assertEquals(host.get(), Room.page().getActivity());
    }

    /**
     * A host app opens the SDK's activity with extras but no PageType: the page-type error shows.
     */
    @Test
    public void aHostIntentWithoutAPageTypeShowsThePageTypeError() {
        Hall.prepare(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(LiveSdk.CHANNEL, "host-app");
        host = Robolectric.buildActivity(MainActivity.class, intent).setup();
        host.windowFocusChanged(true);

        // Only the most recent toast is compared, so the error must be the last toast shown.
        Idle.until("the page type error", () -> "PageType传入有误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
