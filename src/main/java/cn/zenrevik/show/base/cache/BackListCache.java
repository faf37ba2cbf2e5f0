package cn.zenrevik.show.base.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user ids on the current user's black list, filled from the server reply once per process.
 */
public final class BackListCache {
    private static final List<String> ids = Collections.synchronizedList(new ArrayList<String>());

    private BackListCache() {
    }

    /**
     * The shared, thread-safe list.
     */
    public static List<String> get() {
        return ids;
    }
}
