package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * Waits for work that the app runs on its worker threads (requests to the backend stand-in) and
 * posts back to the paused main looper: idles the main looper in a loop with a short sleep until
 * the condition holds or the time is up. The looper's clock moves on with the real time waited,
 * so that what the app posts with a delay runs when it is due.
 *
 * <p>The waits pause the choreographer until an activity is started (see {@link #resumeFrames}) or
 * the test ends, so that frames come only as the clock moves on. Unpaused, each frame moves the clock
 * itself, so a single idle runs an animation to its end, and never returns while animations keep
 * restarting each other (the end page's recommendation bars restart with its 10 s page timer).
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
            idleFor(now - last);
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

    /**
     * Idles the main looper for ms with the choreographer paused, then frame by frame while frames
     * are asked for, at most 10, so that the layout that the work run asked for (and the pages and
     * fragments that it adds) is done before the caller looks, as it was unpaused.
     */
    static void idleFor(long ms) {
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 10 && ShadowChoreographer.getNextVsyncTimeNanos() != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /**
     * Unpauses the choreographer, as Robolectric starts each test, and runs the frame that is due
     * (a paused choreographer asks for none while one is due): an activity's window is attached
     * only in its first frame.
     */
    static void resumeFrames() {
        ShadowChoreographer.setPaused(false);
        if (ShadowChoreographer.getNextVsyncTimeNanos() != 0) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /** Idles the main looper for about ms, letting requests in flight come back. */
    public static void forMillis(long ms) {
        until(() -> false, ms);
    }
}
