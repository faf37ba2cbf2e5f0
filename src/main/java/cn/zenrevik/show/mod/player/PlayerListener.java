package cn.zenrevik.show.mod.player;

/**
 * Events of a Player, set with Player.setListener. Each player calls only the events it knows:
 * IjkPlayer and IjkMediaPlayerImpl report prepare, rendering, buffering, size, seek, SEI, completion
 * and errors; DefaultPlayer also reports start, pause, stop and buffering start and end; the mixing
 * players report playing, completion and errors.
 */
public interface PlayerListener {

    void onPrepared();

    /** Playback started or resumed after start(). */
    void onStart();

    void onPause();

    void onStop();

    /** The mixing players' stream is playing. */
    void onPlaying();

    void onCompletion();

    void onError();

    void onSeekComplete();

    void onBufferingStart();

    void onBufferingEnd();

    /** percent is 0 to 100. */
    void onBufferingUpdate(float percent);

    /** Position in milliseconds. */
    void onProgress(int currentPosition);

    void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

    /** A player info code that has no event of its own. */
    void onInfo(int what);

    void onMessage(String message);

    void onAudioRenderingStart();

    /** The first video frame is shown. */
    void onVideoRenderingStart();

    /** SEI text carried in the stream. */
    void onSeiInfo(String seiInfo);

    /** The stream has to be opened again (the player cannot go on by itself). */
    void onReconnectRequired();

    /**
     * Does nothing on every event, so a listener overrides only the events it needs.
     */
    public static class PlayerListenerAdapter implements PlayerListener {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onBufferingUpdate(float percent) {
        }

        @Override
        public void onProgress(int currentPosition) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public void onInfo(int what) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onAudioRenderingStart() {
        }

        @Override
        public void onVideoRenderingStart() {
        }

        @Override
        public void onSeiInfo(String seiInfo) {
        }

        @Override
        public void onReconnectRequired() {
        }
    }
}
