/*
 * Plays music through an AgoraMediaPlayer bound to an AgoraEngine, and reports play, progress,
 * error and reset events to OBSERVER_PLAYMUSIC observers. getPlayer() builds the player on first
 * use. stop() and releaseRtcEngine() drop it, and the next call guarded on the engine builds a
 * fresh one. A progress timer, started with an argument of 100, sends the position while
 * notifications are on and playback is active. The player's listener turns start, error and
 * completion callbacks into changes to the stopped flag and into observer events. Loading, playing
 * and volume calls need an engine; pause, seek, position and mixing calls need an existing player.
 */
package cn.zenrevik.mod.accompany;

import android.net.Uri;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.mod.agora.AgoraEngine;
import cn.zenrevik.show.mod.capture.VideoEngine;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.mod.player.PlayerListener;
import cn.zenrevik.player.AgoraMediaPlayer;
import cn.zenrevik.jx.base.log.AppLogger;

public class AgoraPlayController implements PlayController {
    private static final String TAG = "PlayControllerAgoraRtcEngine";

    /**
     * getPlayer() creates this lazily, and stop() and releaseRtcEngine() set it back to null.
     * Calls that must not build a player check this field directly instead of calling getPlayer().
     */
    private Player player = null;
    /**
     * play(), play(boolean) and the playing callback clear this flag. stop() and the error
     * callback set it again. isPlaying() treats false as playing.
     */
    private boolean stopped = true;

    private AgoraEngine rtcEngine;
    /**
     * Gates every observer event and every progress tick. play(boolean) and setNotifyEnabled()
     * overwrite it.
     */
    private boolean notifyEnabled = true;
    private CountdownTimer progressTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer countdown) {
            // Ticks are dropped while notifications are off or nothing counts as playing. The
            // inner check reads isPlaying() again when each observer is called, so a stop in
            // between suppresses that progress value.
            if (!notifyEnabled) {
                return;
            }

            if (!isPlaying()) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    if (!isPlaying()) {
                        return;
                    }

                    ob.onPlayProgress(getPosition());
                }
            });
        }
    });

    public AgoraPlayController(AgoraEngine value) {
        rtcEngine = value;
    }

    /**
     * synchronized keeps two callers from each building a player. The listener is attached once,
     * when the player is created.
     */
    private synchronized Player getPlayer() {
        if (player == null) {
            player = new AgoraMediaPlayer(rtcEngine);
            player.setListener(new AgoraPlayerListener());
        }
        return player;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
        // Only the timer stops here. The player, if any, stays loaded.
        if (progressTimer.isRunning()) {
            progressTimer.stop();
        }
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        if (enabled) {
            // Turning notifications on starts the timer even with nothing loaded. Until
            // isPlaying() is true, the ticks return early.
            progressTimer.start(100);
        } else {
            progressTimer.stop();
        }
    }

    @Override
    public void load(Music music) {
        if (rtcEngine == null) {
            // With no engine, every engine-guarded method fails Preconditions.check. The return
            // keeps the call a no-op if that check does not throw.
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        // Data-source failures are printed and reported to observers as a play error.
        try {
            // getPlayer() builds a player when none exists, so load() works after a stop().
            getPlayer().setDataSource(music.getLocalPath());
        } catch (Exception e) {
            e.printStackTrace();
            if (notifyEnabled) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                    @Override
                    public void call() {
                        ob.onPlayError();
                    }
                });
            }
        }
    }

    @Override
    public void setSource(String url) {
        if (rtcEngine == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        try {
            // Failures are only printed here. Unlike load(), no error event is sent.
            getPlayer().setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWithMusic(String url, Music music) {
        if (rtcEngine == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        // An empty url leaves the player untouched, and the music argument is never used. A null
        // url throws before the try.
        if (!url.isEmpty()) {
            Uri uri = Uri.parse(url);
            try {
                getPlayer().setDataSource(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void play() {
        if (rtcEngine == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        // stopped is cleared after start(). The timer is started only when it is not already
        // running, so repeated calls do not restart it.
        getPlayer().start();
        stopped = false;
        if (!progressTimer.isRunning()) {
            progressTimer.start(100);
        }

        if (notifyEnabled) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    ob.onPlay();
                }
            });
        }
    }

    @Override
    public void play(boolean enabled) {
        if (rtcEngine == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        getPlayer().start();
        stopped = false;
        // play(boolean) replaces notifyEnabled, so play(false) silences later ticks and callbacks.
        // It does not stop a timer that is already running.
        notifyEnabled = enabled;
        if (enabled) {
            if (!progressTimer.isRunning()) {
                progressTimer.start(100);
            }
        }

        if (enabled) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    ob.onPlay();
                }
            });
        }
    }

    @Override
    public void stop() {
        // The flag and the timer are reset before the null check, so stop() without a player still
        // leaves the controller stopped. The player is released and dropped.
        stopped = true;
        progressTimer.stop();
        if (player == null) {
            AppLogger.error(TAG, "stopPlay:player is null.");
            return;
        }

        getPlayer().setStayAwake(false);
        getPlayer().stop();
        getPlayer().release();
        player = null;
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        // Also reports playing while not stopped even if the player itself does not report playing
        // yet, for example right after start(). Without a player this is false whatever stopped
        // says.
        if (getPlayer().isPlaying()) {
            return true;
        }
        return !stopped;
    }

    @Override
    public boolean isPaused() {
        // With no player this counts as paused. Otherwise it means the player does not report
        // playing.
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return true;
        }

        return !getPlayer().isPlaying();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void pause() {
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return;
        }

        // Progress ticks end here. resume() does not restart the timer; the playing event does when
        // notifications are on.
        if (progressTimer.isRunning()) progressTimer.stop();
        // stopped stays false, so isStopped() is false while paused and isPlaying() still returns
        // true.
        stopped = false;
        getPlayer().pause();
    }

    @Override
    public void resume() {
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return;
        }

        getPlayer().start();
    }

    @Override
    public void seekTo(int millisec) {
        // Seeking needs an existing player and never builds one. The same guard applies to
        // position, duration and the mixing start and stop calls.
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return;
        }

        getPlayer().seekTo(millisec);
    }

    @Override
    public long getDuration() {
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            // With no player, duration and position both read as 0.
            return 0;
        }

        return getPlayer().getDuration();
    }

    @Override
    public long getPosition() {
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return 0;
        }

        return getPlayer().getCurrentPosition();
    }

    @Override
    public void setVolume(float ratio) {
        // Guarded on the engine, not the player, so setVolume and setMixVolume create a player when
        // none exists. The same ratio goes to both channels.
        if (rtcEngine == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        getPlayer().setVolume(ratio, ratio);
    }

    @Override
    public void startAmix(int channel) {
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return;
        }

        getPlayer().startAmix(channel);
    }

    @Override
    public void stopAmix() {
        if (player == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine player is null");
            return;
        }

        getPlayer().stopAmix();
    }

    @Override
    public void setMixVolume(float ratio) {
        if (rtcEngine == null) {
            Preconditions.check(false, "PlayControllerAgoraRtcEngine mRtcEngine is null");
            return;
        }

        getPlayer().setAmixVolume(ratio);
    }

    @Override
    public String getLiveId() {
        return null;
    }

    @Override
    public void setLiveId(String liveId) {
    }

    /**
     * The cast throws for any VideoEngine that is not an AgoraEngine. A player that already exists
     * keeps the engine it was built with.
     */
    public void setRtcEngine(VideoEngine engine) {
        AppLogger.debug(TAG, "setRtcEngine:engine=" + engine);
        rtcEngine = (AgoraEngine) engine;
    }

    public void releaseRtcEngine() {
        AppLogger.debug(TAG, "releaseRtcEngine:mRtcEngine=" + rtcEngine);
        // The player is released without stop(). With the engine gone, load, play, setVolume and
        // setMixVolume are skipped until setRtcEngine() supplies a new one.
        if (player != null) {
            player.release();
        }
        if (progressTimer.isRunning()) {
            progressTimer.stop();
        }
        player = null;
        rtcEngine = null;
    }

    /**
     * Forwards the engine's mixing-state callback to the current player. The cast holds because
     * getPlayer() only ever builds AgoraMediaPlayer. With no player, the callback is only logged.
     */
    public void onAudioMixingStateChanged(int state, int errorCode) {
        AppLogger.debug(TAG, "onAudioMixingStateChanged: state=" + state + " errorCode=" + errorCode);
        if (player != null) {
            ((AgoraMediaPlayer) player).onMixingState(state, errorCode);
        }
    }

    /**
     * Maps player callbacks onto the stopped flag, the timer and observer events. Buffering, info,
     * size, message, prepared, pause and seek callbacks are ignored.
     */
    private class AgoraPlayerListener extends PlayerListener.PlayerListenerAdapter {
        @Override
        public void onPlaying() {
            // stopped is cleared even with notifications off, so isPlaying() follows real playback;
            // only the timer and the event depend on notifyEnabled.
            stopped = false;
            if (!notifyEnabled) {
                return;
            }
            if (!progressTimer.isRunning()) {
                progressTimer.start(100);
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    ob.onPlay();
                }
            });
        }

        @Override
        public void onError() {
            // The timer is stopped only inside the observer call. With notifications off it keeps
            // running, but its ticks return early for the same reason.
            stopped = true;
            if (!notifyEnabled) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    progressTimer.stop();
                    ob.onPlayError();
                }
            });
        }

        @Override
        public void onCompletion() {
            // stop() runs first and releases the player and the timer, so observers handle
            // onReset with no player left.
            AgoraPlayController.this.stop();
            if (!notifyEnabled) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    progressTimer.stop();
                    ob.onReset();
                }
            });
        }

        @Override
        public void onBufferingUpdate(float percent) {
        }

        @Override
        public void onInfo(int what) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onSeekComplete() {
        }
    }
}
