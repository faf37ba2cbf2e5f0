/*
 * Builds a bare activity whose root holds a view stub for the packet banner layout, gives one
 * packet message to a packet-fly controller, releases the controller at once and then runs the
 * main looper for a second of fake time. The banner found under the root must end up GONE.
 */
package cn.zenrevik.show.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import cn.zenrevik.qingtian.R;

@RunWith(RobolectricTestRunner.class)
public class QTPacketFlyControllerTest {

    /** The room closes while a packet's banner still slides in: the banner stays hidden. */
    @Test
    public void theRoomClosingWhileABannerSlidesInLeavesItHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The banner layout is reachable only through this stub, which gets packet_fly_layout as
        // its id and sits in the root handed to the controller.
        ViewStub stub = new ViewStub(activity, R.layout.kwqt_room_packet_fly);
        stub.setId(R.id.packet_fly_layout);
        root.addView(stub);
        activity.setContentView(root);
        QTPacketFlyController controller = new QTPacketFlyController(root, null);

        // The message names a sender, a receiver and type 2.
        controller.addItem(new JSONObject().put("fid", "1001").put("fnickname", "Lin").put("tid", "2001")
                .put("tnickname", "Aria").put("type", 2));
        // release runs before any looper time passes, so the banner is still sliding in when the
        // room closes.
        controller.release();
        // Moving the paused main looper's clock one second runs the animation frames and delayed
        // callbacks posted so far.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // The lookup uses the banner's own id, not the stub's id.
        assertEquals(View.GONE, root.findViewById(R.id.room_packet_fly_layout).getVisibility());
    }
}
