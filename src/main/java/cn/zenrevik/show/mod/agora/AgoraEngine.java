/*
 * Wraps one RtcEngine as the VideoEngine for live rooms: the constructor creates and configures
 * the engine, and can route camera frames from a CaptureListener through AgoraVideoSource. The
 * interface methods forward volume, channel, publish and remote-view calls to that engine. The
 * anonymous event handler keeps uids in step with users joining and leaving. For a broadcaster
 * with a publish URL set, it rebuilds the transcoding layout and republishes on each change. uids
 * is shared between SDK callbacks and callers and is guarded by this object's monitor, and
 * onLeaveChannel drops both listeners.
 */
package cn.zenrevik.show.mod.agora;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.mod.capture.CaptureListener;
import cn.zenrevik.show.mod.capture.MixStreamCallback;
import cn.zenrevik.show.mod.capture.VideoEngine;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.TaskCallback;
import cn.zenrevik.show.live.activities.MainActivity;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;

//实现声网类
public class AgoraEngine implements VideoEngine {

    public static final String TAG = "AgoraEngine";
    private static final int DEFAULT_VALUE = 0;//默认值
    /**
     * Upper end of the capture volume scale; setAudioProfile clamps into 0..150 and getVolume
     * divides by it.
     */
    private static final int MAX_VOLUME = 150;

    private RtcEngine engine;
    private IVideoSource videoSource;
    private IAudioEffectManager audioEffectManager;

    private String channelName;
    /**
     * Current publish URL; the event handler rebuilds the layout only while it is non-empty, and
     * joinRoomWithListener compares new URLs against it.
     */
    private String rtmpUrl;
    /**
     * Logged-in user id as a string, compared with each uid's decimal form to place the local user
     * on the left of the mix.
     */
    private String userId;

    private boolean videoEnabled;
    private boolean isBroadcaster;

    /**
     * Last capture volume on the 0..MAX_VOLUME scale, starting at 100; setMicMuted restores it on
     * unmute.
     */
    private int volume = 100;
    private CaptureListener streamCallback;
    //构造函数，完成引擎初始化
    public AgoraEngine(CaptureListener streamCallback, boolean isBroadcaster, boolean videoEnabled) {
        this.streamCallback = streamCallback;//视频回调
        userId = RoomManager.getUserInfoMgr().getLoginInfo().getId();//获取id存在本地
        this.isBroadcaster = isBroadcaster;//是主播
        this.videoEnabled = videoEnabled;//开启摄像头
        // eventHandler and uids are field initializers, so they already exist here even though
        // they are declared further down. isBroadcaster and videoEnabled must be assigned before
        // this call because createEngine reads them.
        if (engine == null) {
            engine = createEngine();
        }

        if (videoEnabled) {
            engine.enableVideo();//使能视频
            // Encoder set to 360x640 portrait at 15 fps with a 10 fps floor; the bitrate 0 goes to
            // the SDK as given.
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
            configuration.dimensions = new VideoEncoderConfiguration.VideoDimensions(360, 640);
            configuration.frameRate = 15;
            configuration.minFrameRate = 10;
            configuration.bitrate = 0;
            engine.setVideoEncoderConfiguration(configuration);//配置编码器
            // The engine takes frames from AgoraVideoSource instead of its own capture; the source
            // forwards what streamCallback delivers to it.
            videoSource = new AgoraVideoSource(this.streamCallback);
            engine.setVideoSource(videoSource);
        }

        // Fetched once here and used by all the audio-effect methods below.
        audioEffectManager = engine.getAudioEffectManager();
    }

    @Override
    public RtcEngine getRtcEngine() {
        return engine;
    }

    /**
     * Most wrapper methods go through this; a null engine, as after release, reaches
     * Preconditions.check(false) before the field is returned.
     */
    private RtcEngine getEngine() {
        if (engine == null) {
            Preconditions.check(false);
        }

        return engine;
    }
    //创建引擎
    private RtcEngine createEngine() {
        AppLogger.info(TAG, "createRtcEngine 0");

        Context ctx = LiveSdk.getAppContext().getApplicationContext();

        String appId = MainActivity.getCurrentActivity().getString(R.string.fb248510);//获取appID

        if (TextUtils.isEmpty(appId))//如果appID为空，抛出异常
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");

        RtcEngine rtcEngine = null;
        try {
            rtcEngine = RtcEngine.create(ctx, appId, eventHandler);//创建引擎
        } catch (Exception e) {
            e.printStackTrace();
            Preconditions.check(false, e);
            throw new RuntimeException(e);
        }
        AppLogger.info(TAG, "createRtcEngine 1");
        // ordinal() turns the enum constants into the int arguments this setAudioProfile overload
        // takes.
        rtcEngine.setAudioProfile(Constants.AudioProfile.MUSIC_HIGH_QUALITY_STEREO.ordinal(), Constants.AudioScenario.GAME_STREAMING.ordinal());
        AppLogger.info(TAG, "createRtcEngine 2");
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        AppLogger.info(TAG, "createRtcEngine 3");
        // Without this call the role stays at the SDK default.
        if (isBroadcaster || !videoEnabled) {
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        }
        AppLogger.info(TAG, "createRtcEngine 4");
        if (AppInfo.isDebuggable()) {
            rtcEngine.setLogFile(FileUtils.getDirPath(10) + "agora-rtc.log");
            AppLogger.info(TAG, "createRtcEngine 5");
        }

        return rtcEngine;
    }

    @Override
    public void release() {
        AppLogger.info(TAG, "destroy");
        if (engine != null) {
            RtcEngine.destroy();
            engine = null;
        }
    }

    /**
     * Rebuilds the whole mix from uids and re-adds rtmpUrl with transcoding on; curUid is only
     * logged. It locks this, the same lock that guards uids, so the list can't change mid-loop.
     * With video on a 640x480 canvas, uids [1001, 2002] and userId "1001" put 1001 at
     * (0,0,320,480) and 2002 at (320,0,320,480). Every non-local user shares that right-half box.
     * Without video, a 16x16 canvas at bitrate 1 carries the audio, and each user gets a 16x16 box
     * at the origin.
     */
    private synchronized void updateLiveTranscoding(int curUid) {
        LiveTranscoding transcoding = new LiveTranscoding();
        // Mixed audio is 44.1 kHz, two channels, 48 kbps.
        transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;//设置声音参数
        transcoding.audioChannels = 2;
        transcoding.audioBitrate = 48;

        transcoding.userCount = uids.size();
        if (videoEnabled) {//有摄像头
            transcoding.width = 640;//调整视频维度
            transcoding.height = 480;

            transcoding.videoBitrate = 1200;
            transcoding.videoFramerate = 20;
            transcoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH;
        } else {//没有摄像头
            transcoding.width = 16;
            transcoding.height = 16;
            transcoding.videoBitrate = 1;
            transcoding.videoFramerate = 15;
            transcoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH;
        }

        for (Integer user : uids) {//遍历
            LiveTranscoding.TranscodingUser user1 = new LiveTranscoding.TranscodingUser();
            user1.uid = user;
            transcoding.addUser(user1);
            user1.audioChannel = 0;

            if (videoEnabled) {
                // uid is an int, so it is turned into a decimal string before comparing with the
                // string userId.
                if (userId.equals(user + "")) {//本人显示在左半边
                    user1.x = 0;
                    user1.y = 0;
                    user1.width = 320;
                    user1.height = 480;
                } else {//其他用户显示在右半边
                    user1.x = 320;
                    user1.y = 0;
                    user1.width = 320;
                    user1.height = 480;
                }
            } else {
                user1.x = 0;
                user1.y = 0;
                user1.width = 16;
                user1.height = 16;
            }
        }
        //引擎设置直播转码
        engine.setLiveTranscoding(transcoding);
        // Runs on every rebuild, even when the URL was already added; the result code is only
        // logged.
        int result = engine.addPublishStreamUrl(rtmpUrl, true);
        AppLogger.info(TAG, "addPublishStream:curUid=" + curUid + " result=" + result);
    }

    @Override
    public String getCurrentUrl() {
        // Returns the fixed string "2" whatever the engine state.
        return "2";
    }

    @Override
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    @Override
    public int setVideoProfile(int profile) {
        // Hands the value straight to adjustPlaybackSignalVolume and returns the SDK result code.
        return getEngine().adjustPlaybackSignalVolume(profile);
    }

    @Override
    public int joinRoom(String token) {
        AppLogger.debug(TAG, "renewToken");
        return getEngine().renewToken(token);
    }

    //加入频道
    @Override
    public int publishStream(String token, String roomName, String url, int uid, boolean record) {
        AppLogger.debug(TAG, "joinChannel:channelName=" + roomName + " uid_i=" + uid);
        channelName = roomName;
        //设置录音及混音的音频数据格式：采样率、声道数等
        if (record) {
            getEngine().setRecordingAudioFrameParameters(RtcEngineFactory.SAMPLE_RATE, 2, 2, 1024 * 2);
            getEngine().setMixedAudioFrameParameters(RtcEngineFactory.SAMPLE_RATE, 1024);
        }
        if (AppInfo.isDebuggable()) {
            // The audio dump runs only in debug builds and is stopped in getState before leaving.
            getRtcEngine().setParameters("{\"che.audio.start_debug_recording\":\"NoName\"}");//开启音频调试录音
        }

        return getEngine().joinChannel(token, roomName, null, uid);//setting token,channelName,uid
    }

    @Override
    public int getState() {
        if (AppInfo.isDebuggable()) {
            getRtcEngine().setParameters("{\"che.audio.stop_debug_recording\":true}");//关闭调试录音
        }

        return getEngine().leaveChannel();//离开频道
    }

    //设置采集音量
    @Override
    public int setAudioProfile(int profile) {
        // Input is read on the 0..150 scale and clamped. For example, 75 gives 0.5 and volume 75,
        // 200 gives 1.33 and volume 150, and -5 gives volume 0. The clamped value goes to
        // adjustRecordingSignalVolume.
        float percentage = profile / (float) MAX_VOLUME;
        if (percentage < 0f) {
            volume = 0;
        } else if (percentage > 1f) {
            volume = MAX_VOLUME;
        } else {
            volume = (int) (MAX_VOLUME * percentage);
        }

        return getEngine().adjustRecordingSignalVolume(volume);
    }

    @Override
    public float getVolume() {
        // Returns the stored volume as a fraction of 150, so the initial 100 gives about 0.667.
        return volume / (float) MAX_VOLUME;
    }

    @Override
    public int setMicMuted(boolean muted) {
        if (muted) {
            getEngine().adjustRecordingSignalVolume(0);
        } else {
            getEngine().adjustRecordingSignalVolume(volume);
        }
        return getEngine().muteLocalAudioStream(muted);
    }

    @Override
    public int setSpeakerphone(boolean enable) {
        // Toggles in-ear monitoring and returns the SDK result.
        return getEngine().enableInEarMonitoring(enable);
    }

    @Override
    public int joinRoomWithListener(String streamID, MixStreamCallback listener) {
        AppLogger.debug(TAG, "addPublishStreamUrl:url=" + streamID);
        // Re-sending the same URL is a no-op. A different URL first removes the old publish URL
        // via removePublishStreamUrl(), then publishes with the current uids.
        if (StringUtils.isNotEmpty(rtmpUrl)) {
            if (rtmpUrl.equals(streamID)) {
                return 0;
            }
            // Must run before rtmpUrl is overwritten, because removePublishStreamUrl reads the
            // field to know which URL to drop.
            removePublishStreamUrl();
        }
        rtmpUrl = streamID;
        // Publishes the current layout under the new URL; the method returns 0 whatever that
        // produces.
        updateLiveTranscoding(-1);
        return 0;
    }

    @Override
    public int removePublishStreamUrl() {
        // Removes the URL currently in rtmpUrl; the field itself keeps its value.
        return getEngine().removePublishStreamUrl(rtmpUrl);
    }

    @Override
    public void reset() {
        // Turns off the engine's audio module and logs the SDK result.
        AppLogger.debug(TAG, "pauseAudioLivePush:status=" + engine.disableAudio());
    }

    @Override
    public void pause() {
        // Turns the audio module back on and logs the result.
        AppLogger.debug(TAG, "resumeAudioLivePush:status=" + engine.enableAudio());
    }

    @Override
    public int setCropRegion(int top, int bottom, int left, int right) {
        // Does nothing and returns DEFAULT_VALUE, 0.
        return DEFAULT_VALUE;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void setRemoteView(String uid, SurfaceView view) {
        AppLogger.debug(TAG, "setupRemoteVideo:streamID=" + uid + " view=" + view);
        // uid must be a decimal integer string, or Integer.valueOf throws NumberFormatException;
        // the view renders in fit mode.
        int ret = engine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_FIT, Integer.valueOf(uid)));
        AppLogger.debug(TAG, "setupRemoteVideo:result = " + ret);
    }

    @Override
    public boolean muteRemoteStream(String uid, boolean mute) {
        // True only when the SDK returns 0.
        return engine.muteRemoteAudioStream(Integer.valueOf(uid), mute) == 0;
    }

    @Override
    public void enableLoopback(boolean loopback) {
        if (loopback) {
            // Volume indication goes on every 3000 ms or off with 0, with smoothing 3 and voice
            // detection on; reports reach onAudioVolumeIndication, which only logs them.
            engine.enableAudioVolumeIndication(3000, 3, true);
        } else { // disable
            engine.enableAudioVolumeIndication(0, 3, true);
        }
    }

    public void playAudioEffect(String path) {
        // Plays the file as effect id 0 once, at pitch 1.0, centre pan and gain 100, and publishes
        // it to the channel. A new call reuses id 0, the same id unloadAudioEffect drops.
        audioEffectManager.playEffect(0, path, 0, 1.0, 0.0, 100.0, true);
    }

    public void stopAudioEffects() {
        audioEffectManager.stopAllEffects();
    }

    public void pauseAudioEffects() {
        audioEffectManager.pauseAllEffects();
    }

    public void resumeAudioEffects() {
        audioEffectManager.resumeAllEffects();
    }

    public void unloadAudioEffect() {
        audioEffectManager.unloadEffect(0);
    }

    public void setEffectsVolume(double volume) {
        audioEffectManager.setEffectsVolume(volume);
    }

    public void setAudioMixingListener(AudioMixingCallback listener) {
        // The listener gets mixing state changes until onLeaveChannel sets it back to null.
        this.audioMixingListener = listener;
    }
    //存储用户id
    private ArrayList<Integer> uids = new ArrayList<>();
    private AudioMixingCallback audioMixingListener;
    /**
     * SDK callbacks change uids only under the AgoraEngine.this lock. Most listener calls are
     * posted through ObserverManager.asyncRun, so the listener fields are read there, after
     * onLeaveChannel may have cleared them.
     */
    private IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            AppLogger.debug(TAG, "onError:err=" + err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {//加入频道
            // Adds the local uid to uids and, for a broadcaster that already has a publish URL,
            // republishes the layout including it.
            AppLogger.debug(TAG, "onJoinChannelSuccess:channel=" + channel + " uid=" + uid + " elapsed=" + elapsed + " rtmpUrl=" + rtmpUrl);
            if (streamCallback != null) {
                // Listener calls are handed to ObserverManager.asyncRun rather than made directly
                // inside the engine callback.
                ObserverManager.asyncRun(new TaskCallback() {
                    @Override
                    public void call() {
                        streamCallback.onCaptureStart();
                    }
                });
            }
            synchronized (AgoraEngine.this) {
                uids.add(uid);//添加用户id
            }
            if (!TextUtils.isEmpty(rtmpUrl) && isBroadcaster) {//如果url不为空，是主播，addPublishStream
                updateLiveTranscoding(uid);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            //重新加入频道输出下面的语句
            AppLogger.debug(TAG, "onRejoinChannelSuccess:channel=" + channel + " uid=" + uid + " elapsed=" + elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            //离开频道输出下面的语句
            AppLogger.debug(TAG, "onLeaveChannel:rtcStats=" + stats.users);
            // Emptying uids means the next join starts the layout from the local uid alone.
            synchronized (AgoraEngine.this) {
                uids.clear();
            }
            ObserverManager.asyncRun(new TaskCallback() {

                @Override
                public void call() {
                    // streamCallback gets reset and torch-true notices before it is nulled, so
                    // later join and size-change notices are skipped.
                    audioMixingListener = null;
                    //若视频回调不为空，则通知回调后将其置空
                    if (streamCallback != null) {
                        streamCallback.onCaptureReset();
                        streamCallback.onTorchChanged(true);
                        streamCallback = null;
                    }
                }

            });
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {//客户端Role发生变化
            AppLogger.debug(TAG, "onClientRoleChanged:oldRole=" + oldRole + " newRole=" + newRole);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {//用户加入
            AppLogger.debug(TAG, "onUserJoined:uid=" + uid + " elapsed=" + elapsed);
            synchronized (AgoraEngine.this) {
                // Remote uids are added here, after the local uid from onJoinChannelSuccess.
                uids.add(uid);//添加用户id
            }
            if (!TextUtils.isEmpty(rtmpUrl) && isBroadcaster) {//推流地址不为空，且是主播
                updateLiveTranscoding(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            //用户下线则显示用户id和原因，并去掉用户id,如果推流地址不为空且主播，更新推流
            AppLogger.debug(TAG, "onUserOffline:uid=" + uid + " reason=" + reason);
            synchronized (AgoraEngine.this) {
                // The Integer cast selects remove(Object) so the uid value is dropped; remove(int)
                // would treat uid as a list index.
                uids.remove((Integer) uid);
            }
            if (!TextUtils.isEmpty(rtmpUrl) && isBroadcaster) {
                updateLiveTranscoding(uid);
            }
        }

        @Override
        public void onRequestToken() {//请求令牌
            AppLogger.debug(TAG, "onRequestToken:");
            if (streamCallback != null) {
                // Called directly on the callback thread, unlike the other streamCallback notices.
                streamCallback.onPreviewToggled(true);
            }
        }

        //首个本地音频帧
        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            AppLogger.debug(TAG, "onFirstLocalAudioFrame:elapsed=" + elapsed);
        }

        //首个本地视频帧
        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            AppLogger.debug(TAG, "onFirstLocalVideoFrame:width=" + width + " height=" + height + " elapsed=" + elapsed);
        }

        //首个远程视频帧
        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            AppLogger.debug(TAG, "onFirstRemoteVideoFrame:uid=" + uid + " width=" + width + " height=" + height + " elapsed=" + elapsed);
        }

        @Override
        public void onVideoSizeChanged(final int uid, final int width, final int height, int rotation) {
        //视频大小变化
            AppLogger.debug(TAG, "onVideoSizeChanged:uid=" + uid + " width=" + width + " height=" + height + " rotation=" + rotation);
            // Size changes for uid 0 are not forwarded; other uids reach the listener as decimal
            // strings.
            if (uid == 0) {
                return;
            }
            ObserverManager.asyncRun(new TaskCallback() {

                @Override
                public void call() {
                    if (streamCallback != null) {
                        streamCallback.onResolutionChanged(uid + "", width, height);
                    }
                }
            });
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            AppLogger.debug(TAG, "onRemoteAudioStateChanged:uid=" + uid + " state=" + state + " reason=" + reason + " elapsed=" + elapsed);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            AppLogger.debug(TAG, "onRemoteVideoStateChanged:uid=" + uid + " state=" + state + " reason=" + reason + " elapsed=" + elapsed);
        }

        //本地视频状态
        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            AppLogger.debug(TAG, "onLocalVideoStats: encodedFrameHeight=" + stats.encodedFrameHeight +
                    " encodedFrameWidth=" + stats.encodedFrameWidth +
                    " encodedBitrate=" + stats.encodedBitrate +
                    " encoderOutputFrameRate=" + stats.encoderOutputFrameRate +
                    " targetFrameRate=" + stats.targetFrameRate +
                    " sentBitrate=" + stats.sentBitrate +
                    " sentFrameRate=" + stats.sentFrameRate);
        }

        //远程视频当前状态
        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            AppLogger.debug(TAG, "onRemoteVideoStats: uid=" + stats.uid + " width=" + stats.width + " height="
                    + stats.height + " receivedBitrate=" + stats.receivedBitrate + " decoderOutputFrameRate="
                    + stats.decoderOutputFrameRate + " rendererOutputFrameRate=" + stats.rendererOutputFrameRate
                    + " totalFrozenTime=" + stats.totalFrozenTime);
        }

        //混音状态变化
        @Override
        public void onAudioMixingStateChanged(final int state, final int errorCode) {
            AppLogger.debug(TAG, "onAudioMixingStateChanged:state=" + state + " errorCode = " + errorCode);
            // The listener is checked again inside the task, since onLeaveChannel may clear it in
            // between.
            if (audioMixingListener != null) {
                ObserverManager.asyncRun(new TaskCallback() {

                    @Override
                    public void call() {
                        if (audioMixingListener != null) {
                            audioMixingListener.onAudioMixingState(state, errorCode);
                        }
                    }
                });
            }
        }

        //本地语音状态的改变
        @Override
        public void onLocalAudioStateChanged(int state, int errorCode) {
            AppLogger.debug(TAG, "onLocalAudioStateChanged:state=" + state + " error = " + errorCode);
        }

        @Override
        public void onLocalVideoStateChanged(final int state, final int errorCode) {
            AppLogger.debug(TAG, "onLocalVideoStateChanged:localVideoState=" + state + " error = " + errorCode);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            AppLogger.debug(TAG, "onConnectionStateChanged:state=" + state + " reason = " + reason);
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
            AppLogger.debug(TAG, "onAudioVolumeIndication:audioVolumeInfos=" + audioVolumeInfos + " totalVolume = " + totalVolume);
        }

        //推流状态变化
        @Override
        public void onRtmpStreamingStateChanged(String url, final int state, final int errorCode) {
            AppLogger.debug(TAG, "onRtmpStreamingStateChanged:state" + state + " errCode = " + errorCode + " url=" + url);
        }

        @Override
        public void onTranscodingUpdated() {
            AppLogger.debug(TAG, "onTranscodingUpdated");
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            AppLogger.debug(TAG, "onStreamMessage:uid" + uid + " streamId = " + streamId + " data=" + data);
        }

    };

    /**
     * Receives the state and errorCode from onAudioMixingStateChanged unchanged, from inside an
     * ObserverManager.asyncRun task.
     */
    public interface AudioMixingCallback {
        void onAudioMixingState(int state, int errorCode);
    }

}
