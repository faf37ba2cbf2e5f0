/*
 * Plays media for the Player interface through its own ZegoMediaPlayer, which the constructor
 * initialises with the given index. The constructor also registers a callback that keeps playing
 * in step with the player's events and forwards start, error and end to the PlayerListener.
 * setDataSource records a path, prepareAsync starts it, start resumes, and pause and stop act on
 * the player directly. A seek asked for while not playing is stored and applied when the player
 * reports that playback started. Volume fractions are scaled by 100 before reaching the player.
 */
package cn.zenrevik.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.zego.zegoavkit2.IZegoMediaPlayerCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.mod.player.Player;
import cn.zenrevik.show.mod.player.PlayerListener;

import java.io.IOException;

public class ZegoMediaPlayerAdapter implements Player {

    /**
     * Created and initialised in the constructor and never replaced, so the methods call it
     * without a null check.
     */
    private ZegoMediaPlayer player;
    private PlayerListener playerListener;
    private boolean playing;
    /**
     * Seek target held until onPlayStart applies it; 0 means no seek is pending.
     */
    private long seekPosition;
    private String path;

    public ZegoMediaPlayerAdapter(int index) {
        player = new ZegoMediaPlayer();
        player.init(1, index);
        // The callback reads playerListener and seekPosition when each event fires, so a listener
        // set after construction still receives events.
        player.setCallback(new IZegoMediaPlayerCallback() {
            @Override
            public void onPlayStart() {
                if (playerListener != null){
                    playerListener.onPlaying();
                }
                // playing is set only after onPlaying returns, so isPlaying called from inside
                // that listener still gives the earlier value.
                playing = true;
                // A seek stored while not playing is applied here and cleared. For example,
                // seekTo(2000) before playback stores 2000, and this step seeks to 2000 ms.
                if (seekPosition > 0){
                    player.seekTo(seekPosition);
                    seekPosition = 0;
                }
                AppLogger.error("ZegoKWMediaPlayer", "onPlayStart index " + index);
            }

            @Override
            public void onPlayPause() {
                playing = false;
                AppLogger.error("ZegoKWMediaPlayer", "onPlayPause index " + index);
            }

            @Override
            public void onPlayStop() {
                // A stop is not reported to the listener; only onPlayEnd leads to onCompletion.
                playing = false;
                AppLogger.error("ZegoKWMediaPlayer", "onPlayStop index " + index);
            }
            @Override
            public void onPlayResume() {
                playing = true;
                AppLogger.error("ZegoKWMediaPlayer", "onPlayResume index " + index);
            }

            @Override
            public void onPlayError(int errorCode) {
                playing = false;
                if (playerListener != null){
                    playerListener.onError();
                }
            }

            @Override
            public void onVideoBegin() {
                // The start of video or audio output also counts as playing.
                playing = true;
            }

            @Override
            public void onAudioBegin() {
                playing = true;
            }

            @Override
            public void onPlayEnd() {
                playing = false;
                AppLogger.error("ZegoKWMediaPlayer", "onPlayEnd index " + index);
                if (playerListener != null){
                    playerListener.onCompletion();
                }
            }

            @Override
            public void onBufferBegin() {

            }

            @Override
            public void onBufferEnd() {

            }

            @Override
            public void onLoadComplete() {

            }

            @Override
            public void onProcessInterval(long timeStamp) {

            }

            @Override
            public void onSeekComplete(int errorCode, long timeStamp) {

            }

            @Override
            public void onSnapshot(Bitmap bitmap) {

            }

        });
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        // The given surfaceView is not used; the player's view is always set to null.
        player.setView(null);
    }

    @Override
    public void setDataSource(String path) throws IOException {

        this.path = path;

    }

    @Override
    public void setListener(PlayerListener listener) {
        this.playerListener = listener;
    }


    @Override
    public void prepare() {
        prepareAsync(false);
    }

    @Override
    public void prepareAsync(boolean isLoopPlay) {
        // Starts the stored path without repeat, and isLoopPlay does not reach the player. playing
        // is not set here but by the onPlayStart event.
        player.start(path, false);
    }

    @Override
    public void start() {
        // playing becomes true through onPlayResume, not here.
        player.resume();
    }

    @Override
    public void stop() {
        player.stop();
        // Cleared at once rather than waiting for onPlayStop.
        playing = false;
    }

    @Override
    public void pause() {
        player.pause();
        playing = false;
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
        AppLogger.info(getClass().getSimpleName(), "milliSecond:" + milliSecond);
        // While playing, the player seeks at once. Otherwise the value waits in seekPosition for
        // onPlayStart.
        if (playing){
            player.seekTo(milliSecond);
        }else {
            seekPosition = milliSecond;
        }
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentDuration();
    }

    @Override
    public void release() {
        // Only clears the flag; no call is made on the Zego player.
        playing = false;
    }

    @Override
    public void setVolume(float left, float right) {
        // Only left is used, multiplied by 100 and truncated; for example, 0.555 gives 55.
        player.setVolume((int) (left * 100));
    }

    @Override
    public void setAmixVolume(float volume) {
        // Same scaling as setVolume; for example, 0.8 gives 80.
        player.setVolume((int) (volume * 100));
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * Passes the player type on to the Zego media player.
     * @param type
     */
    public void setPlayerType(int type) {
        player.setPlayerType(type);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public void setDataSource(Uri uri) throws IOException {

    }

    @Override
    public void setSurface(Surface surface, View v) {

    }

    @Override
    public void setStreamUri(Uri uri) {

    }

    @Override
    public void setDisplayDisabled(boolean disabled) {

    }

    @Override
    public void setShowMiddle(boolean show) {

    }

    @Override
    public boolean play(String uri, int position) throws IOException {
        return false;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screen) {

    }

    @Override
    public void setStayAwake(boolean stay) {

    }

    @Override
    public void stopQuietly() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void releaseOnly() {

    }

    @Override
    public int startAmix(int path) {
        return 0;
    }

    @Override
    public int stopAmix() {
        return 0;
    }

    @Override
    public Surface getSurface2() {
        return null;
    }
}
