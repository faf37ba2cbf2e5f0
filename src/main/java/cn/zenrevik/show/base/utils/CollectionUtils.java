package cn.zenrevik.show.base.utils;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Empties the collection; null is ignored.
     */
    public static void clear(Collection<?> collection) {
        if (collection != null) {
            collection.clear();
        }
    }
}
