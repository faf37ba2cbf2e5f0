/*
 * Turns connectivity broadcasts into OBSERVER_APP notifications. setEnabled registers one receiver
 * for the connectivity action on the application context and unregisters it when disabled. Each
 * broadcast runs notifyState, which reads the state through NetworkStateUtil and passes connected
 * and wifi flags to the observers. getNetworkState answers the same question on demand as one of
 * the three STATE codes.
 */
package cn.zenrevik.live.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.ShowSdk;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.callback.EventTarget;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

/**
 * Watches the device's connectivity while enabled and tells the OBSERVER_APP observers
 * (onNetworkStateChanged) whenever it changes.
 */
@SuppressWarnings("deprecation")
public class NetworkMgr implements AccompanyDownloader {
    private static final String TAG = "NetworkMgr";

    /** Connected over wifi. */
    public static final int STATE_WIFI = 1;
    /** Connected over a mobile network. */
    public static final int STATE_MOBILE = 2;
    /** Not connected. */
    public static final int STATE_NONE = -1;

    private BroadcastReceiver receiver;

    /**
     * Starts (true) or stops (false) watching the connectivity.
     */
    public synchronized void setEnabled(boolean enabled) {
        // Without the application there is nothing to register with, so the call does nothing.
        Context context = ShowSdk.getApplication();
        if (context == null) {
            return;
        }
        // A non-null receiver means one is registered, so repeated enables or disables change
        // nothing and there is never more than one registration.
        if (enabled && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    notifyState();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enabled && receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so that a later enable registers a new receiver.
            receiver = null;
        }
    }

    /**
     * The current connection: {@link #STATE_WIFI}, {@link #STATE_MOBILE} or {@link #STATE_NONE}.
     */
    public int getNetworkState() {
        // Availability is checked first, so no connection reads as STATE_NONE whatever its type.
        if (!NetworkStateUtil.isAvailable()) {
            return STATE_NONE;
        }
        return NetworkStateUtil.isWifi() ? STATE_WIFI : STATE_MOBILE;
    }

    private void notifyState() {
        final boolean connected = NetworkStateUtil.isAvailable();
        // Wifi is only reported while connected, so observers never get connected=false with
        // wifi=true.
        final boolean wifi = connected && NetworkStateUtil.isWifi();
        AppLogger.info(TAG, "network changed: connected=" + connected + " wifi=" + wifi);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {
            @Override
            public void call() {
                ob.onNetworkStateChanged(connected, wifi);
            }
        });
    }
}
