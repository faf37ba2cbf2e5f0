/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports sound levels every cycle on the main thread while started. No audio is captured or
 * played, so there are no played streams and the capture level is 0.
 */
public class ZegoSoundLevelMonitor {
    private static ZegoSoundLevelMonitor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoSoundLevelCallback callback;
    private int cycle = 200;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (callback != null) {
                callback.onSoundLevelUpdate(new ZegoSoundLevelInfo[0]);
                ZegoSoundLevelInfo capture = new ZegoSoundLevelInfo();
                capture.streamID = "";
                capture.soundLevel = 0f;
                callback.onCaptureSoundLevelUpdate(capture);
            }
            handler.postDelayed(this, cycle);
        }
    };

    public static synchronized ZegoSoundLevelMonitor getInstance() {
        if (instance == null) {
            instance = new ZegoSoundLevelMonitor();
        }
        return instance;
    }

    /** Sets the report interval in milliseconds; takes effect from the next report. */
    public void setCycle(int ms) {
        cycle = ms;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        if (!started) {
            started = true;
            handler.postDelayed(report, cycle);
        }
        return true;
    }

    public boolean stop() {
        started = false;
        handler.removeCallbacks(report);
        return true;
    }
}
