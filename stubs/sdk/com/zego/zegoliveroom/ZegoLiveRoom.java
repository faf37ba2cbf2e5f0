/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The room engine without a server or media. Requests succeed and their results reach the
 * callbacks on the main thread: login completes with code 0 and no streams in the room, publishing
 * and playing report state 0, and the engine reports start on the first preview, publish or play
 * and stop on logout. The external capture device of channel 0 is started with preview or
 * publishing and stopped when both have ended.
 */
public class ZegoLiveRoom {
    private static final int MAIN_CHANNEL = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoAVEngineCallback engineCallback;

    private boolean initialized;
    private boolean engineStarted;
    private String roomId;
    private boolean previewing;
    private String publishingStreamId;
    private final Set<String> playingStreams = new HashSet<>();

    /** Only for SDK logging and library loading, which the stand-in does not do. */
    public interface SDKContextEx {
        String getSoFullPath();

        String getLogPath();

        String getSubLogFolder();

        long getLogFileSize();

        Application getAppContext();
    }

    public static void setSDKContext(SDKContextEx context) {
    }

    public static void setUser(String userID, String userName) {
    }

    public static void setBusinessType(int type) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setConfig(String config) {
    }

    public static void setTestEnv(boolean test) {
    }

    public static void setVerbose(boolean verbose) {
    }

    public boolean initSDK(long appID, byte[] appSign) {
        initialized = appSign != null;
        return initialized;
    }

    public boolean unInitSDK() {
        boolean was = initialized;
        initialized = false;
        return was;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback callback) {
        engineCallback = callback;
    }

    public boolean setCustomToken(String token) {
        return token != null;
    }

    /** Accepted once initialized; the completion (code 0, no streams) follows on the main thread. */
    public boolean loginRoom(final String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized || roomID == null) {
            return false;
        }
        roomId = roomID;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && roomID.equals(roomId)) {
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        if (roomId == null) {
            return false;
        }
        stopPublishing();
        stopPreview();
        playingStreams.clear();
        roomId = null;
        if (engineStarted) {
            engineStarted = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (engineCallback != null) {
                        engineCallback.onAVEngineStop();
                    }
                }
            });
        }
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return config != null;
    }

    public boolean startPreview() {
        previewing = true;
        startEngine();
        ZegoExternalVideoCapture.startDevice(MAIN_CHANNEL);
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        stopDeviceIfIdle();
        return true;
    }

    /** Reports state 0 (publishing) for the stream on the main thread. */
    public boolean startPublishing(final String streamID, String title, int flag) {
        if (roomId == null || streamID == null) {
            return false;
        }
        publishingStreamId = streamID;
        startEngine();
        ZegoExternalVideoCapture.startDevice(MAIN_CHANNEL);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null && streamID.equals(publishingStreamId)) {
                    publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
                }
            }
        });
        return true;
    }

    /** Returns true if a stream was being published. */
    public boolean stopPublishing() {
        if (publishingStreamId == null) {
            return false;
        }
        publishingStreamId = null;
        stopDeviceIfIdle();
        return true;
    }

    /** Reports state 0 (playing) for the stream on the main thread; nothing is drawn into view. */
    public boolean startPlayingStream(final String streamID, View view) {
        if (roomId == null || streamID == null) {
            return false;
        }
        playingStreams.add(streamID);
        startEngine();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null && playingStreams.contains(streamID)) {
                    playerCallback.onPlayStateUpdate(0, streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playingStreams.remove(streamID);
    }

    public boolean updatePlayView(String streamID, View view) {
        return playingStreams.contains(streamID);
    }

    public void enableCamera(boolean enable) {
    }

    public void enableMic(boolean enable) {
    }

    public void enableAGC(boolean enable) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public boolean enableLoopback(boolean enable) {
        return initialized;
    }

    public void setLatencyMode(int mode) {
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setAudioChannelCount(int count) {
    }

    public void setCaptureVolume(int volume) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setPlayVolume(int volume, String streamID) {
    }

    public void pauseModule(int moduleType) {
        // Nothing is captured or played, so there is no module to pause or resume.
    }

    public void resumeModule(int moduleType) {
    }

    private void startEngine() {
        if (engineStarted) {
            return;
        }
        engineStarted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (engineCallback != null) {
                    engineCallback.onAVEngineStart();
                }
            }
        });
    }

    private void stopDeviceIfIdle() {
        if (!previewing && publishingStreamId == null) {
            ZegoExternalVideoCapture.stopDevice(MAIN_CHANNEL);
        }
    }
}
