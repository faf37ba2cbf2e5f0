/*
 * Defines the playback contract that IjkPlayer implements: surface binding, data source,
 * asynchronous preparation, transport control, position queries, audio mixing and live-stream
 * setup.
 */
package cn.zenrevik.show.mod.player;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

public interface Player {
    // 设置SurfaceView
    void setDisplay(SurfaceView sh);

    void setSurface(Surface surface, View view);

    SurfaceView getSurfaceView();

    /**
     * Returns the Surface last given to setSurface or setDisplay.
     */
    Surface getSurface2();

    // 设置视频来源
    void setDataSource(String path) throws IOException;

    void setDataSource(Uri path) throws IOException;

    void setListener(PlayerListener listener);

    /**
     * In IjkPlayer prepare is prepareAsync(false), so both finish through the listener's
     * onPrepared.
     */
    public void prepare() throws IllegalStateException;

    /**
     * 异步Prepare
     *
     * @throws IllegalStateException
     */
    public void prepareAsync(boolean lowLatency) throws IllegalStateException;

    public void start();

    public void stop();

    /**
     * stopQuietly and releaseOnly are variants of stop and release that IjkPlayer maps to the
     * native onlyStop and onlyRelease.
     */
    public void stopQuietly();

    public void pause();

    public void release();

    public void releaseOnly();

    public void reset();

    public int getVideoWidth();

    public int getVideoHeight();

    public boolean isPlaying();

    public void seekTo(long msec);

    public long getCurrentPosition();

    public long getDuration();

    public void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * 加入简单的一键播放支持
     *
     * @throws IOException
     */
    boolean play(String dataSource, int seekWhenPrepared) throws IOException;

    byte[] getSnapshot();

    /**
     * 音乐混音
     */
    int startAmix(int channels);

    int stopAmix();

    void setAmixVolume(float volume);

    void setVolume(float leftVolume, float rightVolume);

    void setDisplayDisabled(boolean on);

    /**
     * The URI text may carry space-separated name=value options after the source; IjkPlayer also
     * marks itself as a live stream, which turns reopen and play into reconnect requests.
     */
    void setStreamUri(Uri uri);

    void setShowMiddle(boolean flag);

    void setStayAwake(boolean isStayAwake);
}
