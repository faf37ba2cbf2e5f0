/*
 * Stand-in for the app's native P2P download library (libp2p) behind cn.zenrevik.p2p.JNIP2P: no
 * build of it exists for this host, and Robolectric does not load native libraries. A Robolectric
 * shadow, registered for every run in src/test/resources/robolectric.properties.
 */
package cn.zenrevik.stub.natives;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import cn.zenrevik.p2p.IP2PDownLoadCallBack;
import cn.zenrevik.p2p.JNIP2P;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The library's download queue: tasks run one after another on a thread of the library's own;
 * each fetches its file over plain HTTP (there are no peers here) and reports OnStart, OnProgress
 * and then OnComplete or OnFailed to its listener. A task for a file already queued or being
 * downloaded is not added twice: down() returns that task's id. The app passes the save path and
 * the source URL in the "url" and "path" slots of down(); the one with an http(s) scheme is taken
 * as the source.
 */
@Implements(JNIP2P.class)
public class JNIP2PStandIn {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Boolean> CANCELLED = new ConcurrentHashMap<>();
    /** Queued or running tasks by target file. */
    private static final Map<String, Long> TARGETS = new ConcurrentHashMap<>();
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "p2p-stand-in");
        t.setDaemon(true);
        return t;
    });

    /** Nothing is loaded on this JVM: this stand-in is the library, so it counts as loaded. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(JNIP2P.class, "gbLoadP2PLib", true);
    }

    @Implementation
    protected static long down(long rid, long uid, String url, String encodeUrl, int isMakeup, int filetype,
            String path, long fileSize, String m5, boolean force, Object listener) {
        final boolean urlIsSource = url != null && url.matches("(?i)https?://.*");
        final String source = urlIsSource ? url : path;
        final String target = urlIsSource ? path : url;
        final IP2PDownLoadCallBack cb = (IP2PDownLoadCallBack) listener;
        synchronized (TARGETS) {
            Long queued = TARGETS.get(target);
            if (queued != null) {
                return queued;
            }
            final long taskId = NEXT.getAndIncrement();
            TARGETS.put(target, taskId);
            CANCELLED.put(taskId, false);
            QUEUE.execute(() -> {
                try {
                    fetch(taskId, source, target, cb);
                } finally {
                    TARGETS.remove(target, taskId);
                }
            });
            return taskId;
        }
    }

    @Implementation
    protected static void cancel(long taskId) {
        CANCELLED.replace(taskId, true);
    }

    private static void fetch(long taskId, String source, String target, IP2PDownLoadCallBack cb) {
        HttpURLConnection conn = null;
        int total;
        int done = 0;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            if (conn.getResponseCode() != 200) {
                CANCELLED.remove(taskId);
                cb.OnFailed(taskId, "http " + conn.getResponseCode());
                return;
            }
            total = conn.getContentLength();
        } catch (IOException | IllegalArgumentException e) {
            CANCELLED.remove(taskId);
            cb.OnFailed(taskId, String.valueOf(e.getMessage()));
            return;
        }
        cb.OnStart(taskId, total);
        File out = new File(target);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (CANCELLED.get(taskId)) {
                    CANCELLED.remove(taskId);
                    return;
                }
                os.write(buf, 0, n);
                done += n;
                cb.OnProgress(taskId, total > 0 ? total : done, done);
            }
        } catch (IOException e) {
            CANCELLED.remove(taskId);
            cb.OnFailed(taskId, String.valueOf(e.getMessage()));
            return;
        } finally {
            conn.disconnect();
        }
        CANCELLED.remove(taskId);
        cb.OnComplete(taskId, 0, "");
    }
}
