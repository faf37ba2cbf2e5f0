package cn.zenrevik.mod.livecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Idle;
import cn.zenrevik.stub.natives.LiveShowMuxerNativeStandIn;

/**
 * Going live and ending it as the live page drives the record manager (LiveRecordFragment): the
 * preview on the page's surface, startLive, then the push to the URL of the live sig once the
 * server accepted the live, and stopLive with the summary of the broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordManagerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile LiveStats stats;
    private final PlayerCallback observer = new LiveRecordAdapter() {
        @Override public void onPreRecordDone() { events.add("ready"); }
        @Override public void onStartSuccess() { events.add("started"); }
        @Override public void onStartFailed() { events.add("start failed"); }
        @Override public void onLiveRecordFailed(int code, String message) { events.add("failed " + message); }
        @Override public void onEnd(boolean success, LiveStats result) {
            stats = result;
            events.add("end " + success);
        }
    };
    private LiveRecordManager lrm;

    @Before
    public void setUp() {
        Anchor.signIn();
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, observer);
        lrm = RoomManager.getLiveRecordManager();
    }

    @After
    public void tearDown() {
        ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, observer);
    }

    private void goLive() {
        Context context = RuntimeEnvironment.getApplication();
        lrm.prepareRecord();
        lrm.configure(368, 640, 1024000, 64000, 2);
        lrm.attachView(context, new GLSurfaceView(context));
        lrm.onSurfaceCreated();
        lrm.startLive(null, null);
        Idle.until("the server accepts the live", () -> !events.isEmpty());
        assertEquals("[ready]", events.toString());
        lrm.notifyReady();
        lrm.pushStream(lrm.getPushUrl());
        Idle.until("the push starts", () -> events.size() > 1);
        assertEquals("[ready, started]", events.toString());
    }

    /** As the page stops a live (doRealStop): the push and preview close, then the live ends. */
    private void stopLive() {
        lrm.stopJoin(false);
        lrm.stopLiveRecord();
        lrm.stopLive();
        Idle.until("the live ends", () -> events.size() > 2);
        assertEquals("end true", events.get(2));
    }

    @Test
    public void goingLivePushesTheAnchorsStreamToThePushUrlOfTheLiveSig() {
        goLive();
        assertTrue(lrm.isPreviewReady());
        String push = lrm.getPushUrl();
        assertTrue(push, push.startsWith("rtmp://") && push.contains("/push/2003"));
        LiveShowMuxerNativeStandIn.Muxer muxer = LiveShowMuxerNativeStandIn.current();
        assertNotNull("the muxer publishes", muxer);
        assertEquals(push, muxer.url);
        stopLive();
        Idle.until("the push stops", () -> !muxer.loaded);
    }

    /** The voice's share set while live goes into the stream on the mic button's scale (100 gives 4). */
    @Test
    public void theVoiceShareSetWhileLiveIsMixedOnTheMicButtonsScale() {
        goLive();
        Idle.forMillis(500);
        lrm.setRecordPercent(50);
        assertEquals(2f, LiveShowMuxerNativeStandIn.current().recordVolume, 0f);
        lrm.setRecordPercent(100);
        stopLive();
    }

    /**
     * A camera switch while no camera can be opened (another app holds them) fails; once the
     * cameras are free the next switch opens the other camera, and the push starts on it.
     */
    @Test
    public void aCameraSwitchThatFailedToOpenCanBeTriedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        lrm.prepareRecord();
        lrm.configure(368, 640, 1024000, 64000, 2);
        lrm.attachView(context, new GLSurfaceView(context));
        lrm.onSurfaceCreated();
        lrm.startLive(null, null);
        Idle.until("the server accepts the live", () -> !events.isEmpty());
        Idle.until("the preview", lrm::isPreviewReady);
        lrm.notifyReady();

        ShadowCamera.clearCameraInfo();
        lrm.switchCamera();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        lrm.switchCamera();

        lrm.pushStream(lrm.getPushUrl());
        Idle.until("the push starts", () -> events.size() > 1);
        assertEquals("[ready, started]", events.toString());
        stopLive();
    }

    @Test
    public void theSummaryCountsTheGiftsReceivedDuringTheBroadcast() throws Exception {
        goLive();
        // a viewer sends 3 roses (10 coins each) while the anchor is live
        String base = "http://" + System.getProperty("qingtian.backend");
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/gift/sendgift?userid=1001&tid=2003&gid=2&cnt=3")
                .openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"status\":1"));
        }
        stopLive();
        assertEquals(30, stats.getIncome());
        assertEquals(0, stats.getFansCount());
        assertTrue(stats.getLiveTime() >= 0);
    }
}
