package cn.zenrevik.mod.livecast;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.base.video.bean.Music;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.sticker.StickerBean;

/**
 * Control surface for a live room, covering playback, camera capture and publishing. Publishing
 * and room events come from LivePublisher.
 */
public interface LiveRoomApi extends LivePublisher {
    /**
     * Error codes are all negative. -1 to -4 are general failures, -10 and -11 are permission and
     * cancellation, and -20 is invalid input.
     */
    int ERROR_UNKNOWN = -1;
    int ERROR_NETWORK = -2;
    int ERROR_SERVER = -3;
    int ERROR_TIMEOUT = -4;
    int ERROR_PERMISSION = -10;
    int ERROR_CANCELED = -11;
    int ERROR_INVALID = -20;

    int getAudienceCount();

    int getBitrate();

    void startCapture();

    void stopCapture();

    StickerBean getSticker();

    String getStreamUrl();

    int getGiftCount();

    int getHeight();

    String getRoomId();

    boolean isMuted();

    boolean isRecording();

    int getLevel();

    int getMaxBitrate();

    void switchCamera();

    int getOrientation();

    int getPlayPosition();

    int getVolume();

    String getQualityLevel();

    void pauseStream();

    boolean isBeautyOn();

    boolean isFrontCamera();

    boolean isPlaying();

    boolean isPaused();

    float getFps();

    boolean isFlashOn();

    void resetStream();

    void getNextSinger();

    void attachSurface(Context context, SurfaceView surfaceView);

    /**
     * Modes that can be passed as int values, local (1) or remote (2).
     */
    public static abstract interface LiveMode {
        public static final int MODE_LOCAL = 1;
        public static final int MODE_REMOTE = 2;
    }

    /**
     * Start callbacks come as a pair, before and after start; onStop is separate.
     */
    public static abstract interface LiveStateListener {
        public abstract void onAfterStart();

        public abstract void onBeforeStart();

        public abstract void onStop();
    }

    /**
     * Binds playback of roomId and url into the given container.
     */
    public void attachView(Context context, ViewGroup container, String roomId, String url);

    public void setLiveInfo(LiveInfo liveInfo);

    public void setRoomId(String roomId);

    public void setUrl(String url, String streamName);

    public void setPlayParams(String url, String roomId, String userId, String token);

    /**
     * Arguments for publishing; the matching playback call is startPlayback.
     */
    public void startLive(String url, String roomId, String title, String coverUrl, int quality, int width, int height);

    public void setSize(String url, String roomId, int width, int height);

    public void publishShortVideo(Music music);

    @Deprecated
    public void setMirror2(boolean mirror);

    public boolean setZoom(float zoom);

    public void setMode(int mode);

    public void setRect(int mode, int left, int top, int width, int height);

    public boolean isReady();

    public void setPlayer(String player);

    public void setCover(String cover, String url);

    public void startPlayback(String url, String roomId, String title, String coverUrl, int quality, int width, int height);

    public void setSpeakerOn(boolean on);

    public void setBitrate(int bitrate);

    public void setBackground(String background);

    public void setStreamPair(String pushUrl, String pullUrl);

    public void setMuted(boolean muted);

    public void setVolumeLevel(int level);

    public void release();

    public void setTitle(String title);

    public void setFlash(boolean on);

    public void setFps(int fps);

    public int switchMode(boolean enable);

    public StickerBean findSticker(String id);

    public void setRotation(int rotation);

    public boolean isCapturing();

    public void pause();

    public void setNotice(String notice);

    public void setBeauty(boolean enable);

    public void setFilterLevel(int level);

    public int indexOf(String name);

    public void flush();

    public void setAutoFocus(boolean enable);

    public void setWidth(int width);

    public void loadBeautyConfig();

    public void setCoverUrl(String url);

    public boolean setAudioEcho(boolean enable);

    public void setHeight(int height);

    public void reconnect();

    public void setOffset(int offset);

    public boolean isConnected();

    public void setDelay(int delay);

    public int[] getResolution();

    public void setSpeed(int speed);

    public int getDuration();

    public void setLevel(int level);

    public boolean isEnded();

    public void setSharpness(int sharpness);

    public void mute();

    public void setContrast(int contrast);

    public int getElapsed();

    public void setBrightness(int brightness);

    public int getTotalFrames();

    public int seekTo(int position);

    public int getLatency();

    public void setQuality(int quality);

    public int getDroppedFrames();

    public void setSticker(StickerBean sticker);

    public int getBufferSize();

    public void adjustBuffer(int size);

    public int getVideoResolution();

    public int getFilterLevel();

    public int getLevelPlay();

    public int getStatus();

    public int getChinLevel();

    public int getMaxQuality();

    public void stopLive();

    public int setVideoResolution(int resolution);
    public void stopPlayback();
    public void switchMode();
}
