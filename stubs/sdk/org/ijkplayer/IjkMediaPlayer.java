/* Stand-in for ijkplayer as this app names it (org.ijkplayer; not served; native player): only the members this app calls; nothing is decoded or shown. */
package org.ijkplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

/**
 * A player that opens nothing. prepareAsync() reports onPrepared on the main thread; the first
 * start() after it reports audio rendering start (and video rendering start when a display or
 * surface is set); seekTo() reports onSeekComplete. The position follows the clock while playing;
 * duration and video size are 0 because the source is never read. Options are accepted and unused.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_DEBUG = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private String dataSource;
    private boolean hasDisplay;
    private boolean prepared;
    private boolean renderingReported;
    private boolean playing;
    private boolean looping;
    private long positionMs;
    private long resumedAt;

    public static void native_setLogLevel(int level) {
        // No native library, so there is no native log.
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // Never called: with nothing decoded there is no such event.
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        // Never called: with nothing decoded there is no such event.
    }

    public void setOnErrorListener(OnErrorListener listener) {
        // Never called: with nothing decoded there is no such event.
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Never called: with nothing decoded there is no such event.
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnSeiInfoListener(OnSeiInfoListener listener) {
        // Never called: with nothing decoded there is no such event.
    }

    public void setDisplay(SurfaceHolder holder, View view) {
        hasDisplay = holder != null;
    }

    public void setSurface(Surface surface, View view) {
        hasDisplay = surface != null;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("prepareAsync called without a data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                renderingReported = false;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() throws IllegalStateException {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        resumedAt = SystemClock.elapsedRealtime();
        if (!renderingReported) {
            renderingReported = true;
            final boolean video = hasDisplay;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    info(MEDIA_INFO_AUDIO_RENDERING_START);
                    if (video) {
                        info(MEDIA_INFO_VIDEO_RENDERING_START);
                    }
                }
            });
        }
    }

    public void pause() throws IllegalStateException {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    public void stop() throws IllegalStateException {
        playing = false;
        prepared = false;
        positionMs = 0;
        handler.removeCallbacksAndMessages(null);
    }

    /** Stops like stop(); kept apart because the app calls both. */
    public void onlyStop() {
        stop();
    }

    public void reset() {
        stop();
        dataSource = null;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onInfoListener = null;
        onSeekCompleteListener = null;
    }

    /** Releases like release(); kept apart because the app calls both. */
    public void onlyRelease() {
        release();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) throws IllegalStateException {
        positionMs = msec;
        resumedAt = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return playing ? positionMs + (SystemClock.elapsedRealtime() - resumedAt) : positionMs;
    }

    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Nothing is heard, so the volume has no effect.
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void stayAwake(boolean awake) {
    }

    public void _setDisplayDisable(boolean disable) {
    }

    public void setShowMiddle(boolean show) {
    }

    /** No frame is decoded, so there is no picture. */
    public byte[] getShortCut() {
        return null;
    }

    public int startAmix(int type) {
        return 0;
    }

    public int stopAmix() {
        return 0;
    }

    public void setAmixVolume(float volume) {
    }

    private void info(int what) {
        if (onInfoListener == null) {
            return;
        }
        try {
            onInfoListener.onInfo(this, what, 0);
        } catch (IOException e) {
            // The listener's own failure; the player has nothing to do about it.
        }
    }
}
