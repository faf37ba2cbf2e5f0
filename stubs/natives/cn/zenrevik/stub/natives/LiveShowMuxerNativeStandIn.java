/*
 * Stand-in for the app's native muxer library (libRalteLix, with libyuv and libSDL2) behind
 * org.raltelix.LiveShowMuxerNative: no build of it exists for this host, and Robolectric does not
 * load native libraries. A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties.
 */
package cn.zenrevik.stub.natives;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.raltelix.LiveShowMuxerNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * A muxer per handle. Loading a stream URL "connects" the push (a URL with a scheme and a host)
 * and reports STARTSUCCES through the Java callback from a thread of its own, as the library does;
 * a reconnect reports NETWORKRECOVERY. The accompaniment mix listens on a loopback UDP port and
 * counts the PCM bytes that arrive there; a port in use gives -98, a second start -20. No media is
 * encoded or sent.
 */
@Implements(LiveShowMuxerNative.class)
public class LiveShowMuxerNativeStandIn {

    /** One muxer's state, readable by tests through {@link #muxer(long)}. */
    public static final class Muxer {
        public volatile String url;
        public volatile boolean loaded;
        public volatile boolean paused;
        public volatile float musicVolume = 1f;
        public volatile float recordVolume = 1f;
        public volatile boolean mixPaused;
        public volatile int mixPort;
        public final AtomicLong mixedBytes = new AtomicLong();
        volatile DatagramSocket mixSocket;
        volatile String error;
    }

    private static final Map<Long, Muxer> MUXERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @RealObject
    private LiveShowMuxerNative real;

    /** The library is not loaded: there is nothing to load on this JVM. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The muxer of a handle, or null. */
    public static Muxer muxer(long handle) {
        return MUXERS.get(handle);
    }

    /** The muxer whose stream is loaded last, or null. */
    public static Muxer current() {
        Muxer last = null;
        long max = -1;
        for (Map.Entry<Long, Muxer> e : MUXERS.entrySet()) {
            if (e.getValue().loaded && e.getKey() > max) {
                max = e.getKey();
                last = e.getValue();
            }
        }
        return last;
    }

    @Implementation
    protected long GetMuxerInsantce(int videoBitrate, int videoWidth, int videoHeight, int videoFps,
            int audioBitrate, int audioSampleRate, int audioChannelCount, String url, boolean audioOnly,
            boolean isPortrait) {
        long handle = NEXT.getAndIncrement();
        MUXERS.put(handle, new Muxer());
        return handle;
    }

    @Implementation
    protected long GetMuxerInsantceAudio(int numOutputs, String url) {
        long handle = NEXT.getAndIncrement();
        Muxer m = new Muxer();
        m.url = url;
        MUXERS.put(handle, m);
        return handle;
    }

    @Implementation
    protected boolean LoadMuxerFile(Object self, String url, long handle) {
        Muxer m = MUXERS.get(handle);
        if (m == null || !isStreamUrl(url)) {
            return false;
        }
        m.url = url;
        m.loaded = true;
        post(LiveShowMuxerNative.STARTSUCCES);
        return true;
    }

    @Implementation
    protected void UnLoadMuxerFile(long handle) {
        Muxer m = MUXERS.remove(handle);
        if (m != null) {
            m.loaded = false;
            closeMix(m);
        }
    }

    @Implementation
    protected void PauseMuxer(long handle) {
        Muxer m = MUXERS.get(handle);
        if (m != null) {
            m.paused = true;
        }
    }

    @Implementation
    protected void ResumeMuxer(long handle) {
        Muxer m = MUXERS.get(handle);
        if (m != null) {
            m.paused = false;
        }
    }

    @Implementation
    protected boolean SetReconnectUrl(String url, long handle) {
        Muxer m = MUXERS.get(handle);
        if (m == null || !isStreamUrl(url)) {
            return false;
        }
        m.url = url;
        return true;
    }

    @Implementation
    protected boolean Reconnect(String url, long handle) {
        if (!SetReconnectUrl(url, handle)) {
            return false;
        }
        post(LiveShowMuxerNative.NETWORKRECOVERY);
        return true;
    }

    /** Starts receiving the accompaniment on a loopback UDP port: 0, -20 when running, -98 when taken. */
    @Implementation
    protected int AMixStart(long handle, int port) {
        Muxer m = MUXERS.get(handle);
        if (m == null) {
            return -22;
        }
        if (m.mixSocket != null) {
            m.error = "mix already started on port " + m.mixPort;
            return -20;
        }
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(false);
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            m.error = "port " + port + " is in use";
            return -98;
        }
        m.mixSocket = socket;
        m.mixPort = port;
        m.mixedBytes.set(0);
        m.error = null;
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            while (!socket.isClosed()) {
                try {
                    socket.receive(p);
                    if (!m.mixPaused) {
                        m.mixedBytes.addAndGet(p.getLength());
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "muxer-stand-in-mix");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    @Implementation
    protected boolean AMixStop(long handle) {
        Muxer m = MUXERS.get(handle);
        return m != null && closeMix(m);
    }

    @Implementation
    protected int AMixGetStatus(long handle) {
        Muxer m = MUXERS.get(handle);
        return m != null && m.mixSocket != null ? 1 : 0;
    }

    @Implementation
    protected void AMixSetMusicVolume(long handle, float value) {
        Muxer m = MUXERS.get(handle);
        if (m != null) {
            m.musicVolume = value;
        }
    }

    @Implementation
    protected void AMixSetRecordVolume(long handle, float value) {
        Muxer m = MUXERS.get(handle);
        if (m != null) {
            m.recordVolume = value;
        }
    }

    @Implementation
    protected void AMixPause(long handle, boolean flag) {
        Muxer m = MUXERS.get(handle);
        if (m != null) {
            m.mixPaused = flag;
        }
    }

    @Implementation
    protected boolean AMixSetMusicDelay(long handle, int delay) {
        return MUXERS.containsKey(handle);
    }

    @Implementation
    protected String AMixGetError(long handle) {
        Muxer m = MUXERS.get(handle);
        return m == null ? null : m.error;
    }

    /** A black picture: the stand-in encodes no video. */
    @Implementation
    protected void TakePicture(long handle, int[] pixels) {
        java.util.Arrays.fill(pixels, 0xff000000);
    }

    private static boolean closeMix(Muxer m) {
        DatagramSocket s = m.mixSocket;
        if (s == null) {
            return false;
        }
        m.mixSocket = null;
        s.close();
        return true;
    }

    private static boolean isStreamUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI u = new URI(url);
            return u.getScheme() != null && u.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** Delivers a message to the Java side from a thread of the library's own. */
    private void post(final int message) {
        Thread t = new Thread(() -> ReflectionHelpers.callInstanceMethod(real, "nativeOnMessageCallback",
                ReflectionHelpers.ClassParameter.from(int.class, message)), "muxer-stand-in-message");
        t.setDaemon(true);
        t.start();
    }
}
