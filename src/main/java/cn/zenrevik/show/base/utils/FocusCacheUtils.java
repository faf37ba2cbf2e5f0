package cn.zenrevik.show.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Session cache of follow ("focus") changes made by the user, ahead of the server's follow list,
 * and of the time spent in each singer's room.
 */
public final class FocusCacheUtils {
    /**
     * A local follow change is trusted this long; after that the server list is current again.
     */
    static final long ENTRY_TTL_MS = 10L * 60 * 1000;

    private static final class Entry {
        final boolean followed;
        final long time;

        Entry(boolean followed, long time) {
            this.followed = followed;
            this.time = time;
        }
    }

    private static final Map<String, Entry> follows = new HashMap<String, Entry>();
    private static final Map<Long, Long> stayTimes = new HashMap<Long, Long>();
    private static long currentSinger;

    private FocusCacheUtils() {
    }

    /**
     * Starts an empty cache, at app start.
     */
    public static synchronized void init() {
        follows.clear();
        stayTimes.clear();
        currentSinger = 0;
    }

    /**
     * Forgets the follow changes, which belong to the previous login.
     */
    public static synchronized void reset() {
        follows.clear();
    }

    /**
     * Forgets the follow changes once a fresh follow list has been loaded.
     */
    public static synchronized void clear() {
        follows.clear();
    }

    /**
     * Drops follow changes older than ENTRY_TTL_MS.
     */
    public static synchronized void refresh() {
        long now = SystemClock.elapsedRealtime();
        Iterator<Entry> it = follows.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().time > ENTRY_TTL_MS) {
                it.remove();
            }
        }
    }

    /**
     * Records a follow ("1") or unfollow (any other type) of the singer.
     */
    public static synchronized void update(String singerUid, String type) {
        follows.put(singerUid, new Entry("1".equals(type), SystemClock.elapsedRealtime()));
    }

    /**
     * The singer whose room was entered; later stay times are counted for this singer.
     */
    public static synchronized void cacheSinger(long singerId) {
        currentSinger = singerId;
    }

    /**
     * Adds the time since enteredAt (a System.currentTimeMillis value) to the current singer's
     * total stay.
     */
    public static synchronized void reportStayTime(long enteredAt) {
        if (currentSinger == 0 || enteredAt <= 0) {
            return;
        }
        long stay = Math.max(0L, System.currentTimeMillis() - enteredAt);
        Long total = stayTimes.get(currentSinger);
        stayTimes.put(currentSinger, (total == null ? 0L : total) + stay);
    }
}
