/*
 * Gives each of EventTarget's eight app-event callbacks an empty body, so an observer can subclass
 * this and override only the events it reacts to.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.EventTarget;

/**
 * EventTarget/应用状态回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class AppObserverAdapter implements EventTarget {
    @Override public void onAppForeground() {}
    @Override public void onAppBackground() {}
    @Override public void onAppPause() {}
    @Override public void onAppResume() {}
    @Override public void onAppLowMemory() {}
    @Override public void onScreenOn() {}
    @Override public void onScreenOff() {}
    /**
     * Both flags are dropped here unless a subclass overrides this.
     */
    @Override public void onNetworkStateChanged(boolean isConnected, boolean isWifi) {}
}
