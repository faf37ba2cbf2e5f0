/*
 * Robolectric tests of the accompaniment player reached through RoomManager's shared modules,
 * mostly bracketed by Anchor.goLive and Anchor.stopLive. Play requests are asynchronous, so the
 * tests poll with Idle.until until a download finishes or playback starts. Shadow classes replace
 * free space, the P2P native download and the statistics sender for single tests. The last test
 * drives PlayController3 directly and fires its player's callbacks by reflection.
 */
package cn.zenrevik.mod.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.p2p.JNIP2P;
import cn.zenrevik.show.base.stat.StatItem;
import cn.zenrevik.show.base.stat.StatSender;
import cn.zenrevik.show.mod.player.PlayerListener;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Idle;
import cn.zenrevik.stub.natives.LiveShowMuxerNativeStandIn;

/**
 * The anchor picks accompaniments from the song list while live (AnchorSongListFragment hands
 * them to the accompaniment player): a song not on the device is downloaded, its original and
 * accompaniment over P2P, and then plays mixed into the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class AccompanyPlayerTest {

    /** The hub's modules live for the whole run: the next test starts with an empty playlist. */
    @After
    public void tearDown() {
        // Runs even when a test fails part-way, so a leftover queued song cannot leak into the
        // next test.
        RoomManager.getAccompanyMgr().clearPlaylist();
    }

    /**
     * The same ids recur across tests (7001 twice, 7003 three times). Deleting both local files
     * makes every test start with the song absent, which forces a fresh download.
     */
    private static AccompanyMusic song(String id, String name) {
        AccompanyMusic music = new AccompanyMusic();
        music.setId(id);
        music.setName(name);
        new File(music.getAccompayLocal()).delete();
        new File(music.getSrcLocal()).delete();
        return music;
    }

    /**
     * Reads the whole downloaded file as UTF-8 so its leading text can be matched.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aSongIsDownloadedThenPlaysMixedIntoTheStream() throws Exception {
        Anchor.goLive();
        try {
            AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
            AccompanyMusic music = song("7001", "Moon River");
            player.play(music);
            // Compares with == so that only this exact AccompanyMusic object counts as the one
            // playing.
            Idle.until("the song plays", () -> player.isPlaying() && player.getCurrentMusic() == music);
            // Both parts must have been written, each beginning with a marker that names the part
            // and the song id.
            assertTrue(read(music.getAccompayLocal()).startsWith("ID3 accomp 7001"));
            assertTrue(read(music.getSrcLocal()).startsWith("ID3 original 7001"));
            assertTrue(RoomManager.getLiveRecordManager().isMixEnabled());
            // The muxer has to mix from the port the allocator currently holds, not from a stale
            // one.
            assertEquals(RoomManager.getPortAllocator().getPort(), LiveShowMuxerNativeStandIn.current().mixPort);
            player.stop();
        } finally {
            Anchor.stopLive();
        }
    }

    @Test
    public void aSongPickedWhileAnotherDownloadsIsDownloadedNext() throws Exception {
        Anchor.goLive();
        try {
            AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
            AccompanyMusic first = song("7002", "Blue Skies");
            AccompanyMusic second = song("7003", "Night Train");
            player.play(first);
            // The second request arrives while the first song is still downloading. The first song
            // should play, and the second should be queued rather than dropped.
            player.play(second);
            Idle.until("the first plays", () -> player.getCurrentMusic() == first);
            // The test only requires both parts of the second song to reach the device; it does
            // not wait for the second song to play.
            Idle.until("the second is downloaded", () -> RoomManager.getDownloader().isAccompanyDownloaded(second)
                    && RoomManager.getDownloader().isSrcDownloaded(second));
            player.stop();
        } finally {
            Anchor.stopLive();
        }
    }

    @Test
    public void whenTheMixPortIsTakenTheSongIsMixedOnAFreshPort() throws Exception {
        Anchor.goLive();
        PortAllocator ports = RoomManager.getPortAllocator();
        int taken = ports.getPort();
        // The socket is created unbound, then bound to the allocator's current port on loopback,
        // so that port is busy before playback. Try-with-resources closes it before the finally
        // block runs.
        try (DatagramSocket other = new DatagramSocket(null)) {
            other.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), taken));
            AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
            AccompanyMusic music = song("7001", "Moon River");
            player.play(music);
            Idle.until("the song plays", () -> player.isPlaying() && player.getCurrentMusic() == music);
            int port = ports.getPort();
            assertNotEquals(taken, port);
            // A fresh port must fall in [49152, 59152), which is 10000 ports starting at the
            // dynamic port range.
            assertTrue(port >= 49152 && port < 59152);
            assertEquals(port, LiveShowMuxerNativeStandIn.current().mixPort);
            // Fifty more allocations check that the busy port is not returned again.
            for (int i = 0; i < 50; i++) {
                ports.allocateNewPort();
                assertNotEquals("a port left is never handed out again", taken, ports.getPort());
            }
            player.stop();
        } finally {
            Anchor.stopLive();
        }
    }

    /** The phone's storage is full. */
    @Implements(FileUtils2.class)
    public static class FullStorage {
        @Implementation
        protected static long getFreeSpace() {
            // Zero free bytes, so any song size exceeds the space available.
            return 0;
        }
    }

    @Test
    @Config(shadows = FullStorage.class)
    public void aSongDownloadWithTooLittleSpaceTellsSoAndPlaysNothing() {
        Anchor.goLive();
        try {
            AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
            AccompanyMusic music = song("7003", "Night Train");
            player.play(music);
            Idle.until("the tip shows", () -> "剩余空间不足，下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // The extra half second gives a wrongly started playback time to show up before the
            // assertions.
            Idle.forMillis(500);
            assertFalse(player.isPlaying());
            assertFalse(RoomManager.getDownloader().isAccompanyDownloaded(music));
        } finally {
            Anchor.stopLive();
        }
    }

    /** The phone's P2P library failed to load: its native methods are missing. */
    @Implements(JNIP2P.class)
    public static class NoP2pLibrary {
        @Implementation
        protected static long down(long rid, long uid, String url, String encodeUrl, int isMakeup, int filetype,
                String path, long fileSize, String m5, boolean force, Object listener) {
            // Throwing UnsatisfiedLinkError matches what the JVM throws when a native method has
            // no loaded implementation.
            throw new UnsatisfiedLinkError("down");
        }
    }

    @Test
    @Config(shadows = NoP2pLibrary.class)
    public void withoutTheP2pLibraryASongDownloadFails() {
        // The flag is static and outlives this test, so it is reset to true in the finally block.
        ReflectionHelpers.setStaticField(JNIP2P.class, "gbLoadP2PLib", false);
        Anchor.goLive();
        try {
            AccompanyPlayerApi player = RoomManager.getAccompanyMgr();
            AccompanyMusic music = song("7002", "Blue Skies");
            player.play(music);
            // This overload returns whether the condition held within 10 seconds instead of
            // failing on its own.
            assertTrue(Idle.until(() -> music.downloadAccSrcFail, 10000));
            assertFalse(player.isPlaying());
        } finally {
            Anchor.stopLive();
            ReflectionHelpers.setStaticField(JNIP2P.class, "gbLoadP2PLib", true);
        }
    }

    /** The statistics records sent. */
    @Implements(StatSender.class)
    public static class SentStats {
        /**
         * Static, so records persist across tests and loop rounds; it is cleared before each
         * check.
         */
        static final List<StatItem> SENT = new ArrayList<>();

        @Implementation
        protected static void send(StatItem item) {
            SENT.add(item);
        }
    }

    /** A song that ends is recorded as played through, one the player fails on as failed. */
    @Test
    @Config(shadows = SentStats.class)
    public void aSongsEndOrPlayerErrorIsRecordedAsSuch() {
        // Runs the same steps twice, ending the song by completion first and then by error.
        for (boolean error : new boolean[]{false, true}) {
            AccompanyMusic music = song("7003", "Night Train");
            PlayController3 controller = new PlayController3();
            controller.load(music);
            controller.play();
            // Reaches the internal player's listener by reflection so the end callbacks fire as
            // the player would fire them.
            PlayerListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "player"), "playerListener");
            // Cleared after load and play so that only the record sent by the end callback is
            // counted.
            SentStats.SENT.clear();
            if (error) {
                listener.onError();
            } else {
                listener.onCompletion();
            }
            assertEquals(1, SentStats.SENT.size());
            // "0" marks a song played through and "1" a player failure.
            assertEquals(error ? "1" : "0", SentStats.SENT.get(0).getParams().get("result"));
        }
    }
}
