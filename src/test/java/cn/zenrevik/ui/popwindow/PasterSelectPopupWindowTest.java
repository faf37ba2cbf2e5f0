/*
 * Starts the anchor's live console and opens the paster picker popup from the function page. It
 * lays the picker's RecyclerView out until rows exist, then taps the first paster and checks that
 * it appears on the video view. After three seconds of main-looper time it polls the backend's
 * chartlet endpoint until the anchor's paster id 1 is reported. Tear-down stops a live only if one
 * was started, then finishes the hall.
 */
package cn.zenrevik.ui.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTPaster;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/**
 * The anchor picks a paster from the console's function page; it shows on the video and the
 * stand-in keeps it for the room's viewers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PasterSelectPopupWindowTest {

    @After
    public void tearDown() {
        // Guarded so that a test which failed before going live does not try to stop a live that
        // never started.
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    /** What a viewer of the anchor's room is told about its paster. */
    private static String shownPaster() throws Exception {
        // The backend host comes from the qingtian.backend system property, and the body is
        // returned as UTF-8 text for a contains check.
        String url = "http://" + System.getProperty("qingtian.backend") + "/singer/getchartlet?singeruid=" + Anchor.UID;
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPasterPickedFromThePickerShowsOnTheVideoAndForTheViewers() throws Exception {
        View console = Anchor.startOnScreen().getView();
        console.findViewById(R.id.iv_function).performClick();
        Anchor.click(R.id.tv_paster);
        // Robolectric records the latest popup window shown by the application; it must be the
        // picker and be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PasterSelectPopupWindow && popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.list_paster);
        // Each poll forces an exact 1080 by 840 pixel measure and layout so the RecyclerView binds
        // rows as children. More than one child means the title row and at least one paster row
        // exist.
        Await.until("the pasters", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 840);
            return list.getChildCount() > 1;
        });
        assertEquals("Hearts", Hall.texts(list, R.id.tv_paster_title).get(0));
        // Row 0 is the title row, so the first paster is row 1, whose sv_paster view carries its
        // QTPaster as the tag.
        View bigHeart = list.getChildAt(1).findViewById(R.id.sv_paster);
        assertEquals(1, ((QTPaster) bigHeart.getTag()).getId());
        bigHeart.performClick();

        ViewGroup video = console.findViewById(R.id.free_move_view);
        // Exactly one child is expected on the video, tagged with the same id 1 that was tapped.
        Await.until("the paster on the video", () -> video.getChildCount() == 1);
        assertEquals(1, video.getChildAt(0).getTag());
        // the choice goes up once the anchor has not changed it for 3 s
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Await.until("the viewers' paster", () -> {
            try {
                // shownPaster declares a checked Exception, so a failed request is rethrown here
                // as an AssertionError.
                return shownPaster().contains("\"cid\":1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
