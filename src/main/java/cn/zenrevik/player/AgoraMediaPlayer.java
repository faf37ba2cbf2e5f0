/*
 * Plays one audio file for the Player interface through an Agora RtcEngine's audio-mixing feature,
 * so it produces sound but no video. setDataSource only records the path. prepareAsync starts
 * mixing, while start, pause and stop resume, pause and stop it. Engine state events come back
 * through onMixingState into mixingCallback. That callback keeps playing in step with the engine,
 * turns events into PlayerListener calls and applies a seek that was requested before playback
 * began. Every engine call goes through getEngine, so after release clears the engine holder those
 * calls quietly do nothing.
 */
package cn.zenrevik.player;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.mod.agora.AgoraEngine;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.mod.player.PlayerListener;

import io.agora.rtc.RtcEngine;

import java.io.IOException;

public class AgoraMediaPlayer implements Player {

    private static final String TAG = "AgoraRtcEngineKWMediaPlayer";
    private static final int VOLUME_SCALE = 40;
    private PlayerListener listener;
    private AgoraEngine engineHolder;
    private String path;
    private boolean playing;

    // Set by stop() so that the following stopped state is not reported as the end of playback
    private boolean stopped;
    private boolean released;
    /**
     * Seek target in milliseconds, held while not playing. The playing-state event applies it and
     * resets it to 0, so 0 means no seek is pending.
     */
    private long seekPosition;
    /**
     * Mixing volume on the engine's scale, a player volume fraction times VOLUME_SCALE; for
     * example 0.5 gives 20.
     */
    private int volume;



    /**
     * Receives mixing state events, updates playing and stopped, and forwards them to the listener
     * as onPlaying, onCompletion or onError.
     */
    private AgoraEngine.AudioMixingCallback mixingCallback = new AgoraEngine.AudioMixingCallback() {

        @Override
        public void onAudioMixingState(int state, int errorCode) {
            AppLogger.debug(TAG, "onAudioMixingStateChanged:state=" + state + " errorCode=" + errorCode
                    + " isRelease=" + released + " isPlaying=" + playing + " isStop=" + stopped);
            // Agora audio mixing states: 710 playing, 711 paused, 713 stopped, 714 failed
            switch (state) {
                case 710:
                    playing = true;
                    if (listener != null) {
                        listener.onPlaying();
                    }
                    // A seek asked for before playback is applied once playing is reported. For
                    // example, seekTo(3000) while stopped stores 3000, and this step moves the mix
                    // to 3000 ms and clears the stored value. If the engine is gone, the return
                    // leaves the pending seek in place.
                    if (seekPosition > 0) {
                        RtcEngine engine = getEngine("onAudioMixingStateChanged");
                        if (engine == null) {
                            return;
                        }

                        engine.setAudioMixingPosition((int) seekPosition);
                        seekPosition = 0;
                    }
                // The playing case above has no break and falls into this case, which only breaks,
                // so a paused state changes neither playing nor the listener.
                case 711:
                    break;
                case 713:
                    playing = false;
                    // A stop asked for through stop() is not reported as completion. The flag is
                    // cleared here so that a later natural end is reported again.
                    if (listener != null && !stopped) {
                        listener.onCompletion();
                    }
                    stopped = false;
                    break;
                case 714:
                    playing = false;
                    // A failure with error code 702 is not passed to the listener, although
                    // playing is still cleared.
                    if (errorCode != 702 && listener != null) {
                        listener.onError();
                    }
                    break;
            }
        }
    };

    public AgoraMediaPlayer(AgoraEngine agoraEngine) {
        this.engineHolder = agoraEngine;
        // Starts from the room's recorded volume percent scaled by VOLUME_SCALE; for example, 50
        // percent gives 0.5 * 40 = 20. The value is only stored here and reaches the engine when
        // setVolume or setAmixVolume runs.
        this.volume = (int)((RoomManager.getLiveRecordManager().getVolumePercent() / 100f) * VOLUME_SCALE);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public void setDisplay(SurfaceView surfaceView){

    }

    @Override
    public void setDataSource(Uri uri) throws IOException {

    }

    @Override
    public void setDataSource(String strPath) throws IOException {
        AppLogger.debug(TAG, "setDataSource:strPath:" + strPath + " seekToMilliSecond=" + seekPosition);
        // Only recorded; mixing begins when prepareAsync passes this path to the engine.
        this.path = strPath;
    }

    @Override
    public void setSurface(Surface surface, View videoView){

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn){

    }

    @Override
    public boolean play(String uri, int position) throws IOException {
        return false;
    }

    @Override
    public void setListener(PlayerListener playerListener) {
        this.listener = playerListener;
    }

    @Override
    public void prepare() {
        prepareAsync(false);
    }

    @Override
    public void prepareAsync(boolean autoStart) {
        AppLogger.debug(TAG, "prepareAsync:mRtcEngine:" + engineHolder + " path=" + path);
        RtcEngine engine = getEngine("prepareAsync");
        if (engine == null) {
            return;
        }

        // Mixes the file once (cycle 1) without replacing the microphone input. playing is set at
        // once rather than waiting for the engine's playing event.
        engine.startAudioMixing(path, false, false, 1);
        playing = true;
    }

    @Override
    public void start() {
        AppLogger.debug(TAG, "start:mRtcEngine:" + engineHolder);
        RtcEngine engine = getEngine("start");
        if (engine == null) {
            return;
        }

        // Only resumes mixing that prepareAsync has started and pause has paused.
        engine.resumeAudioMixing();
        playing = true;
    }

    @Override
    public void stop() {
        AppLogger.debug(TAG, "stop:mRtcEngine:" + engineHolder);
        playing = false;
        // Set before the engine call so the stopped event that follows is not turned into
        // onCompletion.
        stopped = true;

        RtcEngine engine = getEngine("stop");
        if (engine == null) {
            return;
        }

        engine.stopAudioMixing();
    }

    @Override
    public void stopQuietly() {

    }

    @Override
    public void pause() {
        AppLogger.debug(TAG, "pause:mRtcEngine:" + engineHolder);
        playing = false;

        RtcEngine engine = getEngine("pause");
        if (engine == null) {
            return;
        }

        engine.pauseAudioMixing();
    }

    @Override
    public void reset() {

    }

    @Override
    public void releaseOnly(){

    }

    @Override
    public byte[] getSnapshot() {
        return new byte[0];
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long milliSecond) {
        AppLogger.debug(TAG, "seekTo:mRtcEngine:" + engineHolder + " milliSecond=" + milliSecond);

        // While playing, the engine moves at once. Otherwise the target waits in seekPosition for
        // the playing event. Milliseconds are cast to int.
        if (playing) {
            RtcEngine engine = getEngine("seekTo");
            if (engine == null) {
                return;
            }

            engine.setAudioMixingPosition((int) milliSecond);
        } else {
            this.seekPosition = milliSecond;
        }
    }

    @Override
    public long getDuration() {
        RtcEngine engine = getEngine("getDuration");
        if (engine == null) {
            return 0;
        }

        return engine.getAudioMixingDuration();
    }

    @Override
    public long getCurrentPosition() {
        // Any non-playing state, including paused, reports 0 without asking the engine.
        if (!playing) {
            return 0;
        }

        RtcEngine engine = getEngine("getCurrentPosition");
        if (engine == null) {
            return 0;
        }

        return engine.getAudioMixingCurrentPosition();
    }

    @Override
    public void release() {
        AppLogger.debug(TAG, "release:isPlaying=" + playing + " mRtcEngine=" + engineHolder);

        // No engine call is made here. Clearing engineHolder makes every later engine-backed
        // method return early through getEngine.
        released = true;
        playing = false;
        engineHolder = null;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setStreamUri(Uri uri){

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        AppLogger.debug(TAG, "setVolume:leftVolume=" + leftVolume);
        // Only leftVolume is used, scaled by VOLUME_SCALE; for example, 1.0 gives 40 and 0.25
        // gives 10. The value is saved before the engine check, so it is kept even when no engine
        // is available.
        volume = (int)(leftVolume * VOLUME_SCALE);
        RtcEngine engine = getEngine("setVolume");
        if (engine == null) {
            return;
        }

        engine.adjustAudioMixingVolume(volume);
    }

    @Override
    public void setDisplayDisabled(boolean disabled){

    }

    @Override
    public void setShowMiddle(boolean show){

    }

    @Override
    public void setAmixVolume(float volume) {
        AppLogger.debug(TAG, "setAmixVolume:volume=" + volume);
        // Same scaling as setVolume; for example, 0.5 becomes 20.
        this.volume = (int)(volume * VOLUME_SCALE);
        RtcEngine engine = getEngine("setAmixVolume");
        if (engine == null) {
            return;
        }

        engine.adjustAudioMixingVolume(this.volume);
    }

    @Override
    public void setStayAwake(boolean awake){
        
    }

    @Override
    public int startAmix(int type) {
        return 0;
    }

    @Override
    public int stopAmix() {
        return 0;
    }

    /**
     * Resolves the engine for the operation named by method. A missing holder or engine is
     * reported through Preconditions.check with false and yields null. Each caller here then
     * returns early, and getDuration returns 0.
     */
    private RtcEngine getEngine(String method) {
        if (engineHolder == null) {
            Preconditions.check(false, "AgoraRtcEngineKWMediaPlayer:method=" + method + " mRtcEngine is null!");
            return null;
        }

        RtcEngine engine = engineHolder.getRtcEngine();
        if (engine == null) {
            Preconditions.check(false, "AgoraRtcEngineKWMediaPlayer:method=" + method + " rtcEngine is null!");
            return null;
        }

        return engine;
    }

    /**
     * Entry point for engine mixing-state events. The state and error code are handled by
     * mixingCallback on the calling thread.
     */
    public void onMixingState(int state, int errorCode){
        mixingCallback.onAudioMixingState(state, errorCode);
    }

    @Override
    public Surface getSurface2() {
        return null;
    }
}
