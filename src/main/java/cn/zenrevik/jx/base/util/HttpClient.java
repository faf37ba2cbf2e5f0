package cn.zenrevik.jx.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker pool that requests, downloads and other blocking work run on.
 */
public final class HttpClient {
    private static final AtomicInteger threadCount = new AtomicInteger();

    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpClient-" + threadCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private HttpClient() {
    }

    /**
     * Runs the work on a pool thread; the call returns at once.
     */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            pool.execute(runnable);
        }
    }
}
