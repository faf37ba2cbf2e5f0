package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app runs on its worker threads (requests to the backend stand-in) and
 * posts back to the paused main looper: idles the main looper in a loop with a short sleep until
 * the condition holds or the time is up. The looper's clock moves on with the real time waited,
 * so that what the app posts with a delay runs when it is due.
 */
public final class Idle {
    private Idle() {
    }

    /** True once the condition holds, false after timeoutMs without it. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits up to 30 s for the condition; fails naming what it waited for. */
    public static void until(String what, BooleanSupplier condition) {
        if (!until(condition, 30000)) {
            throw new AssertionError("timed out waiting for: " + what);
        }
    }

    /** Idles the main looper for about ms, letting requests in flight come back. */
    public static void forMillis(long ms) {
        until(() -> false, ms);
    }
}
