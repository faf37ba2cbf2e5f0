package cn.zenrevik.live.modules;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Follows the app's activities: it counts the started ones and tells the AppStateMgr when the
 * app comes to the foreground (first started) or goes to the background (last stopped).
 */
public class ActivityMgr implements AccompanyDownloader, Application.ActivityLifecycleCallbacks {

    private boolean registered;
    private int startedCount;

    /**
     * Starts following the activities of the given activity's application; later calls do
     * nothing. The given activity counts as started.
     */
    public synchronized void init(Activity activity) {
        if (registered) {
            return;
        }
        registered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        startedCount = 1;
        RoomManager.getAppStateMgr().setForeground(true);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            RoomManager.getAppStateMgr().setForeground(true);
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                RoomManager.getAppStateMgr().setForeground(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
