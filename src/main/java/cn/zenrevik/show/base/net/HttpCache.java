package cn.zenrevik.show.base.net;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of successful reply bodies, keyed by url and request body (null for GET).
 * HttpSession stores every successful in-memory reply and falls back to the cached body when a
 * later request for the same key fails. The least recently used entries are dropped once the
 * cached bytes exceed MAX_BYTES.
 */
public final class HttpCache {
    /**
     * Entries older than this are returned with valid = false.
     */
    static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

    static final int MAX_BYTES = 4 * 1024 * 1024;

    private static final HttpCache instance = new HttpCache();

    private final LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>(16, 0.75f, true);
    private int totalBytes;

    public static final class CacheEntry {
        public final byte[] data;
        public final long time;
        /**
         * True while the entry is younger than MAX_AGE_MS.
         */
        public final boolean valid;

        CacheEntry(byte[] data, long time, boolean valid) {
            this.data = data;
            this.time = time;
            this.valid = valid;
        }
    }

    private HttpCache() {
    }

    public static HttpCache getInstance() {
        return instance;
    }

    /**
     * The cached body for url and body, or null when nothing is cached.
     */
    public synchronized CacheEntry get(String url, byte[] body) {
        CacheEntry entry = entries.get(keyOf(url, body));
        if (entry == null) {
            return null;
        }
        boolean valid = System.currentTimeMillis() - entry.time <= MAX_AGE_MS;
        return new CacheEntry(entry.data, entry.time, valid);
    }

    /**
     * Replaces the entry for url and body. A null reply or one larger than MAX_BYTES is not kept.
     */
    public synchronized void put(String url, byte[] body, byte[] data) {
        if (url == null || data == null || data.length > MAX_BYTES) {
            return;
        }
        String key = keyOf(url, body);
        CacheEntry old = entries.remove(key);
        if (old != null) {
            totalBytes -= old.data.length;
        }
        entries.put(key, new CacheEntry(data, System.currentTimeMillis(), true));
        totalBytes += data.length;
        Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
        while (totalBytes > MAX_BYTES && it.hasNext()) {
            totalBytes -= it.next().getValue().data.length;
            it.remove();
        }
    }

    private static String keyOf(String url, byte[] body) {
        return body == null ? url : url + "#" + Arrays.hashCode(body) + ":" + body.length;
    }
}
