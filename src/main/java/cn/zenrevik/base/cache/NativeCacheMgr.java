/*
 * Wraps a cache store behind one handle: the constructor asks CacheStore to open the cache
 * directory and keeps the handle it returns, and each later call passes that handle back. Public
 * methods first check category and keys, then turn each key into its String.hashCode(). They
 * forward that int, or an int array for multi-key calls, through private static helpers that call
 * CacheStore directly. Only hash codes reach the store, so two keys with the same hashCode address
 * the same entry. Invalid input never reaches the store; instead the method returns -1, null, true
 * for expiry or false for existence, or does nothing.
 */
package cn.zenrevik.base.cache;

import android.text.TextUtils;

import cn.zenrevik.base.natives.NativeLibLoadHelper;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.DateUtil;

/**
 * 缓存管理器的接口封装。The entries are kept by CacheStore.
 * */
public class NativeCacheMgr {

    private static final String TAG = "NativeCacheMgr";

    private static final String LIB_NAME = "kwcache";

    static {
        // Runs once, when the class is first used and before any constructor. If the platform
        // loader throws any Throwable, such as UnsatisfiedLinkError, it tries NativeLibLoadHelper
        // instead; the result is only logged here.
        AppLogger.debug(TAG, "begin load " + LIB_NAME);
        boolean success = false;

        try {
            System.loadLibrary(LIB_NAME);
            success = true;
        } catch (Throwable e) {
            AppLogger.debug(TAG, "first load kwconfig failed");
            // success now holds only the fallback loader's return value.
            success = NativeLibLoadHelper.load(LIB_NAME);
        }

        AppLogger.debug(TAG, String.format("is load %s: %b", LIB_NAME, success));
    }

    /** 参数无效时的返回值 */
    private static final int INVALID_HASHCODE = -1;
    /**
     * Handle returned by CacheStore.initCache for the constructor's directory. It is set once and
     * passed unchanged to every store call, so one instance maps to one opened cache.
     */
    private long nativeHandle;

    /**
     * @param cacheDir c++缓冲目录
     * */
    public NativeCacheMgr(String cacheDir) {
        // Assigned before any other method can run, so every method works with the handle from
        // this call.
        nativeHandle = nativeInitCache(cacheDir);
    }

    /**
     * 缓存一个大块字节内存。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param key 缓存项关键字，不可以重复
     * @param bytes 要缓存的内容
     * 
     * @return 参数无效时返回 -1。
     */
    public int cacheBytes(String category, int entryType, int pageType, String key, byte[] bytes) {

        // TextUtils.isEmpty treats null and "" alike, so either one for category or key skips the
        // store and returns -1.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return INVALID_HASHCODE;
        }

        // Only key.hashCode() is stored as the key. For example, "ab" becomes 97*31+98 = 3105, and
        // the store never sees the original string.
        return nativeCache(nativeHandle, category, key.hashCode(), bytes, entryType, pageType);
    }

    /**
     * 根据多个关键字缓存数据。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param keys 缓存项关键字组，不可以重复
     * @param bytes 要缓存的内容
     * 
     * @return 参数无效时返回 -1。
     */
    public int cacheByMultiKey(String category, int entryType, int pageType, String[] keys,
            byte[] bytes) {

        // A null or empty key array is rejected here, but its elements must be non-null, because
        // toHashCodes calls hashCode on each one.
        if (TextUtils.isEmpty(category) || null == keys || keys.length == 0) {
            return INVALID_HASHCODE;
        }

        // The hash codes keep the order of keys, so hashcodes[i] belongs to keys[i].
        int[] hashcodes = toHashCodes(keys);

        return nativeCacheByMultiKey(nativeHandle, category, hashcodes, bytes, entryType, pageType);
    }

    /**
     * 缓存一个文件。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param key 缓存项关键字，不可以重复
     * @param filePath 要缓存的文件路径
     * 
     * @return 参数无效时返回 -1。
     */
    public int cacheFile(String category, int entryType, int pageType, String key, String filePath) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return INVALID_HASHCODE;
        }

        // filePath is not checked and goes to the store as given, even when null or empty.
        return nativeCacheFile(nativeHandle, category, key.hashCode(), filePath, entryType, pageType);
    }

    /**
     * 读取指定Key的缓存字节内存。
     * 
     * @param category 缓存类别
     * @param key 缓存的关键字
     * 
     * @return 缓存内存块； 如果不存在，返回 null。
     * */
    public byte[] readBytes(String category, String key) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return null;
        }

        return nativeReadBytes(nativeHandle, category, key.hashCode());
    }

    /**
     * 获取指定Key的缓存文件路径。
     * 
     * @param category 缓存类别
     * @param key 缓存的关键字
     * 
     * @return 缓存文件路径； 如果不存在或者该缓存项以字节内存的方式缓存，返回 null。
     */
    public String getFile(String category, String key) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return null;
        }

        return nativeGetFile(nativeHandle, category, key.hashCode());
    }

    /**
     * 获取指定Key的缓存文件路径。
     * 
     * @param category 缓存类别
     * @param keys 缓存的关键字组
     * 
     * @return 缓存文件路径； 如果不存在或者该缓存项以字节内存的方式缓存，返回 null。
     */
    public String getFileByMultiKey(String category, String[] keys) {

        // Same guard as the other multi-key methods: a null or empty array returns the fallback
        // without touching the store.
        if (TextUtils.isEmpty(category) || null == keys || keys.length == 0) {
            return null;
        }

        int[] hashcodes = toHashCodes(keys);

        return nativeGetFileByMultiKey(nativeHandle, category, hashcodes);
    }

    /**
     * 获取指定多个Key的所有匹配的缓存文件路径。
     * 
     * @param category 缓存类别
     * @param keys 缓存的关键字组
     * 
     * @return 匹配多个keys的所有的缓存文件路径 如果不存在或者该缓存项以字节内存的方式缓存. 返回 null
     */
    public String[] getAllFilesByMultiKey(String category, String[] keys) {

        if (TextUtils.isEmpty(category) || null == keys || keys.length == 0) {
            return null;
        }
        int[] hashcodes = toHashCodes(keys);
        return nativeGetAllFileByMultiKey(nativeHandle, category, hashcodes);
    }

    /**
     * 检查指定的cacheKey是否过期
     * 
     * @param category 缓存类别
     * @param key 缓存的关键字
     * @return {@code true} 过期
     * {@code false} 没有过期
     */
    public boolean isOutOfTime(String category, String key) {
        // Invalid input reports expired (true), so callers see it the same way as a stale entry.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return true;
        }

        return nativeIsOutOfTime(nativeHandle, category, key.hashCode());
    }

    /**
     * 检查指定的多个Key是否过期。
     * 
     * @param category 缓存类别
     * @param keys 缓存的关键字
     * @return {@code true} 过期
     * {@code false} 没有过期
     */
    public boolean isOutOfTimeByMultiKey(String category, String[] keys) {

        // A null or empty key array counts as expired, matching the single-key rule above.
        if (TextUtils.isEmpty(category) || null == keys || keys.length == 0) {
            return true;
        }

        int[] hashcodes = toHashCodes(keys);

        return nativeIsOutOfTimeByMultiKey(nativeHandle, category, hashcodes);
    }

    /**
     * 获取缓存项的过期时间。
     * 
     * @return 如果存在，返回一个表示它的过期时间的DateUtil实例；否则返回时间为 0 的DateUtil实例。
     * */
    public DateUtil getExpireDate(String category, String key) {
        // Invalid input gives a DateUtil at time 0, the same value the doc gives for a missing
        // entry.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return new DateUtil(0);
        }

        // The store reports seconds, and multiplying by 1000 gives the milliseconds DateUtil is
        // built from; for example, 90 becomes 90000.
        long expireSecond = nativeGetExpireDate(nativeHandle, category, key.hashCode());

        long expireMSecond = expireSecond * 1000;

        return new DateUtil(expireMSecond);
    }

    /**
     * 检查指定key的缓存是否存在。
     * 
     * @param category 缓存类别
     * @param key 缓存的关键字
     * @return 如果存在返回 true；否则返回 false
     * */
    public boolean isExist(String category, String key) {
        // Invalid input is reported as absent, not as an error.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return false;
        }

        return nativeIsExist(nativeHandle, category, key.hashCode());
    }

    /**
     * 删除整个缓存项，包括内存中缓存的数据以及可能存在的缓存文件
     *
     * @param category 缓存类别
     * @param key 缓存的关键字
     */
    public void deleteEntry(String category, String key) {
        // Invalid input is ignored without any signal to the caller.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            return;
        }

        nativeDelete(nativeHandle, category, key.hashCode());
    }

    /**
     * 删除多个缓存项。
     * 
     * @param category 缓存类别
     * @param keys 缓存的关键字数组
     */
    public void deleteByMultiKey(String category, String[] keys) {
        if (TextUtils.isEmpty(category) || null == keys || keys.length == 0) {
            return;
        }

        int[] hashcodes = toHashCodes(keys);

        nativeDeleteByMultiKey(nativeHandle, category, hashcodes);
    }

    /**
     * 清除所有类别中过期的缓存项。
     */
    public void cleanOutOfDate() {
        nativeCleanOutOfDate(nativeHandle);
    }

    /**
     * 清除指定类别中过期的缓存项。
     * 
     * @param category 缓存的类别
     * */
    public void cleanOutOfDateInCategory(String category) {
        // Unlike the per-key methods, category is passed through without an empty check.
        nativeCleanOutOfDateInCategory(nativeHandle, category);
    }

    /**
     * 清除指定类别的所有缓存项。
     * 
     * @param category 缓存的类别
     * */
    public void cleanCategory(String category) {
        nativeCleanCategory(nativeHandle, category);
    }

    /**
     * 清除被延时删除的缓存文件。
     * */
    public void cleanDelayDeleteFiles() {
        nativeCleanDelayDeletFiles(nativeHandle);
    }

    /**
     * 迁移并更新旧的缓存目录到新的缓存目录。
     * 
     * */
    public void updateOldCache() {
        // The helper called here has an empty body, so this call leaves the store unchanged.
        nativeUpdateOldCache(nativeHandle);
    }

    /**
     * Maps each key to its String.hashCode() at the same index. An empty array yields an empty
     * result, and a null element throws NullPointerException.
     */
    private static int[] toHashCodes(String[] keys) {
        int[] hashcodes = new int[keys.length];
        for (int i = 0; i < keys.length; ++i) {
            hashcodes[i] = keys[i].hashCode();
        }

        return hashcodes;
    }

    /**
     * These helpers keep native-style names but are plain Java calls into CacheStore, and they
     * pass their arguments through unchanged.
     */
    private static long nativeInitCache(String mStrCachePath) {
        return CacheStore.initCache(mStrCachePath);
    }

    private static int nativeCache(long handle, String category, int hashcode, byte[] bytes,
            int entryType, int pageType) {
        return CacheStore.cache(handle, category, hashcode, bytes, entryType, pageType);
    }

    private static int nativeCacheByMultiKey(long handle, String category,
            int[] arrayHashcodes, byte[] bytes, int entryType, int pageType) {
        return CacheStore.cacheByMultiKey(handle, category, arrayHashcodes, bytes, entryType, pageType);
    }

    private static int nativeCacheFile(long handle, String category, int hashCode,
            String filePath, int entryType, int pageType) {
        return CacheStore.cacheFile(handle, category, hashCode, filePath, entryType, pageType);
    }

    private static byte[] nativeReadBytes(long handle, String category, int hashCode) {
        return CacheStore.readBytes(handle, category, hashCode);
    }

    private static String nativeGetFile(long handle, String category, int hashCode) {
        return CacheStore.getFile(handle, category, hashCode);
    }

    private static String nativeGetFileByMultiKey(long handle, String category,
            int[] arrayHashcodes) {
        return CacheStore.getFileByMultiKey(handle, category, arrayHashcodes);
    }

    private static String[] nativeGetAllFileByMultiKey(long handle, String category,
            int[] arrayHashcodes) {
        return CacheStore.getAllFileByMultiKey(handle, category, arrayHashcodes);
    }

    private static boolean nativeIsOutOfTime(long handle, String category, int hashcode) {
        return CacheStore.isOutOfTime(handle, category, hashcode);
    }

    private static boolean nativeIsOutOfTimeByMultiKey(long handle, String category,
            int[] arrayHashcodes) {
        return CacheStore.isOutOfTimeByMultiKey(handle, category, arrayHashcodes);
    }

    private static long nativeGetExpireDate(long handle, String category, int hashcode) {
        return CacheStore.getExpireDate(handle, category, hashcode);
    }

    private static boolean nativeIsExist(long handle, String category, int hashcode) {
        return CacheStore.isExist(handle, category, hashcode);
    }

    private static void nativeDelete(long handle, String category,int hashcode) {
        CacheStore.delete(handle, category, hashcode);
    }

    private static void nativeDeleteByMultiKey(long handle, String category,
            int[] arrayHashcodes) {
        CacheStore.deleteByMultiKey(handle, category, arrayHashcodes);
    }

    private static void nativeCleanOutOfDate(long handle) {
        CacheStore.cleanOutOfDate(handle);
    }

    private static void nativeCleanOutOfDateInCategory(long handle, String category) {
        CacheStore.cleanOutOfDateInCategory(handle, category);
    }

    private static void nativeCleanCategory(long handle, String category) {
        CacheStore.cleanCategory(handle, category);
    }

    private static void nativeCleanDelayDeletFiles(long handle) {
        CacheStore.cleanDelayDeleteFiles(handle);
    }

    private static void nativeUpdateOldCache(long handle) {
        // CacheStore has a single layout, so there is no older cache to move.
    }
}
