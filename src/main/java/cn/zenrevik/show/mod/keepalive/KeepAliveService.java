/*
 * Keeps the device and Wi-Fi awake for as long as callers need. onCreate builds one Wi-Fi lock and
 * one screen-bright wake lock into static fields, then records the running service as the static
 * instance. acquireLocks takes both locks and starts a wake-up alarm to WakeAlarmReceiver every 5
 * seconds. releaseLocks undoes both, and onDestroy calls it before clearing the instance.
 * startAndBind starts and binds the service, and ensureBound repeats that when no connection is
 * reported. Both lock methods use the instance as their Context, so they need onCreate to have
 * run; otherwise the alarm step throws, is caught and only logged.
 */
package cn.zenrevik.show.mod.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.LiveSdk;

public class KeepAliveService extends Service {
    
    private static final String TAG = "KeepAliveService";
    
    /**
     * Static, so every instance shares them. The init methods create each lock only while it is
     * null, so each is built once per process and then reused.
     */
    private static WifiManager.WifiLock wifiLock = null;
    private static PowerManager.WakeLock cpuWakeLock = null;
    /**
     * Set in onCreate and cleared in onDestroy. The static lock methods use it as the Context for
     * the alarm.
     */
    private static KeepAliveService instance;
    /**
     * Follows the connection callbacks and is forced false on destroy. ensureBound rebinds
     * whenever it is false.
     */
    private static boolean serviceBound;
    private static ServiceConnection serviceConnection;
    
    public final IBinder onBind(Intent intent) {
        return new Binder();
    }
    
    public static void acquireLocks() {
        // Null means the lock was never created. The isHeld check skips the acquire and its log
        // line when the lock is already held.
        if (wifiLock != null && !wifiLock.isHeld()) {
            try {
                wifiLock.acquire();
                AppLogger.info(TAG, "wifiLock");
            } catch (Throwable thr) {
                AppLogger.errorWithThrowable(TAG, thr);
            }
        }
        
        if (cpuWakeLock != null && !cpuWakeLock.isHeld()) {
            try {
                cpuWakeLock.acquire();
                AppLogger.info(TAG, "cpuLock");
            } catch (Throwable thr) {
                thr.printStackTrace();
                AppLogger.errorWithThrowable(TAG, thr);
            }
        }
        
        try {
            Intent i = new Intent(instance, WakeAlarmReceiver.class);
            // Request code 0 and the same target class are repeated in releaseLocks, so that
            // cancel matches this PendingIntent.
            PendingIntent pi = PendingIntent.getBroadcast(instance, 0, i, 0);
            AlarmManager am = (AlarmManager) instance
                    .getSystemService(ALARM_SERVICE);
            // The first alarm fires now, then every 5000 ms on the since-boot clock, waking the
            // device if it is asleep.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(), 5000, pi);
            
            AppLogger.info(TAG, "wake alarm set");
        } catch (Throwable thr) {
            AppLogger.errorWithThrowable(TAG, thr);
        }
        
    }
    
    public static void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            try {
                wifiLock.release();
                AppLogger.info(TAG, "wifiLock release");
            } catch (Throwable thr) {
                AppLogger.errorWithThrowable(TAG, thr);
            }
        }
        
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            try {
                cpuWakeLock.release();
                AppLogger.info(TAG, "cpuLock release");
            } catch (Throwable thr) {
                AppLogger.errorWithThrowable(TAG, thr);
            }
        }
        
        try {
            Intent i = new Intent(instance, WakeAlarmReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(instance, 0, i, 0);
            AlarmManager am = (AlarmManager) instance
                    .getSystemService(ALARM_SERVICE);
            am.cancel(pi);
            AppLogger.info(TAG, "wake alarm canceled");
        } catch (Throwable thr) {
            AppLogger.errorWithThrowable(TAG, thr);
        }
    }
    
    /**
     * Each call makes a new connection and overwrites the stored one. Any exception is printed,
     * not rethrown.
     */
    public static void startAndBind(Context ctx){
        try {
            Intent intent = new Intent(ctx, KeepAliveService.class);
            // Starting before binding keeps the service running after unbind, since a started
            // service lives until it is stopped.
            ctx.startService(intent);
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName name,IBinder service){
                    serviceBound = true;
                }
                public void onServiceDisconnected(ComponentName name){
                    serviceBound = false;
                }
            };
            ctx.bindService(intent,serviceConnection,Service.BIND_AUTO_CREATE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the application context, so the binding is not tied to a caller's activity.
     */
    protected static void ensureBound() {
        if(!serviceBound){
            startAndBind(LiveSdk.getAppContext().getApplicationContext());
        }
    }
    
    public static void unbind(Context ctx) {
        if(ctx != null && serviceConnection != null){
            try {
                ctx.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Preconditions.check(false, e);
            }
            serviceConnection = null;
        }
    }
    
    @Override
    public final void onCreate() {
        super.onCreate();
        initWifiLock();
        initWakeLock();
        setInstance(this);
    }
    
    @Override
    public final void onDestroy() {
        // Runs before setInstance(null) because releaseLocks needs the instance to cancel the
        // alarm.
        releaseLocks();
        setServiceBound(false);
        setInstance(null);
        super.onDestroy();
    }
    
    private void initWifiLock() {
        if (wifiLock == null) {
            try {
                WifiManager wm = (WifiManager) (LiveSdk.getAppContext().getApplicationContext())
                        .getSystemService(Context.WIFI_SERVICE);
                wifiLock = wm.createWifiLock(this.getClass().getName());
                // Not reference counted, so one release frees it however many acquires came
                // before.
                wifiLock.setReferenceCounted(false);
            } catch (Throwable thr) {
                AppLogger.errorWithThrowable(TAG, thr);
            }
        }
    }
    
    private void initWakeLock() {
        if (cpuWakeLock == null) {
            try {
                PowerManager pm = (PowerManager) this
                        .getSystemService(Context.POWER_SERVICE);
                // This is a screen-bright lock, so it keeps the screen on at full brightness as
                // well as the CPU.
                cpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                        this.getClass().getName());
                cpuWakeLock.setReferenceCounted(false);
            } catch (Throwable thr) {
                AppLogger.errorWithThrowable(TAG, thr);
            }
        }
    }
    
    public static void setInstance(KeepAliveService instance) {
        KeepAliveService.instance = instance;
    }
    
    public static void setServiceBound(boolean serviceBound) {
        KeepAliveService.serviceBound = serviceBound;
    }
}
