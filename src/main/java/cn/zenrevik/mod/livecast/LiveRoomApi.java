/*
 * Control surface a live streaming engine must provide. It covers starting and stopping publishing
 * and playback, camera and preview attachment, face beauty and filter levels, stickers, audio
 * mixing, volumes and output format. Because it extends LivePublisher, an implementation must also
 * supply startPublish, loginAndPublish and the room event callbacks. Every set*Level method has a
 * matching get*Level. saveBeautyConfig, loadBeautyConfig and resetBeauty are declared alongside
 * those levels.
 */
package cn.zenrevik.mod.livecast;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.base.video.bean.Music;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.sticker.StickerBean;

public interface LiveRoomApi extends LivePublisher {
    /**
     * Error codes are all negative and distinct. A new code must avoid the values already taken:
     * -1 to -4, -10, -11 and -20.
     */
    int ERROR_UNKNOWN = -1;
    int ERROR_NETWORK = -2;
    int ERROR_SERVER = -3;
    int ERROR_TIMEOUT = -4;
    int ERROR_PERMISSION = -10;
    int ERROR_CANCELED = -11;
    int ERROR_INVALID = -20;

    int getMouthLevel();

    int getEyeBrightLevel();

    void loadStickers();

    void stopSticker();

    StickerBean getSticker();

    String getFilterName();

    int getToningLevel();

    /**
     * Audio mix calls report their outcome as int or boolean return values. getAudioMixError
     * exposes an error text beside them.
     */
    int retryAudioMix();

    String getAudioMixError();

    boolean isAudioMixStarted();

    boolean stopAudioMix();

    int getSmoothLevel();

    int getBrightenLevel();

    void switchCamera();

    int getVideoWidth();

    int getVideoHeight();

    int getBeautyLevel();

    String getQualityLevel();

    void saveBeautyConfig();

    boolean isRemoteAudioMuted();

    boolean isMicMuted();

    boolean isJoined();

    boolean isPaused();

    float getFps();

    boolean isFlashOn();

    void pauseVideo();

    void getNextSinger();

    /**
     * Output can be attached in two ways: attachSurface with a ready SurfaceView, or attachView
     * with a container, room id and url.
     */
    void attachSurface(Context context, SurfaceView surfaceView);

    /**
     * Holds the int values 1 and 2; int parameters such as setMode accept any int, so nothing here
     * limits callers to these two.
     */
    public static abstract interface LiveMode {
        public static final int MODE_LOCAL = 1;
        public static final int MODE_REMOTE = 2;
    }

    /**
     * Start is split into before and after callbacks, plus one for stop; no method of this
     * interface takes a listener of this type.
     */
    public static abstract interface LiveStateListener {
        public abstract void onAfterStart();

        public abstract void onBeforeStart();

        public abstract void onStop();
    }

    public void attachView(Context context, ViewGroup container, String roomId, String url);

    public void setLiveInfo(LiveInfo liveInfo);

    public void setRoomId(String roomId);

    public void setReconnectUrl(String url, String mode);

    public void setPlayParams(String url, String roomId, String userId, String token);

    /**
     * startLive and startPlayback take the same seven parameters, so a call to the wrong one still
     * compiles.
     */
    public void startLive(String url, String roomId, String title, String coverUrl, int quality, int width, int height);

    public void setSize(String url, String roomId, int width, int height);

    public void publishShortVideo(Music music);

    /**
     * Marked deprecated; setMirror takes the same boolean.
     */
    @Deprecated
    public void setMirror2(boolean mirror);

    /**
     * Reports its outcome as a boolean.
     */
    public boolean setZoom(float zoom);

    public void setMode(int mode);

    public void setOutputInfo(int videoWidth, int videoHeight, int videoBitrate, int audioBitrate, int audioChannels);

    /**
     * Paired with setAudioEcho, which also returns a boolean.
     */
    public boolean isAudioEchoEnabled();

    /**
     * Recording has start, pause, resume, reset and stop methods, plus releaseRecorder;
     * resetLiveRecord also takes a stream key.
     */
    public void startLiveRecord(String url);

    public void resetLiveRecord(String url, String streamKey);

    public void startPlayback(String url, String roomId, String title, String coverUrl, int quality, int width, int height);

    public void setSpeakerOn(boolean on);

    public void setBeautyLevel(int level);

    public void setBackground(String background);

    public void setStreamPair(String pushUrl, String pullUrl);

    public void pauseAudioMix(boolean paused);

    public void setSmoothLevel(int level);

    public void release();

    public void setTitle(String title);

    public void stopJoin(boolean switchPushStream);

    public void setBrightenLevel(int level);

    /**
     * Returns an int result, unlike setMicMuted; isRemoteAudioMuted is the matching query.
     */
    public int muteRemoteAudioStream(boolean mute);

    public StickerBean findSticker(String id);

    public void setToningLevel(int level);

    public boolean isCapturing();

    public void pauseLiveRecord();

    public void setFilterName(String filterName);

    public void setMicMuted(boolean mute);

    public void setFilterLevel(int level);

    /**
     * Overload keyed by filter name; the no-argument getFilterLevel is separate.
     */
    public int getFilterLevel(String name);

    public void stopLiveRecord();

    public void setMirror(boolean mirror);

    public void setFaceSlimLevel(int level);

    public void loadBeautyConfig();

    public void setCoverUrl(String url);

    public boolean setAudioEcho(boolean enable);

    public void setNoseLevel(int level);

    public void resumeLiveRecord();

    public void setRedLevel(int level);

    public boolean isConnected();

    public void setToothWhitenLevel(int level);

    /**
     * Returns an int array whose length and order are set by the implementation.
     */
    public int[] getResolution();

    public void setChinLevel(int level);

    public int getCameraCount();

    public void setForeheadLevel(int level);

    public boolean isUsingFrontCamera();

    public void setMouthLevel(int level);

    public void releaseRecorder();

    public void setEyeBrightLevel(int level);

    public int getEyeEnlargeLevel();

    public void setEyeEnlargeLevel(int level);

    public int getFaceSlimLevel();

    public int startAudioMix(int port);

    public int getNoseLevel();

    public void setPlayVolume(int volume);

    public int getRedLevel();

    public void setSticker(StickerBean sticker);

    public int getToothWhitenLevel();

    public void setRecordVolume(int volume);

    /**
     * Works with a single int resolution value, separate from getResolution's array and from
     * getVideoWidth and getVideoHeight.
     */
    public int getVideoResolution();

    public int getFilterLevel();

    public int getPlayVolume();

    public int getForeheadLevel();

    public int getChinLevel();

    public int getRecordVolume();

    public void resetBeauty();

    /**
     * Returns an int result for the resolution change.
     */
    public int setVideoResolution(int resolution);
    public void stopPlayback();
    public void enableFrameRate();
}
