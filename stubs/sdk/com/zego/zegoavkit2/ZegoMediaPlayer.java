/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * A media player that decodes nothing. start() reports onPlayStart and onAudioBegin on the main
 * thread; pause, resume, stop and seek report their events too. The position follows the clock
 * while playing; the duration is unknown (0) because the file is never read.
 */
public class ZegoMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerCallback callback;
    private boolean playing;
    private long positionMs;
    private long resumedAt;

    public void init(int playerType, int index) {
    }

    public void setPlayerType(int type) {
    }

    public void setCallback(IZegoMediaPlayerCallback callback) {
        this.callback = callback;
    }

    public void setView(View view) {
        // No video is decoded, so nothing is drawn into the view.
    }

    public void setVolume(int volume) {
        // Nothing is heard, so the volume has no effect.
    }

    public void start(String path, boolean repeat) {
        handler.removeCallbacksAndMessages(null);
        positionMs = 0;
        resumedAt = SystemClock.elapsedRealtime();
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlayStart();
                    callback.onAudioBegin();
                }
            }
        });
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentDuration();
            playing = false;
            post(EVENT_PAUSE);
        }
    }

    public void resume() {
        if (!playing) {
            resumedAt = SystemClock.elapsedRealtime();
            playing = true;
            post(EVENT_RESUME);
        }
    }

    public void stop() {
        playing = false;
        positionMs = 0;
        post(EVENT_STOP);
    }

    public void seekTo(long ms) {
        positionMs = ms;
        resumedAt = SystemClock.elapsedRealtime();
        final long at = ms;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSeekComplete(0, at);
                }
            }
        });
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentDuration() {
        return playing ? positionMs + (SystemClock.elapsedRealtime() - resumedAt) : positionMs;
    }

    private static final int EVENT_PAUSE = 1;
    private static final int EVENT_RESUME = 2;
    private static final int EVENT_STOP = 3;

    private void post(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (event == EVENT_PAUSE) {
                    callback.onPlayPause();
                } else if (event == EVENT_RESUME) {
                    callback.onPlayResume();
                } else {
                    callback.onPlayStop();
                }
            }
        });
    }
}
