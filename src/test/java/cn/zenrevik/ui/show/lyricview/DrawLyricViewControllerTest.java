/*
 * Starts the anchor's live console and has a viewer request a song by calling the backend's
 * selectsong endpoint directly, then drives the request dialog that appears. Agreeing downloads
 * and plays the accompaniment. Cancelling only closes the dialog and leaves the request waiting. A
 * refusal sent through the notifier marks the request refused, and a later agreement does not
 * change that. Requests are read back from the notifier's selected-song list, whose status values
 * here are "1" waiting, "2" agreed and "3" refused.
 */
package cn.zenrevik.ui.show.lyricview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

/**
 * A viewer's song request reaches the live console as a dialog; the anchor agrees (the song is
 * downloaded and sung), puts it off or refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DrawLyricViewControllerTest {

    /** The song model lives for the process: the next test starts with no requests listed. */
    @After
    public void tearDown() {
        // The list may be null when no request ever arrived, so it is cleared only when present.
        if (RoomManager.getNotifier().getSelectedSongs() != null) {
            RoomManager.getNotifier().getSelectedSongs().clear();
        }
        RoomManager.getAccompanyMgr().stop();
        RoomManager.getAccompanyMgr().clearPlaylist();
        // Stopped only when started, so a test that failed before going live does not stop a live
        // that was never on.
        if (RoomManager.getLiveRecordManager().isLiveStarted()) {
            Anchor.stopLive();
        }
        Hall.finish();
    }

    /** Lin (uid 1001) asks the live anchor for a song of the catalogue, from the room's request page. */
    private static void linRequests(String songId) throws Exception {
        // The requesting uid is fixed at 1001, and the response must carry status 1, so a rejected
        // request fails here rather than as a dialog timeout.
        String url = "http://" + System.getProperty("qingtian.backend") + "/stub/selectsong?uid=1001&singeruid="
                + Anchor.UID + "&songid=" + songId;
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
        }
    }

    /** The request dialog, once it shows. */
    private static Dialog requestDialog() {
        // A showing dialog is accepted only if it has the R.id.message view, so another dialog
        // that happens to be on top is not taken for the request.
        Await.until("the request dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAgreedRequestIsDownloadedAndSung() throws Exception {
        AccompanyMusic moonRiver = new AccompanyMusic();
        moonRiver.setId("7001");
        // Removing the local accompaniment file means playing the song needs a fresh download.
        new File(moonRiver.getAccompayLocal()).delete();
        Anchor.startOnScreen();
        linRequests("7001");
        Dialog dialog = requestDialog();
        assertEquals("Lin点了《Moon River》", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();

        AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
        // Playing alone is not enough: the current music must also be the requested id 7001.
        Await.until("the requested song plays", () -> player.isPlaying() && player.getCurrentMusic() != null
                && "7001".equals(player.getCurrentMusic().getId()));
        assertEquals("Lin", player.getCurrentMusic().getAccoompanyUserName());
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
        // "2" is the agreed status, in contrast with "1" for waiting and "3" for refused in the
        // other tests.
        assertEquals("2", RoomManager.getNotifier().getSelectedSongs().get(0).status);
    }

    @Test
    public void cancellingTheDialogLeavesTheRequestWaiting() throws Exception {
        Anchor.startOnScreen();
        linRequests("7002");
        Dialog dialog = requestDialog();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // A second of idle time lets any late reply arrive before the request is checked to still
        // be "1".
        Idle.forMillis(1000);
        Song request = RoomManager.getNotifier().getSelectedSongs().get(0);
        assertEquals("Blue Skies", request.songName);
        assertEquals("1", request.status);
        assertFalse(RoomManager.getAccompanyMgr().isPlaying());
    }

    /**
     * The anchor refuses a request (the song model's answer op 2): it is marked refused, and a
     * later agreement is turned down by the server, leaving it refused.
     */
    @Test
    public void aRefusedRequestStaysRefused() throws Exception {
        Anchor.startOnScreen();
        linRequests("7002");
        requestDialog().findViewById(R.id.cancel_btn).performClick();
        Song request = RoomManager.getNotifier().getSelectedSongs().get(0);
        // Answer op 2 refuses the request directly through the notifier, with no dialog button
        // involved.
        RoomManager.getNotifier().replySongRequest(request.id, 2);
        Await.until("the refusal", () -> "拒绝成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", RoomManager.getNotifier().getSelectedSongs().get(0).status);

        // Op 1 agrees, but the request has already been answered, so the status stays "3" and
        // nothing plays.
        RoomManager.getNotifier().replySongRequest(request.id, 1);
        Await.until("the late agreement turned down", () -> "已处理过该点歌".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", RoomManager.getNotifier().getSelectedSongs().get(0).status);
        assertFalse(RoomManager.getAccompanyMgr().isPlaying());
    }
}
