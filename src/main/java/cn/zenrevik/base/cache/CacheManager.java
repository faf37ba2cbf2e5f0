package cn.zenrevik.base.cache;

import android.os.Handler;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.event.ObserverManager;

/**
 * 缓存管理器。
 * 
 * 可对内存等缓存进行操作（增删改查等）。
 * 
 */
public final class CacheManager {
    /**
     * The instance is created eagerly at class load. Building it creates CacheMgrImpl and
     * NativeCacheMgr, which loads the native library.
     */
    private static CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public interface CacheSizeCallback {
        void onCacheSizes(String[] names, long[] sizes);
    }

    private CacheMgrImpl store = new CacheMgrImpl();

    /**
     * 缓存一个字符串对象。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param key 缓存项关键字，不可以重复
     * @param value 要缓存的字符串对象
     */
    public void cacheString(String category, int entryType, int pageType, String key, String value) {
        // If encoding a large string runs out of memory, the value is simply not cached and the
        // caller is not told.
        try {
            byte[] bytes = StringUtils.toBytes(value);
            store.cacheBytes(category, entryType, pageType, key, bytes);
        } catch (OutOfMemoryError e) {
            // DO NOTHING
        }
    }

    /**
     * 缓存一个大块字节内存。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param key 缓存项关键字，不可以重复
     * @param value 要缓存的内容
     */
    public void cacheBytes(String category, int entryType, int pageType, String key, byte[] value) {
        store.cacheBytes(category, entryType, pageType, key, value);
    }

    /**
     * 根据多个Key缓存一个大块字节内存。
     * 
     * @param category 缓存类别
     * @param entryType 缓存项类型，由调用者设定，缓存管理类不关心实际用途
     * @param pageType 缓存分页类型，由调用者设定，缓存管理类不关心实际用途
     * @param keys 缓存项多个关键字，不可以重复
     * @param value 要缓存的内容
     */
    public void cacheByMultiKey(String category, int entryType, int pageType, String[] keys,
            byte[] value) {
        store.cacheByMultiKey(category, entryType, pageType, keys, value);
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
        store.cacheFile(category, entryType, pageType, key, filePath);
    }

    /**
     * 读取指定Key的缓存字符串对象。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 如果存在，返回存储的数据并转化成字符串对象；如果不存在，返回 null。
     */
    public String getString(String category, String key) {
        byte[] value = store.readBytes(category, key);
        if (value == null) {
            return null;
        }
        // A decode that runs out of memory returns null, which looks the same as a missing entry.
        try {
            return StringUtils.fromBytes(value);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 读取指定Key的缓存字节内存。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     * 
     * @return 如果存在，返回存储的数据；如果不存在，返回 null。
     */
    public byte[] getBytes(String category, String key) {
        return store.readBytes(category, key);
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
        return store.getFile(category, key);
    }

    /**
     * 获取指定Key数组的第一个缓存文件路径。
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，可以设置单个或多个，至少包含一个
     * 
     * @return 匹配多个keys的第一个的缓存文件路径 如果不存在或者该缓存项以字节内存的方式缓存. 返回 null
     */
    public String getFileByMultiKey(String category, String... keys) {
        // With no keys, the native wrapper returns null without calling native code.
        return store.getFileByMultiKey(category, keys);
    }

    /**
     * 获取指定Key数组的所有缓存文件路径。
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，可以设置单个或多个，至少包含一个
     * 
     * @return 匹配多个keys的所有的缓存文件路径 如果不存在或者该缓存项以字节内存的方式缓存. 返回 null
     */
    public String[] getAllFilesByMultiKey(String category, String... keys) {
        return store.getAllFilesByMultiKey(category, keys);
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
        return store.getFilePath(category, key);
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
        return store.isOutOfTime(category, key);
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
    public boolean isOutOfTimeByMultiKey(String category, String... keys) {
        return store.isOutOfTimeByMultiKey(category, keys);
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
        return store.getExpireDate(category, key);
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
        return store.isExist(category, key);
    }

    /**
     * 删除整个缓存项，包括内存中缓存的数据以及可能存在的缓存文件。
     * 
     * @param category 缓存类别
     * @param key 缓存项关键字，不可以重复
     */
    public void deleteEntry(String category, String key) {
        store.deleteEntry(category, key);
    }

    /**
     * 删除多个缓存项
     * 
     * @param category 缓存类别
     * @param keys 缓存项关键字，至少包含一个
     */
    public void deleteByMultiKey(String category, String... keys) {
        store.deleteByMultiKey(category, keys);
    }

    /**
     * 清除所有类别中过期的缓存。
     */
    public void cleanAllCategories() {
        AppLogger.debug("CacheMgr", "[cleanCategory] clean all category");
        store.cleanOutOfDate();
    }

    /**
     * 清除指定类别中过期的缓存。
     * 
     * @param category 类别
     */
    public void cleanOutOfDateInCategory(String category) {
        store.cleanOutOfDateInCategory(category);
    }

    /**
     * 清除指定类别的所有缓存。
     * 
     * @param category 类别
     */
    public void cleanCategory(String category) {
        AppLogger.debug("CacheMgr", "[cleanCategory] clean " + category);
        store.cleanCategory(category);
    }

    /**
     * names must not be null; it is read on the background thread. sizes follows the order of
     * names and is delivered through handlerTo, not on the calling thread.
     */
    public void getCacheSizes(final String[] names, final CacheSizeCallback callback, final Handler handlerTo) {
        Preconditions.check(null != callback);
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                final int count = names.length;
                final long[] sizes = new long[count];
                for (int i = 0; i < count; ++i) {
                    sizes[i] = store.getCategorySize(names[i]);
                }

                // 回到指定的Handler上通知结果
                ObserverManager.runOnHandler(handlerTo, new ObserverManager.TaskCallback() {
                    @Override
                    public void call() {
                        callback.onCacheSizes(names, sizes);
                    }
                });
            }
        });
    }

    /**
     * Each call starts its own thread, and nothing here orders it against other cache calls.
     */
    public void cleanDelayDeleteFilesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                store.cleanDelayDeleteFiles();
            }
        }).start();
    }
}
