/*
 * Robolectric tests that open the launcher activity with a deep-link URI and check the intent it
 * forwards to MainActivity. launch() turns the package's launch intent into a VIEW intent carrying
 * the link, runs the activity through setup, and returns the intent it started. Each test then
 * reads that intent through NotifyIntents, and the room test also reads the serialized
 * EnterRoomInfo extra.
 */
package cn.zenrevik.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.mod.notify.NotifyIntents;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The intent the launcher activity, opened with uri as Android opens it, hands to MainActivity. */
    private static Intent launch(String uri) {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent resolves to whichever activity the manifest marks as launcher. Its
        // action is then replaced with VIEW and the link set as data, so the activity sees what a
        // tapped link would bring.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        // setup() runs the activity through its start-up lifecycle, so the forwarding happens
        // before the assertions.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // Returns the intent recorded by startActivity, or null if none was started, which would
        // make the next line throw.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A room link reaches MainActivity as a room notification with the room's entry info. */
    @Test
    public void aRoomLinkReachesMainActivityWithTheRoom() {
        // type=0 selects the room case; rid becomes both the notification link and the room id.
        Intent main = launch("splash://?type=0&rid=2001&playerAccount=13800000001&playerPassword=lin123");
        assertEquals(NotifyIntents.TYPE_PUSH, NotifyIntents.getType(main));
        assertEquals(NotifyIntents.NOTIFY_TYPE_ROOM, NotifyIntents.getNotifyType(main));
        assertEquals("2001", NotifyIntents.getLink(main));
        EnterRoomInfo info = (EnterRoomInfo) main.getSerializableExtra(EnterRoomInfo.EXTRA_INFO);
        assertEquals("2001", info.roomId);
        assertEquals("13800000001", info.account);
        assertEquals("lin123", info.password);
    }

    /** A page link reaches MainActivity as a page notification, its address and title decoded. */
    @Test
    public void aPageLinkReachesMainActivityWithThePage() {
        // The url and title are percent-encoded twice (%25 encodes the percent sign itself), so
        // "%253A" becomes "%3A" on the first decode and ":" on the second; the assertions expect
        // fully decoded text.
        Intent main = launch("splash://?type=1&url=http%253A%252F%252Fexample.org%252Fa%253Fb%253D1&title=Event%2520page");
        assertEquals(NotifyIntents.NOTIFY_TYPE_URL, NotifyIntents.getNotifyType(main));
        assertEquals("http://example.org/a?b=1", NotifyIntents.getLink(main));
        assertEquals("Event page", NotifyIntents.getTitle(main));
    }
}
