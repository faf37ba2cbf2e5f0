package cn.zenrevik.base.cache;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.show.base.utils.DateUtil;

import java.io.File;

/**
 * 缓存系统实现。
 * 
 * 可对内存等缓存进行操作（增删改查等）。
 * 
 */
public final class CacheMgrImpl {

    private static final String TAG = "CacheMgrImpl";

    // 缓存路径
    private static final String cacheDirPrefix = FileUtils.getDirPath(4);

    /**
     * Each instance owns one native manager. CacheManager holds a single instance.
     */
    private NativeCacheMgr nativeManager = new NativeCacheMgr(cacheDirPrefix);

    /**
     * 缓存一个大块字节内存。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param key 缓存项关键字，不可以重复
     * @param bytes 要缓存的内容
     */
    public int cacheBytes(String category, int entryType, int pageType, String key, byte[] bytes) {
        return nativeManager.cacheBytes(category, entryType, pageType, key, bytes);
    }

    /**
     * 根据多个Key缓存一个大块字节内存。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param keys 缓存项多个关键字，不可以重复
     * @param bytes 要缓存的内容
     */
    public int cacheByMultiKey(String category, int entryType, int pageType, String[] keys,
            byte[] bytes) {
        return nativeManager.cacheByMultiKey(category, entryType, pageType, keys, bytes);
    }

    /**
     * 缓存一个文件。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param key 缓存项关键字，不可以重复
     * @param filePath 要缓存的文件路径
     */
    public void cacheFile(String category, int entryType, int pageType, String key, String filePath) {
        nativeManager.cacheFile(category, entryType, pageType, key, filePath);
    }

    /**
     * 读取指定Key的缓存字节内存。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 如果存在，返回存储的数据；如果不存在，返回 null。
     */
    public byte[] readBytes(String category, String key) {
        return nativeManager.readBytes(category, key);
    }

    /**
     * 读取指定Key的缓存文件路径。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 如果存在，以文件路径对象返回；如果不存在，返回 null。
     */
    public String getFile(String category, String key) {
        return nativeManager.getFile(category, key);
    }

    /**
     * 获取指定Key数组的第一个缓存文件路径。
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，可以设置单个或多个，至少包含一个
     * 
     * @return 匹配多个keys的第一个的缓存文件路径 如果不存在或者该缓存项以字节内存的方式缓存. 返回 null
     */
    public String getFileByMultiKey(String category, String[] keys) {
        return nativeManager.getFileByMultiKey(category, keys);
    }

    /**
     * 获取指定Key数组的所有缓存文件路径。
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，可以设置单个或多个，至少包含一个
     * 
     * @return 匹配多个keys的所有的缓存文件路径 如果不存在或者该缓存项以字节内存的方式缓存. 返回 null
     */
    public String[] getAllFilesByMultiKey(String category, String[] keys) {
        return nativeManager.getAllFilesByMultiKey(category, keys);
    }

    /**
     * 获取指定Key的缓存的完整文件路径对象。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 如果该缓存项确实拥有缓存的文件，则返回 文件路径对象，否则返回 null。
     */
    public String getFilePath(String category, String key) {
        // This scans the category directory directly instead of asking the native side. A match is
        // returned only if the file still exists when checked.
        File file = findCacheFile(category, key);
        String result = null;
        if (null != file && FileUtils2.exists(file.getPath())) {
            result = file.getPath();
        }

        return result;
    }

    private File findCacheFile(String category, String key) {
        File[] files = FileUtils2.listFiles(cacheDirPrefix + category, buildFileNamePattern(key), null);

        if (files != null && files.length > 0) {
            // If several files match, whichever is listed first is returned.
            return files[0];
        }

        return null;
    }

    private String buildFileNamePattern(String key) {
        // The key's hash is quoted so it matches literally, including a leading '-'. It is
        // followed by '.', a digit and more characters, '_' with four digits, then five groups of
        // '_' with two digits, and ".dat". For example: 2112.3x_1234_56_78_90_12_34.dat.
        return "\\Q" + key.hashCode() + "\\E" + "\\.\\d.+_\\d{4}(_\\d{2}){5}+\\.dat";
    }

    /**
     * 判断指定key的缓存是否过期。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return {@code true} 过期
     * {@code false} 没有过期
     */
    public boolean isOutOfTime(String category, String key) {
        return nativeManager.isOutOfTime(category, key);
    }

    /**
     * 判断指定Key数据是否过期。
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，至少包含一个
     * 
     * @return {@code true} 过期
     * {@code false} 没有过期
     */
    public boolean isOutOfTimeByMultiKey(String category, String[] keys) {
        return nativeManager.isOutOfTimeByMultiKey(category, keys);
    }

    /**
     * 获取缓存项的过期日期。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 如果存在，返回一个它的过期日期对象；否则返回时间为 0 的日期对象。
     */
    public DateUtil getExpireDate(String category, String key) {
        return nativeManager.getExpireDate(category, key);
    }

    /**
     * 检查指定的缓存是否存在。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 存在返回 {@code true}。
     */
    public boolean isExist(String category, String key) {
        return nativeManager.isExist(category, key);
    }

    /**
     * 删除整个缓存项，包括内存中缓存的数据以及可能存在的缓存文件。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     */
    public void deleteEntry(String category, String key) {
        nativeManager.deleteEntry(category, key);
    }

    /**
     * 删除多个缓存项
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，至少包含一个
     */
    public void deleteByMultiKey(String category, String[] keys) {
        nativeManager.deleteByMultiKey(category, keys);
    }

    /**
     * 清除所有类别中过期的缓存。
     */
    public void cleanOutOfDate() {
        nativeManager.cleanOutOfDate();
    }

    /**
     * 清除指定类别中过期的缓存。
     * 
     * @param category 类别
     */
    public void cleanOutOfDateInCategory(String category) {
        nativeManager.cleanOutOfDateInCategory(category);
    }

    /**
     * 清除指定类别的所有缓存。
     * 
     * @param category 类别
     */
    public void cleanCategory(String category) {
        nativeManager.cleanCategory(category);
    }

    /**
     * 清理延迟删除的文件
     */
    public void cleanDelayDeleteFiles() {
        AppLogger.debug(TAG, "enter clean delay");
        // Times the native clean-up and logs how long it took in milliseconds.
        DateUtil time1 = new DateUtil();
        nativeManager.cleanDelayDeleteFiles();
        DateUtil time2 = new DateUtil();
        long timeSpan = time2.getTime() - time1.getTime();
        AppLogger.debug(TAG, String.format("leave clean delay: %d", timeSpan));
    }

    public long getCategorySize(String name) {
        return 0;
    }

    public long getEntrySize(String key) {
        return 0;
    }
}
