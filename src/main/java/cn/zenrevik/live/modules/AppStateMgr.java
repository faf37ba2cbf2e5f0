package cn.zenrevik.live.modules;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

/**
 * Whether the app is in the foreground. A change is announced to the OBSERVER_APP observers
 * (onAppForeground / onAppBackground).
 */
public class AppStateMgr implements AccompanyDownloader {
    private static final String TAG = "AppStateMgr";

    private Boolean foreground;

    /**
     * Records the app's state; observers hear only real changes.
     */
    public synchronized void setForeground(final boolean isForeground) {
        if (foreground != null && foreground == isForeground) {
            return;
        }
        foreground = isForeground;
        AppLogger.info(TAG, "setForeground: " + isForeground);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {
            @Override
            public void call() {
                if (isForeground) {
                    ob.onAppForeground();
                } else {
                    ob.onAppBackground();
                }
            }
        });
    }
}
