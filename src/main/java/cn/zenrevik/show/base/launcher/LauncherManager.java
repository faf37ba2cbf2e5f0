/*
 * Picks a LauncherImpl for the default launcher and delegates count updates to it. resolveImpl
 * reads the launcher package through LauncherHelper and maps it to a type. It then returns a
 * cached implementation, or creates one and caches it. updateBadge returns null whenever any of
 * these steps finds nothing, and callers treat that as failure.
 */
package cn.zenrevik.show.base.launcher;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.jx.base.log.AppLogger;

/**
 * Description: badge管理<br>
 */

public class LauncherManager {
    private static final String TAG = "LauncherManager";
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance; the second
     * check inside the lock stops two threads from each creating one.
     */
    private static volatile LauncherManager instance;

    /**
     * Keyed by launcher type so an implementation is reused once created; a type for which
     * createImpl gives null is not stored and is looked up again on every call.
     */
    private Map<String, LauncherImpl> launcherImpls;

    private LauncherManager() {
        launcherImpls = new HashMap<>();
    }

    public static LauncherManager getInstance() {
        if (instance == null) {
            synchronized (LauncherManager.class) {
                if (instance == null) {
                    instance = new LauncherManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同的手机更新badge
     */
    public Notification updateBadge(@NonNull Context context, Notification notification, int count) {
        if (notification == null || context == null) {
            return null;
        }

        // Resolution runs on each call, so a change of default launcher is picked up the next time
        // a count is set.
        LauncherImpl launcherImpl = resolveImpl(context);
        AppLogger.info(TAG, "setLauncherNum --> " +
                "launcherImpl: " + launcherImpl);
        if (launcherImpl == null) {
            return null;
        }

        return launcherImpl.applyCount(context, notification, count);
    }

    /**
     * 根据不同的手机添加不同的实现
     */
    @NonNull
    private LauncherImpl createImpl(@NonNull String launcherType) {
        AppLogger.info(TAG, "getLauncherImplByType --> " +
                "launcherType: " + launcherType);

        LauncherImpl launcherImpl = null;
        // Only huawei and xiaomi have cases; any other type falls to default and null is returned.
        switch (launcherType) {
            case "huawei":
                launcherImpl = new HuaweiLauncherImpl();
                break;
            case "xiaomi":
                launcherImpl = new XiaomiLauncherImpl();
                break;
            default:
                break;
        }

        return launcherImpl;
    }

    @NonNull
    private LauncherImpl resolveImpl(@NonNull Context context) {
        String launcherName = LauncherHelper.getLauncherPackage(context);
        AppLogger.info(TAG, "getLauncherImpl --> " +
                "launcherName: " + launcherName);
        if (TextUtils.isEmpty(launcherName)) {
            return null;
        }

        String launcherType = LauncherHelper.getLauncherType(launcherName);
        AppLogger.info(TAG, "getLauncherImpl --> " +
                "launcherType: " + launcherType);
        if (TextUtils.isEmpty(launcherType)) {
            return null;
        }

        LauncherImpl launcherImpl;
        if (launcherImpls.containsKey(launcherType)) {
            return launcherImpls.get(launcherType);
        } else {
            launcherImpl = createImpl(launcherType);
        }

        if (launcherImpl == null) {
            return null;
        }

        launcherImpls.put(launcherType, launcherImpl);
        return launcherImpl;
    }
}
