package cn.zenrevik.show.base.utils;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-activity state kept outside the activity. Entries go away with their activity.
 */
public final class ActivityUtils {
    private static final Map<Activity, Boolean> waitingResult = new WeakHashMap<Activity, Boolean>();

    private ActivityUtils() {
    }

    /**
     * Marks whether the activity has started another one for a result and waits for it.
     */
    public static synchronized void setWaitingResult(Activity activity, boolean waiting) {
        if (waiting) {
            waitingResult.put(activity, Boolean.TRUE);
        } else {
            waitingResult.remove(activity);
        }
    }
}
