package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * Application-wide events delivered on OBSERVER_APP: the app moving between foreground and
 * background, the main activity pausing and resuming, low memory, the screen turning on or off,
 * and network changes.
 */
public interface EventTarget extends EventObserver {
    void onAppForeground();

    void onAppBackground();

    void onAppPause();

    void onAppResume();

    void onAppLowMemory();

    void onScreenOn();

    void onScreenOff();

    /**
     * isConnected tells whether a network is available; the second flag is passed on as given.
     */
    void onNetworkStateChanged(boolean isConnected, boolean isWifi);
}
