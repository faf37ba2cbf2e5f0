package cn.zenrevik.show.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A repeating tick on the main thread. start(interval) ticks until stop; start(interval, times)
 * ticks that many times and then stops by itself. The tick count is raised before the listener
 * runs, so during the last tick of a counted run getRemaining() is 0 and isRunning() is false.
 * Starting again restarts the count.
 */
public class CountdownTimer {

    public interface TickListener {
        void onTick(CountdownTimer timer);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final TickListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTickDue();
        }
    };

    private int interval;
    /**
     * The number of ticks of the run, or -1 for an endless run.
     */
    private int total = -1;
    private int tickCount;
    private boolean running;
    private long nextTickAt;

    public CountdownTimer(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Ticks every intervalMs milliseconds until stop.
     */
    public void start(int intervalMs) {
        start(intervalMs, -1);
    }

    /**
     * Ticks every intervalMs milliseconds, times times. A running timer is restarted.
     */
    public void start(int intervalMs, int times) {
        mainHandler.removeCallbacks(tick);
        interval = Math.max(intervalMs, 0);
        total = times;
        tickCount = 0;
        if (times == 0) {
            running = false;
            return;
        }
        running = true;
        nextTickAt = SystemClock.uptimeMillis() + interval;
        mainHandler.postAtTime(tick, nextTickAt);
    }

    /**
     * Cancels the pending ticks. The counts keep their values.
     */
    public void stop() {
        running = false;
        mainHandler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Ticks fired since the last start.
     */
    public int getTickCount() {
        return tickCount;
    }

    /**
     * Ticks still to come in a counted run, or -1 for an endless one.
     */
    public int getRemaining() {
        return total < 0 ? -1 : total - tickCount;
    }

    /**
     * The tick count the timer was last started with, or -1 for an endless run.
     */
    public int getTotal() {
        return total;
    }

    private void onTickDue() {
        if (!running) {
            return;
        }
        tickCount++;
        if (total >= 0 && tickCount >= total) {
            running = false;
        } else {
            // Scheduled from the planned time, so a slow listener does not make the timer drift.
            nextTickAt += interval;
            long now = SystemClock.uptimeMillis();
            if (nextTickAt < now) {
                nextTickAt = now;
            }
            mainHandler.postAtTime(tick, nextTickAt);
        }
        if (listener != null) {
            listener.onTick(this);
        }
    }
}
