/*
 * Puts an IjkPlayer behind PlayController, creating the player lazily and releasing it on stop,
 * and passes playback events to OBSERVER_PLAYMUSIC observers while notifyEnabled is set. A
 * repeating timer sends position ticks to observers and records the position as the play duration.
 * PlayStats gathers the live id, start time, duration and current Music, and report sends one
 * "playsong" stat and then clears the Music. The usual order is load or loadWithMusic, then play,
 * then stop; stop sets player to null so the next call builds a new one.
 */
package cn.zenrevik.mod.accompany;

import android.net.Uri;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.stat.StatItem;
import cn.zenrevik.show.base.stat.StatSender;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.player.IjkPlayer;
import cn.zenrevik.show.mod.player.Player;

public class PlayController2 implements PlayController {
    /**
     * Only prepared, error and completion events do anything. The other callbacks are empty.
     */
    private class PlayerListener extends cn.zenrevik.show.mod.player.PlayerListener.PlayerListenerAdapter {
        @Override
        public void onPrepared() {
            if (notifyEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC,
                        new ObserverManager.ObserverCallback<RecordListener>() {
                            @Override
                            public void call() {
                                ob.onPlay();
                            }
                        });
            }
        }

        @Override
        public void onError() {
            // stop releases the player and sets player to null before observers are told, so
            // the next getPlayer call builds a new one.
            stats.report(PlayStats.RESULT_SWITCHED);
            // Reporting SWITCHED before stop matters: report clears the Music, so the
            // RESULT_STOPPED report inside stop sends nothing.
            stop();
            if (notifyEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC,
                        new ObserverManager.ObserverCallback<RecordListener>() {
                            @Override
                            public void call() {
                                progressTimer.stop();
                                ob.onPlayError();
                                RoomManager.getAccompanyMgr().onPlayFinished();
                                // The Music was cleared by the report above, so this call returns
                                // without sending.
                                stats.report(PlayStats.RESULT_SWITCHED);
                            }
                        });
            }
        }

        @Override
        public void onCompletion() {
            stats.report(PlayStats.RESULT_FINISHED);
            // FINISHED is reported before stop for the same reason, so the stop report is skipped.
            stop();
            if (notifyEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC,
                        new ObserverManager.ObserverCallback<RecordListener>() {
                            @Override
                            public void call() {
                                progressTimer.stop();
                                ob.onReset();
                                RoomManager.getAccompanyMgr().onPlayFinished();
                                stats.report(PlayStats.RESULT_FINISHED);
                            }
                        });
            }
        }

        public void onResumed() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onPlaying() {
        }

        public void onProgressChanged(float percent) {
        }

        public void onVolumeChanged(int vol) {
        }

        public void onModeSwitched(int delay, int isBegin, int len, int mode) {
        }
    }

    /**
     * Holds the data for one play session. report clears music, so each loaded Music yields at
     * most one stat.
     */
    private class PlayStats {
        private long startTime;
        private String liveId = "";
        private int duration;
        private Music music;
        public static final int RESULT_FINISHED = 0;
        public static final int RESULT_SWITCHED = 1;
        public static final int RESULT_STOPPED = 2;

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setMusic(Music m) {
            music = m;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * A new start time also resets duration to 0, so ticks measure from the new play.
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
            this.duration = 0;
        }

        public void report(int result) {
            if (music == null) {
                return;
            }

            StatItem stat = new StatItem("playsong");
            stat.put("liveid", liveId);
            stat.put("time", startTime);
            stat.put("duration", duration);
            stat.put("rid", music.getId());
            // An empty Music id is recorded as "local", any other id as "search".
            stat.put("from", music.getId().isEmpty() ? "local" : "search");
            stat.put("result", result);
            StatSender.send(stat);
            music = null;
            AppLogger.debug("PlayController", stat.toString());
        }
    }

    private Player player = null;

    /**
     * Each tick sends the current position to observers while notifications are on, and always
     * stores that position as the stat duration.
     */
    private CountdownTimer progressTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer timer) {
            if (notifyEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC,
                        new ObserverManager.ObserverCallback<RecordListener>() {
                            @Override
                            public void call() {
                                ob.onPlayProgress(getPosition());
                            }
                        });
            }
            stats.setDuration((int) getPosition());
        }
    });
    private boolean notifyEnabled = true;

    /**
     * Starts true and is set false only by play() and play(enabled).
     */
    private boolean stopped = true;

    PlayStats stats = new PlayStats();

    /**
     * Synchronized so concurrent callers share one player. After stop sets player to null, any
     * call that goes through getPlayer creates a fresh IjkPlayer with a new listener.
     */
    private synchronized Player getPlayer() {
        if (player == null) {
            player = new IjkPlayer();
            player.setListener(new PlayerListener());
        }
        return player;
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        if (enabled) {
            progressTimer.start(100);
        } else {
            progressTimer.stop();
        }
    }

    @Override
    public void load(Music music) {
        // Exceptions from setDataSource are swallowed. stats only gets the Music when the source
        // was set, because setMusic comes after it.
        try {
            getPlayer().setDataSource(music.getLocalPath());
            stats.setMusic(music);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setSource(String src) {
        try {
            getPlayer().setDataSource(src);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void loadWithMusic(String src, Music music) {
        // With an empty src no player is touched. A FINISHED stat with duration 0 is sent at once
        // for the given Music.
        if (src.isEmpty()) {
            stats.setMusic(music);
            stats.setDuration(0);
            stats.setStartTime(System.currentTimeMillis());
            stats.report(PlayStats.RESULT_FINISHED);
            return;
        }

        Uri uri = Uri.parse(src);
        try {
            getPlayer().setDataSource(uri);
            stats.setMusic(music);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void play() {
        // Preparation is asynchronous, so observers get onPlay here and again from onPrepared
        // while notifications are on.
        getPlayer().prepareAsync(true);
        stopped = false;
        progressTimer.start(100);
        stats.setStartTime(System.currentTimeMillis());
        if (notifyEnabled) {
            ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC,
                    new ObserverManager.ObserverCallback<RecordListener>() {
                        @Override
                        public void call() {
                            ob.onPlay();
                        }
                    });
        }
    }

    @Override
    public void play(boolean enabled) {
        // Uses a blocking prepare. Passing false does not stop a timer that is already running.
        getPlayer().prepare();
        stopped = false;
        // play(enabled) also overwrites notifyEnabled, and the value stays in effect for later player
        // callbacks and ticks.
        notifyEnabled = enabled;
        if (enabled) {
            progressTimer.start(100);
        }
        stats.setStartTime(System.currentTimeMillis());
        if (enabled) {
            ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC,
                    new ObserverManager.ObserverCallback<RecordListener>() {
                        @Override
                        public void call() {
                            ob.onPlay();
                        }
                    });
        }
    }

    @Override
    public void stop() {
        stopped = true;
        progressTimer.stop();
        // With no player, stopped and the timer are still updated, but no stat is reported.
        if (player == null) {
            AppLogger.error("PlayController", "stopPlay:" + "player is null.");
            return;
        }
        // getPlayer returns the existing player here, since player was checked to be non-null
        // above.
        getPlayer().stopAmix();
        getPlayer().setStayAwake(false);
        getPlayer().stop();
        getPlayer().release();
        player = null;
        // The stat is sent only after the player has been released.
        stats.report(PlayStats.RESULT_STOPPED);
    }

    @Override
    public boolean isPlaying() {
        // Stays true from play() or play(enabled) until stop, including while paused or
        // preparing, because stopped is only set again by stop.
        return getPlayer().isPlaying() || (!stopped);
    }

    @Override
    public boolean isPaused() {
        // Returns true whenever the player is not playing, including while stopped or preparing,
        // and it creates a player if none exists.
        return !getPlayer().isPlaying();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void pause() {
        getPlayer().pause();
    }

    @Override
    public void resume() {
        getPlayer().start();
    }

    @Override
    public void release() {
    }

    @Override
    public void init() {
    }

    @Override
    public void seekTo(int pos) {
        getPlayer().seekTo(pos);
    }

    @Override
    public long getDuration() {
        return getPlayer().getDuration();
    }

    @Override
    public long getPosition() {
        return getPlayer().getCurrentPosition();
    }

    @Override
    public void setVolume(float volume) {
        // The same volume is applied to both the left and right channels.
        getPlayer().setVolume(volume, volume);
    }

    @Override
    public void startAmix(int port) {
        getPlayer().startAmix(port);
    }

    @Override
    public void stopAmix() {
        getPlayer().stopAmix();
    }

    @Override
    public void setMixVolume(float volume) {
        getPlayer().setAmixVolume(volume);
    }

    @Override
    public void setLiveId(String liveId) {
        stats.setLiveId(liveId);
    }

    @Override
    public String getLiveId() {
        return stats.getLiveId();
    }
}
