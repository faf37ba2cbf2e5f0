package cn.zenrevik.test;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that runs on worker threads (requests to the backend stand-in) and posts back to
 * the paused main looper: idles the main looper in a loop with a short sleep until the condition
 * holds, and fails with the given description after the timeout. The choreographer is paused as
 * in {@link Idle}.
 */
public final class Await {
    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) {
        until(what, condition, 30000);
    }

    public static void until(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Idle.idleFor(10);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for: " + what);
            }
        }
    }
}
