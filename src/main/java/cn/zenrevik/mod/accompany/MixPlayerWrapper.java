/*
 * Mirrors MediaPlayerWrapper over a ZegoMediaPlayerAdapter and exposes the same method names
 * mapped to the same player calls. pause() prepares the player and clears the idle flag, and the
 * listener sets that flag again on stop or completion. The listener pauses the room music player
 * on start only if it was playing, and resumes it on stop only when it did the pausing.
 * PlaybackController is the caller here: it resets, sets the source and calls pause() each time it
 * gets new paths.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.player.ZegoMediaPlayerAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.mod.player.PlayerListener;

/**
 * Wraps a ZegoMediaPlayerAdapter, created on demand. While it plays, the app audio player is
 * paused, and it is resumed on stop.
 */
public class MixPlayerWrapper {
    /**
     * Cleared only by pause(); set again by reset, onStop and onCompletion, and read by isIdle and
     * isBusy.
     */
    private boolean idle = true;
    private Player player = null;
    // set when this wrapper paused the audio player and has to resume it later
    private boolean pausedInternally = false;

    /**
     * Attached to each adapter that getPlayer builds, so its callbacks update the flags of this
     * wrapper.
     */
    private class MixPlayerListener extends PlayerListener.PlayerListenerAdapter {
        @Override
        public void onStop() {
            // This check keeps a music player the user paused from being resumed.
            if (MixPlayerWrapper.this.pausedInternally) {
                RoomManager.getMusicPlayer().resume();
                MixPlayerWrapper.this.pausedInternally = false;
            }
            MixPlayerWrapper.this.idle = true;
            // The callback's call() has an empty body, so observers are notified but nothing is
            // invoked on them.
            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                }
            });
        }

        @Override
        public void onCompletion() {
            MixPlayerWrapper.this.idle = true;
            // Completion only marks the wrapper idle and calls onReset on ob; it does not resume
            // the music player or clear pausedInternally.
            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    ob.onReset();
                }
            });
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStart() {
            // The flag is set only when this call actually paused the music player, which pairs it
            // with the resume in onStop.
            if (!RoomManager.getMusicPlayer().isPlayerPaused()) {
                RoomManager.getMusicPlayer().pause();
                MixPlayerWrapper.this.pausedInternally = true;
            }
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onProgress(int currentPosition) {
        }

        @Override
        public void onBufferingUpdate(float bufferPercentage) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public void onSeekComplete() {
        }
    }

    /**
     * Synchronized lazy creation. After reset clears the field, the next call builds a new
     * ZegoMediaPlayerAdapter with a new listener.
     */
    private synchronized Player getPlayer() {
        if (this.player == null) {
            this.player = new ZegoMediaPlayerAdapter(1);
            this.player.setListener(new MixPlayerListener());
        }
        return this.player;
    }

    public void setDataSource(String path) {
        try {
            // Exceptions are printed and swallowed, so a failed source gives no signal to
            // PlaybackController.
            getPlayer().setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // Calls prepare on the adapter and marks the wrapper busy; this is the step that follows
        // setDataSource in PlaybackController.restartWith.
        getPlayer().prepare();
        this.idle = false;
    }

    public void reset() {
        // idle is set first, then the current adapter is stopped and released before the field is
        // cleared. If no adapter exists yet, getPlayer creates one only for this release.
        this.idle = true;
        getPlayer().setStayAwake(false);
        getPlayer().stop();
        getPlayer().release();
        this.player = null;
    }

    public boolean isBusy() {
        // True while the adapter plays, or after pause() until stop, completion or reset; it can
        // create an adapter through getPlayer.
        if (getPlayer().isPlaying()) {
            return true;
        }
        return !this.idle;
    }

    public boolean isIdle() {
        return this.idle;
    }

    public void play() {
        // Calls pause on the adapter.
        getPlayer().pause();
    }

    public void prepare() {
        // Calls start on the adapter.
        getPlayer().start();
    }

    public void seekTo(int msec) {
        getPlayer().seekTo(msec);
    }

    public long getPosition() {
        // Returns the adapter's getDuration value.
        return getPlayer().getDuration();
    }

    public long getDuration() {
        // Returns the adapter's current position.
        return getPlayer().getCurrentPosition();
    }

    public void setVolume(int volume) {
        // Passes the int straight to startAmix.
        getPlayer().startAmix(volume);
    }

    public void release() {
        // Calls stopAmix only; the adapter stays alive until reset.
        getPlayer().stopAmix();
    }

    public void onBufferStart() {
    }

    public void onBufferEnd() {
    }

    public void onMessage(String message) {
    }
}
