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

/**
 * Plays through a ZegoMediaPlayerAdapter built with engineType and reports one "playsong"
 * statistic per loaded song through PlayStatsReporter. Every method here calls getPlayer(), so
 * even queries and stop() create a player when none exists.
 */
public class PlayController3 implements PlayController {

    private Player player = null;
    private boolean paused = true;

    private boolean notifyEnabled = true;
    private int engineType = 0;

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
            // position seen. The int cast selects the a(int) overload; a long argument would go to
            // a(long) and overwrite the start time instead.
            stats.a((int) getPosition());
        }
    });

    /**
     * The reporter's methods are overloaded by argument type: a(String) sets the live id, a(Music)
     * the song, a(int) the duration and a(long) the start time.
     */
    PlayStatsReporter stats = new PlayStatsReporter();

    public PlayController3() {

    }

    /**
     * engineType is passed unchanged to each new ZegoMediaPlayerAdapter; the default constructor
     * keeps 0.
     */
    public PlayController3(int engineType) {
        this.engineType = engineType;
    }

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

    @Override
    public void release() {

    }

    @Override
    public void setEnabled(boolean drop) {
        notifyEnabled = drop;
        if (drop) {
            progressTimer.start(100);
        } else {
            progressTimer.stop();
        }
    }

    @Override
    public void load(Music music) {
        try {
            getPlayer().setDataSource(music.getLocalPath());
            // The song is recorded only after setDataSource succeeds, so a failed load leaves any
            // unreported earlier song in the reporter.
            stats.a(music);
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
        // An empty url sends a success report at once, with no playback. a(long) zeroes the
        // duration again, and the start time is the moment of the report.
        if (url.isEmpty()) {
            stats.a(music);
            stats.a(0);
            stats.a(System.currentTimeMillis());
            stats.b(PlayStatsReporter.RESULT_SUCCESS);
            return;
        }

        Uri uri = Uri.parse(url);
        try {
            getPlayer().setDataSource(uri);
            stats.a(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        getPlayer().start();
        paused = false;
        progressTimer.start(100);

        // Sets the start time and zeroes the duration, so a report sent before the first tick
        // carries duration 0.
        stats.a(System.currentTimeMillis());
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
    public void setPlayWhenReady(boolean drop) {
        getPlayer().start();
        paused = false;
        // The flag outlives this call and also suppresses later progress, completion and error
        // events. Even with false, the stats still get a start time.
        notifyEnabled = drop;
        if (drop) {
            progressTimer.start(100);
        }

        stats.a(System.currentTimeMillis());
        if (drop) {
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
        // since b() clears it after sending.
        paused = true;
        progressTimer.stop();
        getPlayer().setStayAwake(false);
        getPlayer().stop();
        getPlayer().release();
        player = null;

        stats.b(PlayStatsReporter.RESULT_STOPPED);
    }

    @Override
    public boolean isPrepared() {
        // Not being paused counts as playing even while the player itself does not report playing.
        if (getPlayer().isPlaying()) {
            return true;
        }
        return !paused;
    }

    @Override
    public boolean isPaused() {
        return !getPlayer().isPlaying();
    }

    @Override
    public boolean isStopped() {
        return paused;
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
    public void setPort(int channel) {
        getPlayer().startAmix(channel);
    }

    @Override
    public void reset() {
        getPlayer().stopAmix();
    }

    @Override
    public void setMixVolume(float ratio) {
        getPlayer().setAmixVolume(ratio);
    }

    @Override
    public void setFallbackSource(String session) {
        // The live id is kept in the reporter and sent with every later report. It starts as "".
        stats.a(session);
    }

    @Override
    public String getSourcePath() {
        return stats.a();
    }

    private class StateListener extends PlayerListener.PlayerListenerAdapter {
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
            PlayController3.this.stop();
            if (!notifyEnabled) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    progressTimer.stop();
                    ob.onPlayError();
                    stats.b(PlayStatsReporter.RESULT_FAILED);
                }
            });
        }

        @Override
        public void onCompletion() {
            PlayController3.this.stop();
            if (!notifyEnabled) {
                return;
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    progressTimer.stop();
                    ob.onReset();

                    stats.b(PlayStatsReporter.RESULT_SUCCESS);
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

    private class PlayStatsReporter {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_FAILED = 1;
        public static final int RESULT_STOPPED = 2;
        private Music music;
        private int duration;
        private long time;
        private String liveId = "";

        public void a(String liveId) {
            this.liveId = liveId;
        }

        public String a() {
            return liveId;
        }

        public void a(Music music) {
            this.music = music;
        }

        public void a(int duration) {
            this.duration = duration;
        }

        public void a(long time) {
            this.time = time;
            this.duration = 0;
        }

        public void b(int result) {
            // Without a song nothing is sent, and music is cleared after sending, so each a(Music)
            // call yields at most one report. "from" is "local" when the song id is empty and
            // "search" otherwise; a null id throws.
            if (music == null) return;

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
