package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.liveroom.QtLiveNotifier;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.popwindow.AllPriMessageInputPop;
import cn.zenrevik.stub.natives.LiveShowMuxerNativeStandIn;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.ChatPeer;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

/**
 * The anchor goes live from the hall's go-live button through the pre-live screen, and ends the
 * live from the console, with the backend stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LiveRecordFragmentTest {

    @After
    public void tearDown() {
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in's answer to a request of path. */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The push goes to the URL of the stand-in's live sig, and the publisher publishes. */
    @Test
    public void startOnThePreLiveScreenPublishesToThePushUrlOfTheLiveSig() {
        QTLiveRecordContentFragment console = Anchor.startOnScreen();
        String push = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo().getLiveUrl();
        assertTrue(push, push.startsWith("rtmp://") && push.contains("/push/2003?sig="));
        LiveShowMuxerNativeStandIn.Muxer muxer = LiveShowMuxerNativeStandIn.current();
        assertNotNull("publishing", muxer);
        assertEquals(push, muxer.url);
        assertTrue(RoomManager.getLiveRecordManager().isLiveStarted());
        assertEquals("Cici", text(console.getView(), R.id.tv_anchor_name));
    }

    /**
     * Confirming the end-live dialog stops the push and the live, and the summary page shows
     * what the stand-in counted for the broadcast (a viewer's 3 roses of 10 coins).
     */
    @Test
    public void theEndLiveDialogStopsTheBroadcastAndShowsTheSummary() throws Exception {
        Anchor.startOnScreen();
        LiveShowMuxerNativeStandIn.Muxer muxer = LiveShowMuxerNativeStandIn.current();
        assertTrue(get("/gift/sendgift?userid=1001&tid=2003&gid=2&cnt=3").contains("\"status\":1"));
        Anchor.click(R.id.ib_leave_room);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_btn).performClick();
        Await.until("the summary", () -> FragmentControl.getInstance().getTopFragment() instanceof QTLiveRecordEndFragment);
        View summary = FragmentControl.getInstance().getTopFragment().getView();
        assertEquals("30", text(summary, R.id.tv_income));
        assertEquals("0", text(summary, R.id.tv_fans_add_count));
        assertTrue(text(summary, R.id.tv_live_duration).matches("直播时长：00:00:\\d\\d"));
        assertTrue("the push stopped", !muxer.loaded);
        assertTrue(!RoomManager.getLiveRecordManager().isLiveStarted());
    }

    /**
     * The anchor who ends her live sees the summary, without the notice that an admin forced
     * her off (the room's off-air notice names her).
     */
    @Test
    public void endingHerOwnLiveShowsNoForcedOffNotice() throws Exception {
        Anchor.startOnScreen();
        try (ChatPeer peer = ChatPeer.join(Anchor.UID)) {
            Anchor.click(R.id.ib_leave_room);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            Await.until("the off-air notice", () -> peer.commands().stream().anyMatch(c -> c.startsWith("cmd=notifydj")));
        }
        Await.until("the summary", () -> FragmentControl.getInstance().getTopFragment() instanceof QTLiveRecordEndFragment);
        Idle.forMillis(500);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && Hall.withText(d.getWindow().getDecorView(), "已被管理员强制下播") != null));
    }

    /**
     * On the summary, 一键私信 opens the message input for the contributors chosen (the first
     * one, the viewer who sent roses, is chosen from the start).
     */
    @Test
    public void oneKeyMessageOnTheSummaryOpensItsInput() throws Exception {
        Anchor.startOnScreen();
        assertTrue(get("/gift/sendgift?userid=1001&tid=2003&gid=2&cnt=3").contains("\"status\":1"));
        Anchor.click(R.id.ib_leave_room);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Await.until("the summary", () -> FragmentControl.getInstance().getTopFragment() instanceof QTLiveRecordEndFragment);
        View summary = FragmentControl.getInstance().getTopFragment().getView();
        RecyclerView contributors = summary.findViewById(R.id.rv_today_contribution);
        Await.until("the contributors", () -> contributors.getAdapter().getItemCount() == 1);
        Anchor.click(R.id.all_send_pri);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof AllPriMessageInputPop && popup.isShowing());
    }

    /**
     * A go-live the server refuses (the anchor is live already, from another device) closes the
     * live page and shows the failure page with its help.
     */
    @Test
    public void aRefusedGoLiveShowsTheFailurePage() throws Exception {
        Anchor.openPreLive();
        get("/room/getlivesig?singeruid=2003&userid=2003&op=publish");
        try {
            Anchor.click(R.id.btn_start);
            Await.until("the failure page",
                    () -> FragmentControl.getInstance().getTopFragment() instanceof QTLiveRecordErrFragment);
            View page = FragmentControl.getInstance().getTopFragment().getView();
            assertEquals("无法开播？查看解决办法", text(page, R.id.tv_resolve_unable_live));
        } finally {
            get("/room/stoplive?singeruid=2003&userid=2003");
        }
    }

    /** The backend state that a viewer entering the anchor's room reads (1: his app is in the background). */
    private static int backendOfTheRoom() {
        try {
            return new JSONObject(get("/room/enterroom?singeruid=" + Anchor.UID)).getJSONObject("data").getInt("backend");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * While live, the anchor's app goes to the background (its last activity stopped, as the home
     * key does, reported by the app's activity monitor) and back: his room is told both times.
     */
    @Test
    public void theRoomIsToldWhenTheLiveAnchorsAppGoesToTheBackgroundAndBack() {
        // in front (the monitor follows only the activities of the first test's application)
        RoomManager.getAppStateMgr().setForeground(true);
        Anchor.startOnScreen();
        RoomManager.getAppStateMgr().setForeground(false);
        Await.until("the room told of the background", () -> backendOfTheRoom() == 1);
        RoomManager.getAppStateMgr().setForeground(true);
        Await.until("the room told he is back", () -> backendOfTheRoom() == 0);
    }

    /**
     * While live, a refresh of the live sig whose reply is a failure, a moment after the
     * refresh was asked for (the network went busy), is tried again: the push reconnects.
     */
    @Test
    public void aLiveSigRefreshThatFailsAtOnceIsTriedAgain() {
        Anchor.startOnScreen();
        AtomicInteger reconnects = new AtomicInteger();
        PlayerCallback observer = new LiveRecordAdapter() {
            @Override public void onStartSuccess() { reconnects.incrementAndGet(); }
        };
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, observer);
        try {
            Anchor.page().onNetDisconnect();
            Await.until("the push reconnected", () -> reconnects.get() == 1);
            QtLiveNotifier.onRefreshLiveSig(false, "网络错误");
            Await.until("the push reconnected again", () -> reconnects.get() == 2, 5000);
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, observer);
        }
    }
}
