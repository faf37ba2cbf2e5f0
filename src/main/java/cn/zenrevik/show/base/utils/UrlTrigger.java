package cn.zenrevik.show.base.utils;

/**
 * Fires its listener once every count calls of trigger(), on the thread of the call that
 * completes the count. With a count of 2, the listener runs after two parallel jobs have both
 * reported, whichever finishes last; with a count of 1, it runs on every trigger.
 */
public class UrlTrigger {

    public interface UrlTriggerListener {
        void onTrigger();
    }

    private final int count;
    private final UrlTriggerListener listener;
    private int triggered;

    public UrlTrigger(int count, UrlTriggerListener listener) {
        this.count = Math.max(count, 1);
        this.listener = listener;
    }

    public void trigger() {
        synchronized (this) {
            triggered++;
            if (triggered < count) {
                return;
            }
            triggered = 0;
        }
        if (listener != null) {
            listener.onTrigger();
        }
    }
}
