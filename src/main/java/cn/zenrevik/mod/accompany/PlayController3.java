/*
 * Plays music through a ZegoMediaPlayerAdapter of a chosen engine type, and sends play, progress,
 * error and reset events to OBSERVER_PLAYMUSIC observers. It also sends at most one "playsong"
 * stat per loaded song. Loading records the song, play() stamps the start time, each timer tick
 * stores the current position as the duration, and stop(), errors and completion send the report.
 * Playback methods and queries call getPlayer() with no null guard. As a result, calls such as
 * isPlaying() or getPosition() build a new player when none exists.
 */
package cn.zenrevik.mod.accompany;

import android.net.Uri;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.stat.StatItem;
import cn.zenrevik.show.base.stat.StatSender;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.mod.player.PlayerListener;
import cn.zenrevik.player.ZegoMediaPlayerAdapter;
import cn.zenrevik.jx.base.log.AppLogger;

public class PlayController3 implements PlayController {

    private Player player = null;
    private boolean stopped = true;

    private boolean notifyEnabled = true;
    /**
     * Passed to ZegoMediaPlayerAdapter each time a player is built. The no-argument constructor
     * leaves it at 0.
     */
    private int engineType = 0;

    /**
     * Each tick calls getPosition(), which builds a player if none exists. A timer started by
     * setNotifyEnabled(true) while idle therefore creates one.
     */
    private CountdownTimer progressTimer = new CountdownTimer(new CountdownTimer.TickListener() {
        @Override
        public void onTick(CountdownTimer countdown) {
            if (notifyEnabled)
                ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                    @Override
                    public void call() {
                        ob.onPlayProgress(getPosition());
                    }
                });
            // Runs on every tick whatever notifyEnabled says, so the reported duration is the last
            // position seen, narrowed to int.
            stats.setDuration((int) getPosition());
        }
    });

    /**
     * Holds the live id, song, duration and start time of the "playsong" report.
     */
    PlayStatsReporter stats = new PlayStatsReporter();

    public PlayController3() {

    }

    public PlayController3(int engineType) {
        this.engineType = engineType;
    }

    /**
     * synchronized keeps two callers from each building a player and attaching a listener.
     */
    private synchronized Player getPlayer() {
        if (player == null) {
            player = new ZegoMediaPlayerAdapter(this.engineType);
            player.setListener(new StateListener());
        }
        return player;
    }

    @Override
    public void init() {
    }

    /**
     * Nothing is released here. The player and the timer stay as they are.
     */
    @Override
    public void release() {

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
        try {
            getPlayer().setDataSource(music.getLocalPath());
            // The song is recorded only after setDataSource succeeds, so a failed source produces
            // no report.
            stats.setMusic(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSource(String url) {
        try {
            getPlayer().setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWithMusic(String url, Music music) {
        // An empty url sends a success report at once, with no playback. setStartTime zeroes the
        // duration again, and the start time is the moment of the report.
        if (url.isEmpty()) {
            stats.setMusic(music);
            stats.setDuration(0);
            stats.setStartTime(System.currentTimeMillis());
            stats.report(PlayStatsReporter.RESULT_SUCCESS);
            return;
        }

        Uri uri = Uri.parse(url);
        try {
            getPlayer().setDataSource(uri);
            stats.setMusic(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        getPlayer().start();
        stopped = false;
        // play() calls start(100) even if the timer is running. It also resets the start time,
        // which zeroes the recorded duration until the next tick.
        progressTimer.start(100);

        stats.setStartTime(System.currentTimeMillis());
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
        getPlayer().start();
        stopped = false;
        // play(false) turns notifications off for later ticks and callbacks, but the start time is
        // still stamped.
        notifyEnabled = enabled;
        if (enabled) {
            progressTimer.start(100);
        }

        stats.setStartTime(System.currentTimeMillis());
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
        // Always asks for RESULT_STOPPED, but a report goes out only while a song is still held,
        // since report() clears it after sending.
        stopped = true;
        progressTimer.stop();
        // Going through getPlayer() means that stopping with no player first builds one and then
        // releases it.
        getPlayer().setStayAwake(false);
        getPlayer().stop();
        getPlayer().release();
        player = null;

        stats.report(PlayStatsReporter.RESULT_STOPPED);
    }

    @Override
    public boolean isPlaying() {
        // Not being stopped counts as playing even while the player itself does not report playing.
        if (getPlayer().isPlaying()) {
            return true;
        }
        return !stopped;
    }

    @Override
    public boolean isPaused() {
        // Builds a player when none exists and reports paused whenever the player does not say it
        // is playing.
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
    public void seekTo(int millisec) {
        getPlayer().seekTo(millisec);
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
    public void setVolume(float ratio) {
        getPlayer().setVolume(ratio, ratio);
    }

    @Override
    public void startAmix(int channel) {
        getPlayer().startAmix(channel);
    }

    @Override
    public void stopAmix() {
        getPlayer().stopAmix();
    }

    @Override
    public void setMixVolume(float ratio) {
        getPlayer().setAmixVolume(ratio);
    }

    @Override
    public void setLiveId(String liveId) {
        stats.setLiveId(liveId);
    }

    @Override
    public String getLiveId() {
        return stats.getLiveId();
    }

    private class StateListener extends PlayerListener.PlayerListenerAdapter {
        /**
         * Sends onPlay only. It neither clears stopped nor starts the timer.
         */
        @Override
        public void onPlaying() {
            if (!notifyEnabled) {
                return;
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
            // Reported before stop(), whose RESULT_STOPPED report would otherwise take the song.
            stats.report(PlayStatsReporter.RESULT_FAILED);
            PlayController3.this.stop();
            if (!notifyEnabled) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    progressTimer.stop();
                    ob.onPlayError();
                    stats.report(PlayStatsReporter.RESULT_FAILED);
                }
            });
        }

        @Override
        public void onCompletion() {
            // As in onError, the result is reported before stop(), whose RESULT_STOPPED report
            // would otherwise take the song.
            stats.report(PlayStatsReporter.RESULT_SUCCESS);
            PlayController3.this.stop();
            if (!notifyEnabled) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    progressTimer.stop();
                    ob.onReset();

                    stats.report(PlayStatsReporter.RESULT_SUCCESS);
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

    /**
     * Holds the fields of one report. The RESULT_ constants are the values written to the "result"
     * field.
     */
    private class PlayStatsReporter {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_FAILED = 1;
        public static final int RESULT_STOPPED = 2;
        private Music music;
        /**
         * The last value from setDuration. setStartTime resets it to 0.
         */
        private int duration;
        private long time;
        private String liveId = "";

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setStartTime(long time) {
            this.time = time;
            this.duration = 0;
        }

        public void report(int result) {
            // Without a song nothing is sent, and music is cleared after sending, so each setMusic
            // call yields at most one report. "from" is "local" when the song id is empty and
            // "search" otherwise; a null id throws.
            if (music == null) return;

            // Example: a song with an empty id played in a live gives liveid, time, duration, rid
            // set to that id, from set to "local", and result.
            StatItem report = new StatItem("playsong");
            report.put("liveid", liveId);
            report.put("time", time);
            report.put("duration", duration);
            report.put("rid", music.getId());
            report.put("from", music.getId().isEmpty() ? "local" : "search");
            report.put("result", result);
            StatSender.send(report);
            music = null;
            AppLogger.debug("PlayController", report.toString());
        }
    }
}
