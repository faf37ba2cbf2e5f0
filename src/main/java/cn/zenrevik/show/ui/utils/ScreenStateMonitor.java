/*
 * Process-wide singleton that listens for screen broadcasts through a receiver registered on the
 * context given to init, and forwards screen-on and screen-off to the OBSERVER_APP observers as
 * onScreenOn and onScreenOff. isScreenOn asks PowerManager directly and answers false until init
 * has stored a context. release unregisters the receiver.
 */
package cn.zenrevik.show.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.EventTarget;

/**
 * 屏幕事件通知
 *
 */
public class ScreenStateMonitor {
    private ScreenStateReceiver receiver;
    private Context context;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ScreenStateMonitor instance;

    private ScreenStateMonitor() {
    }

    public static ScreenStateMonitor getInstance() {
        if (instance == null) {
            synchronized (ScreenStateMonitor.class) {
                if (instance == null) {
                    instance = new ScreenStateMonitor();
                }
            }
        }
        return instance;
    }

    //判断屏幕是否处于亮屏状态
    public boolean isScreenOn() {
        if (null == context) return false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null == powerManager) return false;
        return powerManager.isScreenOn();
    }

    /**
     * Each call registers a new receiver object and stores it in the field, which release later
     * unregisters.
     */
    public void init(Context context) {
        this.context = context;
        registerScreenReceiver();
    }

    public void release() {
        unregisterScreenReceiver();
    }

    private void registerScreenReceiver() {
        if (context == null) return;
        receiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT is registered but onReceive takes no action for it.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    private void unregisterScreenReceiver() {
        // Nothing is done before init; unregistering a receiver that is not registered, for
        // example on a second release, throws IllegalArgumentException, which is caught here.
        if (context == null || receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    //广播接收者
    private static class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Static, so the receiver holds no reference to the monitor; it reaches observers only
         * through ObserverManager.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Every observer registered under OBSERVER_APP gets the callback, which calls
                // onScreenOn on it.
                ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {
                    @Override
                    public void call() {
                        ob.onScreenOn();
                    }
                });
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<EventTarget>() {
                    @Override
                    public void call() {
                        ob.onScreenOff();
                    }
                });
            }
        }
    }
}
