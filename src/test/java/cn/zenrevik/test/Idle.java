package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app runs on its worker threads: idles the paused main looper in a loop
 * with a short sleep until the condition holds or the time is up.
 */
public final class Idle {
    private Idle() {
    }

    /** True once the condition holds, false after timeoutMs without it. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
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

    /** Idles the main looper for about ms, letting requests in flight come back. */
    public static void forMillis(long ms) {
        until(() -> false, ms);
    }
}
