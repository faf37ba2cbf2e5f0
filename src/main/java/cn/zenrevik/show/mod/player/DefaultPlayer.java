package cn.zenrevik.show.mod.player;

/**
 * The plain IjkPlayer that also tells its listener when playback is started, paused and stopped
 * through this object (onStart, onPause, onStop), so a wrapper can pause other audio while it
 * plays. MediaPlayerWrapper uses it for short sound clips.
 */
public class DefaultPlayer extends IjkPlayer {

    private PlayerListener listener = null;

    @Override
    public void setListener(PlayerListener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * Like IjkPlayer.release, which drops the listener, so no event follows a release.
     */
    @Override
    public void release() {
        super.release();
        listener = null;
    }
}
