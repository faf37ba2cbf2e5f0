/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The engine without a network or media. Calls succeed (0) and their events reach the handler on
 * the main thread: joining reports onJoinChannelSuccess (a random uid when 0 is given) and starts
 * the external video source, leaving stops it and reports onLeaveChannel, publish URLs report
 * their streaming state, audio mixing reports playing/paused/stopped with a clock for the
 * position (the file is never read, so its duration is 0), and volume indication reports silence.
 * Frames from the video source are dropped. Once joined, the engine asks the backend stand-in (the
 * qingtian.backend setting), showing its token, who else is in the channel, and reports each one
 * named as joined, sending video of this engine's own encoder size (the same app on his side).
 */
public class RtcEngine {
    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_PAUSED = 711;
    private static final int MIXING_STOPPED = 713;
    private static final int RTMP_STATE_IDLE = 0;
    private static final int RTMP_STATE_RUNNING = 2;

    private static RtcEngine current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private IVideoSource videoSource;
    private boolean sourceStarted;
    private String channel;
    private int videoWidth;
    private int videoHeight;

    private boolean mixing;
    private boolean mixingPaused;
    private long mixingPositionMs;
    private long mixingResumedAt;
    private int indicationIntervalMs;

    private final IVideoFrameConsumer droppingConsumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        }
    };

    private final Runnable volumeIndication = new Runnable() {
        @Override
        public void run() {
            if (indicationIntervalMs <= 0) {
                return;
            }
            eventHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
            handler.postDelayed(this, indicationIntervalMs);
        }
    };

    private final IAudioEffectManager effectManager = new IAudioEffectManager() {
        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
            return filePath == null ? -2 : 0;
        }

        @Override
        public int stopAllEffects() {
            return 0;
        }

        @Override
        public int pauseAllEffects() {
            return 0;
        }

        @Override
        public int resumeAllEffects() {
            return 0;
        }

        @Override
        public int unloadEffect(int soundId) {
            return 0;
        }

        @Override
        public int setEffectsVolume(double volume) {
            return 0;
        }
    };

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler != null ? eventHandler : new IRtcEngineEventHandler() {
        };
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            // Events already posted (such as onLeaveChannel) are still delivered.
            current.enableAudioVolumeIndication(0, 0, false);
            current.stopSource();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoWidth = config.dimensions.width;
        videoHeight = config.dimensions.height;
        return 0;
    }

    /** The source is started when the channel is joined and stopped when it is left. */
    public int setVideoSource(IVideoSource source) {
        videoSource = source;
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return effectManager;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return 0;
    }

    public int joinChannel(final String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!channelName.equals(channel)) {
                    return;
                }
                startSource();
                eventHandler.onJoinChannelSuccess(channelName, uid, 0);
                askBackend(token, channelName, uid);
            }
        });
        return 0;
    }

    /** Asks the backend stand-in, off the main thread, who else is in the channel. */
    private void askBackend(String token, final String channelName, final int uid) {
        final String url = "http://" + System.getProperty("qingtian.backend") + "/stub/rtcchannel?channel=" + channelName
                + "&uid=" + uid + "&key=" + token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray users;
                try (InputStream in = new URL(url).openStream()) {
                    users = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("data");
                } catch (Exception e) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; users != null && i < users.length() && channelName.equals(channel); i++) {
                            if (users.optInt(i) != uid) {
                                eventHandler.onUserJoined(users.optInt(i), 0);
                                eventHandler.onVideoSizeChanged(users.optInt(i), videoWidth, videoHeight, 0);
                            }
                        }
                    }
                });
            }
        }, "rtc-stand-in").start();
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopSource();
                eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        // The canvas is ignored and nothing is drawn in this stub, unlike Agora, which renders the
        // remote user's video into the canvas view.
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    /** Reports silence every interval ms; an interval of 0 or less stops the reports. */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        handler.removeCallbacks(volumeIndication);
        indicationIntervalMs = interval;
        if (interval > 0) {
            handler.postDelayed(volumeIndication, interval);
        }
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onTranscodingUpdated();
            }
        });
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return -2;
        }
        // This stub goes straight to the running state, unlike Agora, which first reports
        // connecting (state 1).
        postRtmpState(url, RTMP_STATE_RUNNING);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        if (url == null || url.isEmpty()) {
            return -2;
        }
        postRtmpState(url, RTMP_STATE_IDLE);
        return 0;
    }

    /**
     * The cycle argument is ignored in this stub, and the file is never read, so playback never
     * ends on its own: the position keeps growing until stopAudioMixing is called. Agora plays the
     * file the given number of times and then reports the stopped state.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null) {
            return -2;
        }
        mixing = true;
        mixingPaused = false;
        mixingPositionMs = 0;
        mixingResumedAt = SystemClock.elapsedRealtime();
        postMixingState(MIXING_PLAYING);
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixing && !mixingPaused) {
            mixingPositionMs = getAudioMixingCurrentPosition();
            mixingPaused = true;
            postMixingState(MIXING_PAUSED);
        }
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixing && mixingPaused) {
            mixingPaused = false;
            mixingResumedAt = SystemClock.elapsedRealtime();
            postMixingState(MIXING_PLAYING);
        }
        return 0;
    }

    public int stopAudioMixing() {
        if (mixing) {
            mixing = false;
            mixingPositionMs = 0;
            postMixingState(MIXING_STOPPED);
        }
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        mixingPositionMs = pos;
        mixingResumedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        if (!mixing) {
            return 0;
        }
        long position = mixingPaused ? mixingPositionMs : mixingPositionMs + (SystemClock.elapsedRealtime() - mixingResumedAt);
        return (int) position;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    private void startSource() {
        if (videoSource != null && !sourceStarted) {
            sourceStarted = true;
            videoSource.onInitialize(droppingConsumer);
            videoSource.onStart();
        }
    }

    private void stopSource() {
        if (videoSource != null && sourceStarted) {
            sourceStarted = false;
            videoSource.onStop();
            videoSource.onDispose();
        }
    }

    private void postMixingState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onAudioMixingStateChanged(state, 0);
            }
        });
    }

    private void postRtmpState(final String url, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onRtmpStreamingStateChanged(url, state, 0);
            }
        });
    }
}
