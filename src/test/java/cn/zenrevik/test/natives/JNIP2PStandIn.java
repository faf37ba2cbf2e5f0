/*
 * Stand-in for the native P2P download library (libp2p) behind cn.zenrevik.p2p.JNIP2P (not part
 * of the app): its Android build can't load on a desktop JVM. Registered for every Robolectric
 * run in robolectric.properties.
 */
package cn.zenrevik.test.natives;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import cn.zenrevik.p2p.IP2PDownLoadCallBack;
import cn.zenrevik.p2p.JNIP2P;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A download task fetches the file over plain HTTP (there are no peers here) on a thread of its
 * own and reports OnStart, OnProgress and then OnComplete or OnFailed to the listener, as the
 * library does. The app passes the save path and the source URL in the "url" and "path" slots of
 * down(); the one with an http(s) scheme is taken as the source.
 */
@Implements(JNIP2P.class)
public class JNIP2PStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Boolean> CANCELLED = new ConcurrentHashMap<>();

    /** The library is not loaded: there is nothing to load on this JVM. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long down(long rid, long uid, String url, String encodeUrl, int isMakeup, int filetype,
            String path, long fileSize, String m5, boolean force, Object listener) {
        final long taskId = NEXT.getAndIncrement();
        final boolean urlIsSource = url != null && url.matches("(?i)https?://.*");
        final String source = urlIsSource ? url : path;
        final String target = urlIsSource ? path : url;
        final IP2PDownLoadCallBack cb = (IP2PDownLoadCallBack) listener;
        CANCELLED.put(taskId, false);
        Thread t = new Thread(() -> fetch(taskId, source, target, cb), "p2p-stand-in-" + taskId);
        t.setDaemon(true);
        t.start();
        return taskId;
    }

    @Implementation
    protected static void cancel(long taskId) {
        CANCELLED.replace(taskId, true);
    }

    private static void fetch(long taskId, String source, String target, IP2PDownLoadCallBack cb) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            if (conn.getResponseCode() != 200) {
                cb.OnFailed(taskId, "http " + conn.getResponseCode());
                return;
            }
            int total = conn.getContentLength();
            cb.OnStart(taskId, total);
            if (CANCELLED.get(taskId)) {
                return;
            }
            File out = new File(target);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            int done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (CANCELLED.get(taskId)) {
                        return;
                    }
                    os.write(buf, 0, n);
                    done += n;
                    cb.OnProgress(taskId, total > 0 ? total : done, done);
                }
            }
            cb.OnComplete(taskId, 0, "");
        } catch (IOException | RuntimeException e) {
            cb.OnFailed(taskId, String.valueOf(e.getMessage()));
        } finally {
            CANCELLED.remove(taskId);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
