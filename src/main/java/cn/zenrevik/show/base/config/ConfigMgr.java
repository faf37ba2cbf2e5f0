/*
 * Static front for one ConfigMgrImpl instance that stores typed values under a kind and a key.
 * init must run once on the main thread before any getter or setter, because every call passes
 * through getImpl, which checks the initialized flag. Reads and writes are forwarded unchanged.
 * scheduleServerUpdate asks the implementation to refresh its server-side values, and the outcome
 * reaches OBSERVER_CONF observers as onConfigUpdated.
 */
package cn.zenrevik.show.base.config;

import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.event.ObserverManager;

public final class ConfigMgr {
    private static final ConfigMgrImpl impl = new ConfigMgrImpl();
    private static boolean initialized = false;

    public static boolean getBoolean(String kind, String key, boolean defaultValue) {
        return getImpl().getBoolean(kind, key, defaultValue);
    }

    /**
     * Despite its name, defaultValue is the value written to the local store; with broadcast true,
     * a successful write also sends onConfigChanged(kind, key) to OBSERVER_CONF observers.
     */
    public static boolean setBoolean(String kind, String key, boolean defaultValue, boolean broadcast) {
        return getImpl().setBoolean(kind, key, defaultValue, broadcast);
    }

    public static String getString(String kind, String key, String defaultValue) {
        return getImpl().getString(kind, key, defaultValue);
    }

    public static boolean setString(String kind, String key, String defaultValue, boolean broadcast) {
        return getImpl().setString(kind, key, defaultValue, broadcast);
    }

    public static int getInt(String kind, String key, int defaultValue) {
        return getImpl().getInt(kind, key, defaultValue);
    }

    public static boolean setInt(String kind, String key, int defaultValue, boolean broadcast) {
        return getImpl().setInt(kind, key, defaultValue, broadcast);
    }

    public static long getLong(String kind, String key, long defaultValue) {
        return getImpl().getLong(kind, key, defaultValue);
    }

    public static boolean setLong(String kind, String key, long defaultValue, boolean broadcast) {
        return getImpl().setLong(kind, key, defaultValue, broadcast);
    }

    public static float getFloat(String kind, String key, float defaultValue) {
        return getImpl().getFloat(kind, key, defaultValue);
    }

    public static boolean setFloat(String kind, String key, float defaultValue, boolean broadcast) {
        return getImpl().setFloat(kind, key, defaultValue, broadcast);
    }

    /**
     * A repeated call reports through Preconditions.check(false, ...); if that returns, the guard
     * below keeps impl.init from running twice.
     */
    public static synchronized void init() {
        Preconditions.checkMainThread();
        if (initialized) {
            Preconditions.check(false, "ConfMgr重复初始化");
        }

        if (!initialized) {
            impl.init();
            initialized = true;
        }
    }

    /**
     * Goes through ObserverManager.asyncRun so the caller does not wait for the update check or
     * request; the result arrives later as onConfigUpdated.
     */
    public static void scheduleServerUpdate() {
        ObserverManager.asyncRun( new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                ConfigMgr.updateServer();
            }
        });
    }

    private static void updateServer() {
        getImpl().updateServerConfig();
    }

    /**
     * Synchronized on the class like init, so a caller sees the flag that init set; if the check
     * for a missing init returns, callers reach an impl whose stores init has not yet created.
     */
    private static synchronized ConfigMgrImpl getImpl() {
        if (!initialized) {
            Preconditions.check(false);
        }
        return impl;
    }
}
