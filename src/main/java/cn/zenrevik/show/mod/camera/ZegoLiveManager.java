/*
 * Wraps a ZegoLiveRoom session behind the VideoEngine interface. It sets up the SDK, logs into the
 * room named by the channel, publishes the local user's stream and plays remote streams. When the
 * current user owns the room, it also has a ZegoStreamMixer combine the streams into one output
 * stream. publishStream leads to loginRoom, whose completion callback sets up audio and starts
 * publishing; the login result and the room callbacks then feed onStreamsAdded and
 * onStreamsDeleted, which keep mMixStreamInfos up to date and re-issue the mix. Host instances
 * (isMainChannel) add a camera capture factory, a 640x480 side-by-side mix and the view from
 * setRemoteView; the others use 1x1 layouts. release marks the object destroyed, and the SDK is
 * only uninitialized once onAVEngineStop later fires.
 */
package cn.zenrevik.show.mod.camera;

import android.app.Application;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.mod.capture.CaptureListener;
import cn.zenrevik.show.mod.capture.MixStreamCallback;
import cn.zenrevik.show.mod.capture.VideoEngine;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.entities.ZegoStreamRelayCDNInfo;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamRelayCDNCallback;
import com.zego.zegoavkit2.mixstream.IZegoSoundLevelInMixStreamCallback;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoSoundLevelInMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one ZegoLiveRoom per instance; the flags below are written from SDK callbacks and read by
 * the public methods, so their values depend on which callbacks have already fired.
 */
public class ZegoLiveManager implements VideoEngine {
    private static final String LOG_TAG = "c";
    /**
     * One mixer is reused for both starting and stopping; each of those sets its callbacks again
     * before calling mixStream, so the last call decides which callback handles the result.
     */
    ZegoStreamMixer mStreamMixer = new ZegoStreamMixer();
    /**
     * Layout of the mix inputs, filled only when mIsSinger is true; containsStream also uses it to
     * skip streams that are already handled.
     */
    protected List<ZegoMixStreamInfo> mMixStreamInfos = new ArrayList();
    private static final int MIN_VOLUME = 0;
    private static final int MAX_VOLUME = 100;
    /**
     * Kept within 0..100 by setAudioProfile and read back by getVolume.
     */
    private int mCaptureVolume = MAX_VOLUME;
    private boolean mDestroyed;
    /**
     * Set when a publish or play state update reports 0 and cleared on disconnect; enableLoopback
     * only starts the sound monitor while it is true.
     */
    private boolean mReady;
    /**
     * Holds the boolean from startPublishing so repeated login completions do not publish again;
     * onDisconnect clears it so the re-login publishes anew.
     */
    private boolean mPublishing;
    private String mPublishStreamId;
    /**
     * Output stream ID for the mix, taken from the url in joinRoomWithListener; while it is empty,
     * startMixStream returns without mixing.
     */
    private String mMixStreamId;
    private String channelName;
    private CaptureListener mListener;
    private MixStreamCallback mCallback;
    private SurfaceView mPlayView;

    private ZegoLiveRoom mLiveRoom;
    /**
     * Login error code that the completion callback handles on its own path, reporting through
     * onPreviewToggled instead of the generic log.
     */
    private final int mNeedTokenCode = 1050578;
    boolean mIsSinger;
    private boolean mIsHost;

    /**
     * Sequence number passed to mixStream and incremented after each start or stop request: the
     * first request uses 1, the next 2.
     */
    private int mStreamSeq = 1;

    private CameraCaptureFactory mVideoCaptureFactory;

    private ZegoExternalVideoCapture mVideoCapture;

    public ZegoLiveManager(CaptureListener listener){
        this(listener, false);
    }

    public ZegoLiveManager(CaptureListener listener, boolean isMainChannel){
        mIsHost = isMainChannel;
        if(mLiveRoom != null){return;}
        mDestroyed = false;

        mListener = listener;

        mLiveRoom = new ZegoLiveRoom();
        // initSdk reads mIsHost and mListener when building the camera capture factory, so both
        // are assigned before this call.
        initSdk();
        // Callbacks are registered after initSdk so they are attached to the set-up SDK before any
        // login can report back.
        mLiveRoom.setZegoLivePublisherCallback(mPublisherCallback);
        mLiveRoom.setZegoLivePlayerCallback(mPlayerCallback);
        mLiveRoom.setZegoRoomCallback(mRoomCallback);
        mLiveRoom.setZegoAVEngineCallback(mAVEngineCallback);
    }

    // =============推流===============================//
    private IZegoLivePublisherCallback mPublisherCallback = new IZegoLivePublisherCallback() {
        @Override
        public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
            AppLogger.error(LOG_TAG, "推流状态监听： onPublishStateUpdate ： i " + i  + "  s  " + s);
            // A publish state of 0 marks the engine ready and starts sound-level monitoring, which
            // does nothing unless enableLoopback turned it on.
            if (i == 0) {
                mReady = true;
                startSoundLevelMonitor();
            }

            // Only the room owner mixes, and containsStream stops a repeated success report from
            // adding the own stream twice.
            if(i == 0 && mIsSinger && !containsStream(s)) {
                ZegoMixStreamInfo info = new ZegoMixStreamInfo();
                info.streamID = s;

                // Host owner gets the left half of the 640x480 mix (x 0..320, y 0..480); remote
                // streams later take the right half, x 320..640.
                if (mIsHost) {
                    info.top = 0;
                    info.left = 0;
                    info.right = 320;
                    info.bottom = 480;
                } else {
                    info.top = 0;
                    info.left = 0;
                    info.right = 1;
                    info.bottom = 1;
                }

                mMixStreamInfos.add(info);
                // Re-issues the whole mix so the new input is included; startMixStream returns
                // early if no output ID has been set yet.
                startMixStream();
            }
        }

        @Override
        public void onJoinLiveRequest(int i, String s, String s1, String s2) {

        }

        @Override
        public AuxData onAuxCallback(int i) {
            return null;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }

        @Override
        public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
        }
    };

    //===============拉流====================//
    private IZegoLivePlayerCallback mPlayerCallback = new IZegoLivePlayerCallback() {
        @Override
        public void onPlayStateUpdate(int i, String s) {
            AppLogger.error(LOG_TAG, "主播拉流状态监听： onPlayStateUpdate ： i " + i + "  s  " + s);
            // Play success also sets mReady, so a viewer that never publishes can still start the
            // sound monitor.
            if (i == 0){
                mReady = true;
            }

        }

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int w, int h) {
            AppLogger.info(LOG_TAG, "onVideoSizeChangedTo streamID:" + streamID + " width:" + w + " height:" + h);
            // Forwards the remote stream's new size to the capture listener unchanged.
            if ((mListener != null))
            {
                mListener.onResolutionChanged(streamID, w, h);
            }
        }
        @Override
        public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

        }
    };
    //===============房间状态监听====================//
    IZegoRoomCallback mRoomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int i, String s) {

        }

        @Override
        public void onDisconnect(int i, String s) {
            AppLogger.error(LOG_TAG, "onDisconnect：  ： i " + i  + "  s  " + s);
            // Clears all mix and publish state before logging in again, so loginRoom publishes
            // afresh and the mix list is rebuilt from the streams it reports.
            mMixStreamInfos.clear();
            mPublishing = false;
            mReady = false;
            loginRoom();
        }

        @Override
        public void onReconnect(int i, String s) {
            AppLogger.error(LOG_TAG, "onReconnect：  ： i " + i  + "  s  " + s);
        }

        @Override
        public void onTempBroken(int i, String s) {
            AppLogger.error(LOG_TAG, "onTempBroken：  ： i " + i  + "  s  " + s);
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] listStream, String s) {
            AppLogger.info(LOG_TAG, "onStreamUpdated type: " + type + " listStream.length:" + listStream.length);
            if ((listStream == null) || (listStream.length <= 0))
            {
                return;
            }
            // Type 2001 goes to onStreamsAdded and 2002 to onStreamsDeleted; any other type is
            // ignored.
            switch (type)
            {
                case 2001:
                    onStreamsAdded(listStream);
                    break;
                case 2002:
                    onStreamsDeleted(listStream);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }
    };

    private IZegoAVEngineCallback mAVEngineCallback = new IZegoAVEngineCallback(){
        @Override
        public void onAVEngineStart() {
            AppLogger.info(LOG_TAG, "onAVEngineStart");
        }

        @Override
        public void onAVEngineStop() {
            AppLogger.info(LOG_TAG, "onAVEngineStop");
            if (null != mListener) {
                // The listener is told of the reset on every engine stop, not only after release.
                mListener.onCaptureReset();
            }
            // Teardown happens here rather than in release: release sets mDestroyed and logs out,
            // and the SDK is uninitialized only after the engine reports it has stopped.
            if(mLiveRoom!=null && mDestroyed){
                mLiveRoom.unInitSDK();
                mLiveRoom=null;
            }
        }
    };
    @Override
    public int joinRoom(String token) {
        AppLogger.error(LOG_TAG, "zego renewToken  setCustomToken");
        // Only replaces the custom token for later logins; it does not log in and always returns
        // 0.
        mLiveRoom.setCustomToken(token);
        return 0;
    }

    @Override
    public int publishStream(String token, String channel, String url, int uid, boolean record) {
        // The channel is stored for loginRoom and is also the stream ID that the sound-level
        // callback leaves out; the return value is loginRoom's 0 or -1.
        channelName = channel;
        mLiveRoom.setCustomToken(token);
       return loginRoom();
    }

    @Override
    public void release() {
        AppLogger.info(LOG_TAG, "destroy");
        // The callback is cleared before the monitor reference is dropped, so no more level
        // updates reach this object.
        if (mSoundLevelMonitor != null) {
            mSoundLevelMonitor.stop();
            mSoundLevelMonitor.setCallback(null);
            mSoundLevelMonitor = null;
        }
        if (null != mLiveRoom) {
            // Setting mDestroyed before stopping lets onAVEngineStop tell a final stop apart from
            // other engine stops.
            mDestroyed = true;
            // 退出直播间并移除所有的流
            mLiveRoom.stopPublishing();
            mLiveRoom.stopPreview();
            mLiveRoom.logoutRoom();
        }

    }

    @Override
    public int getState() {
        AppLogger.info(LOG_TAG, "leaveChannel");
        // Stops the monitor only when sound levels were enabled, then stops publishing and logs
        // out.
        if (mSoundLevelEnabled && mSoundLevelMonitor != null) {
            mSoundLevelMonitor.stop();
            mSoundLevelMonitor = null;
        }
        boolean isPublishing = mLiveRoom.stopPublishing();
        boolean isLogout = mLiveRoom.logoutRoom();
        if (mListener != null) {
            // The listener gets true if either the logout or the stop-publish call succeeded; the
            // method itself returns 0 only when the logout succeeded.
            mListener.onTorchChanged(isLogout || isPublishing);
        }
        return isLogout ? 0 : -1;
    }

    @Override
    public int setVideoProfile(int videoProfileIndex) {
        return 0;
    }

    @Override
    public int setAudioProfile(int value) {
        // Scales 0..100 to 0..1 and clamps: 50 gives 0.5 and a capture volume of 50, 150 clamps to
        // 100, and -5 clamps to 0.
        float temp = value / 100f;
        if (temp < 0)
            mCaptureVolume = 0;
        else if (temp > 1)
            mCaptureVolume = MAX_VOLUME;
        else
            mCaptureVolume = (int) (temp * 100);
        mLiveRoom.setCaptureVolume(mCaptureVolume);

        return 0;
    }
    @Override
    public float getVolume() {
        // Returns the stored capture volume as a fraction, so 50 becomes 0.5.
        return (float) mCaptureVolume / 100;
    }

    @Override
    public int setCropRegion(int x,int y,int width,int height) {
        return 0;
    }

    @Override
    public int setMicMuted(boolean muted) {
        // Inverted because the SDK call enables the mic while this method's argument means muted.
        mLiveRoom.enableMic(!muted);
        return 0;
    }

    @Override
    public int setSpeakerphone(boolean enable) {
        // Maps the SDK's loopback boolean to 0 on success and -1 on failure.
        return mLiveRoom.enableLoopback(enable) ? 0 : -1;
    }
    @Override
    public int joinRoomWithListener(String url, MixStreamCallback callback) {
        AppLogger.info(LOG_TAG, "url:" + url);
        // The callback and the output ID must both be set before startMixStream, which reads them;
        // for a non-owner the mix call does nothing.
        mCallback = callback;
        mMixStreamId = url;
        startMixStream();
        return 0;
    }

    @Override
    public int removePublishStreamUrl() {
        // Stops the mix before clearing the ID because stopMixStream sends mMixStreamId as the
        // output stream to stop.
        stopMixStream();
        mMixStreamId = null;
        return 0;
    }

    @Override
    public void reset() {
        if(mLiveRoom != null){
            // Pauses SDK module 12; pause() resumes the same module later.
            mLiveRoom.pauseModule(12);
        }
    }

    @Override
    public void pause() {
        // Resumes module 12 through ObserverManager with a 2000 delay, checking mLiveRoom again in
        // case teardown happened in the meantime.
        ObserverManager.postDelayed(2000,new ObserverManager.TaskCallback(){
            @Override
            public void call() {
                if(mLiveRoom != null){
                    AppLogger.error(LOG_TAG, "resumeModule");
                    mLiveRoom.resumeModule(12);
                }
            }
        });
    }

    @Override
    public RtcEngine getRtcEngine() {
        // Always returns null.
        return null;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public String getCurrentUrl() {
        // Returns a fixed string regardless of state.
        return "1";
    }

    @Override
    public int getMaxVolume() {
        // Matches MAX_VOLUME, the top of the range setAudioProfile accepts.
        return 100;
    }

    private int loginRoom(){
        // Without a current room or a room owner, login is not tried and -1 is returned.
        RoomInfo mRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (mRoomInfo == null) {
            return -1;
        }
        Singer mSinger = mRoomInfo.getOwnerInfo();
        if (mSinger == null)
            return -1;
        String currentUserId =  RoomManager.getUserInfoMgr().getCurrentUserId();
        String singerId = "" + mSinger.getId();
        // Owner status compares the current user ID with the owner's numeric ID converted to a
        // string, and it sets both the login role and the publish flag below.
        mIsSinger = currentUserId.equals(singerId);
        AppLogger.info(LOG_TAG, "zegoLoginRoom: channelName=" + channelName + " currentUserId=" + currentUserId + " singerId=" + singerId);
        // The 0 or -1 result reflects only the boolean from loginRoom; the actual login result
        // arrives later in onLoginCompletion.
        return mLiveRoom.loginRoom(channelName, mIsSinger ? 1 : 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {

                if (errorCode == 0) {
                    AppLogger.error(LOG_TAG, "login room zegoStreamInfos： " + (zegoStreamInfos == null ? "zegoStreamInfos 为空" : "拉流个数" + zegoStreamInfos.length));
                    // A host sets the AV config and starts the preview before handling existing
                    // streams; a non-host viewer plays them, and a non-host owner skips them here.
                    if (mIsHost) {
                        mLiveRoom.setAVConfig(new ZegoAvConfig(3));
                        mLiveRoom.startPreview();
                        onStreamsAdded(zegoStreamInfos);
                    } else if(!mIsSinger) {
                        onStreamsAdded(zegoStreamInfos);
                    }
                    // Audio setup and publishing run only once per session; after onDisconnect
                    // clears mPublishing, this block runs again on re-login.
                    if(!mPublishing) {
                        // Only the host enables the camera, so non-host instances publish audio
                        // only.
                        mLiveRoom.enableCamera(mIsHost);
                        mLiveRoom.enableAGC(true);
                        mLiveRoom.enableMic(true);
                        mLiveRoom.enableAEC(true);

                        mLiveRoom.setLatencyMode(2);
                        mLiveRoom.setAudioBitrate(128000);
                        mLiveRoom.setAudioChannelCount(2);

                        mLiveRoom.enableAECWhenHeadsetDetected(false);

                        mLiveRoom.setPlayVolume(100);
                        // The local user ID is both the stream ID and the stream title, so each
                        // user publishes one stream named after themselves.
                        mPublishStreamId = currentUserId;
                        AppLogger.error(LOG_TAG, "mPublishStreamID：  ： mPublishStreamID " + mPublishStreamId);
                        // The publish flag depends on owner status; success then comes back
                        // through onPublishStateUpdate, where the owner's own stream enters the
                        // mix.
                        mPublishing = mLiveRoom.startPublishing(mPublishStreamId, mPublishStreamId, mIsSinger ? 2 : 0);
                    }
                    if (null != mListener) {
                        mListener.onCaptureStart();
                    }
                } else if (errorCode == mNeedTokenCode) {
                    if (mListener != null) {
                        mListener.onPreviewToggled(true);
                    }
                    AppLogger.error(LOG_TAG, "登录房间之前需要先mZegoLiveRoom.setCustomToken(key);");
                }else{
                    AppLogger.debug(LOG_TAG, "onLoginCompletion:errorCode="+errorCode);
                }
            }
        }) ? 0 : -1;
    }

    private void startMixStream() {
        AppLogger.error(LOG_TAG, "startMixStream: isSinger=" + mIsSinger + " mixStreamId=" + mMixStreamId);
        // Mixing needs both owner status and an output ID, so stream changes before
        // joinRoomWithListener only update the list.
        if (!mIsSinger
                || TextUtils.isEmpty(mMixStreamId))
        {
            return;
        }
        //混流回调
        mStreamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx data) {
                AppLogger.error(LOG_TAG, "开始混流回调onMixStreamExConfigUpdate stateCode " + stateCode + " mixStreamID " + mixStreamID);
                if (null != mCallback){
                    if (stateCode != 0)
                        mCallback.onMixStreamStateChanged(1);
                    else
                        mCallback.onMixStreamStateChanged(0);
                }

            }
        });
        //CDN转推
        mStreamMixer.setRelayCDNStateCallback(new IZegoMixStreamRelayCDNCallback() {
            // Reports 5 to the mix callback whenever a relay entry has state 0 and a non-zero
            // detail; other relay states are only logged.
            @Override
            public void onMixStreamRelayCDNStateUpdate(ZegoStreamRelayCDNInfo[] infos, String mixStreamID) {
                if (null != infos){
                    for (ZegoStreamRelayCDNInfo info : infos) {
                        int state = info.state;
                        int detail = info.detail;
                        AppLogger.info(LOG_TAG, "转推cdn state " + state);
                        if (state == 0 && detail != 0 && null != mCallback){
                            mCallback.onMixStreamStateChanged(5);
                        }
                    }
                }
            }
        });
        //混流音量
        mStreamMixer.setSoundLevelInMixStreamCallback(new IZegoSoundLevelInMixStreamCallback() {
            @Override
            public void onSoundLevelInMixStream(ArrayList<ZegoSoundLevelInMixStreamInfo> arrayList) {
                AppLogger.error(LOG_TAG, "混流");
            }
        });

        // 混流
        int nSize = mMixStreamInfos.size();
        ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[nSize];

        for (int i=0; i<nSize; i++)
        {
            inputStreamList[i] = mMixStreamInfos.get(i);
        }

        ZegoCompleteMixStreamInfo configInfor = new ZegoCompleteMixStreamInfo();
        configInfor.inputStreamList = inputStreamList;
        configInfor.outputIsUrl = true;
        // Host output matches the side-by-side layout: 640x480 at 20 fps, 1<<20 = 1048576 video
        // bitrate and 1<<16 = 65536 audio bitrate.
        if (mIsHost) {
            configInfor.outputFps = 20;
            configInfor.outputWidth = 640;
            configInfor.outputHeight = 480;
            configInfor.outputBitrate = 1 <<20;
            configInfor.outputAudioBitrate = 1<<16;
            configInfor.channels = 2;
        }else {
            // Non-host output is 1x1 at 1 fps with bitrate 1, and only audio at 48000 and 2
            // channels carries real values.
            configInfor.outputFps = 1;
            configInfor.outputHeight = 1;
            configInfor.outputWidth = 1;
            configInfor.outputBitrate = 1;
            configInfor.outputAudioBitrate = 48000;
            configInfor.channels = 2;
        }
        configInfor.outputStreamId = mMixStreamId;
        // Each request uses the next sequence number, so results can be matched to the request
        // that caused them.
        mStreamMixer.mixStream(configInfor, mStreamSeq++);
    }

    private void stopMixStream()
    {
        // Only owners ever started a mix, so there is nothing to stop otherwise.
        if (!mIsSinger)
        {
            return;
        }

        // Replaces the start callback so results now report 2 on success and 3 on failure, unlike
        // 0 and 1 when starting.
        mStreamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx data) {
                AppLogger.error(LOG_TAG, "停止混流回调onMixStreamExConfigUpdate stateCode " + stateCode + " mixStreamID " + mixStreamID);
                if (null != mCallback){
                    if (stateCode != 0)
                        mCallback.onMixStreamStateChanged(3);
                    else
                        mCallback.onMixStreamStateChanged(2);
                }
            }
        });
        mStreamMixer.setSoundLevelInMixStreamCallback(new IZegoSoundLevelInMixStreamCallback() {
            @Override
            public void onSoundLevelInMixStream(ArrayList<ZegoSoundLevelInMixStreamInfo> arrayList) {
                AppLogger.error(LOG_TAG, "混流");
            }
        });

        // 混流
        ZegoCompleteMixStreamInfo configInfor = new ZegoCompleteMixStreamInfo();
        // A null input list with the same output ID is the request this class sends to end the
        // mix.
        configInfor.inputStreamList = null;
        configInfor.outputIsUrl = true;
        if (mIsHost) {
            configInfor.outputFps = 30;
            configInfor.outputWidth = 640;
            configInfor.outputHeight = 480;
            configInfor.outputBitrate = 1 <<20;
            configInfor.outputAudioBitrate = 1<<16;
            configInfor.channels = 2;
        }else {
            configInfor.outputFps = 1;
            configInfor.outputHeight = 1;
            configInfor.outputWidth = 1;
            configInfor.outputBitrate = 1;
            configInfor.outputAudioBitrate = 48000;
            configInfor.channels = 2;
        }
        configInfor.outputStreamId = mMixStreamId;
        // Uses the shared sequence counter, so a stop after two starts is sent with 3.
        mStreamMixer.mixStream(configInfor, mStreamSeq++);
    }

    private void initSdk() {

        initSdkContext();

        String currentUserId =  RoomManager.getUserInfoMgr().getCurrentUserId();

        // The current user ID is used as both user ID and user name, matching the publish stream
        // ID set at login.
        ZegoLiveRoom.setUser(currentUserId, currentUserId);
        AppLogger.error(LOG_TAG, "initSDK: userID " + currentUserId);

        ZegoLiveRoom.setBusinessType(0);
        ZegoLiveRoom.setAudioDeviceMode(2);

        ZegoLiveRoom.setConfig("enforce_audio_loopback_in_sync=true");

        // Only the host installs the external camera capture factory, and the null check keeps it
        // from being installed twice.
        if (mIsHost && mVideoCapture == null) {
            mVideoCapture = new ZegoExternalVideoCapture();
            mVideoCaptureFactory = new CameraCaptureFactory(4, mListener);
            ZegoExternalVideoCapture.setVideoCaptureFactory(mVideoCaptureFactory, 0);
        }

        // initSDK gets the 32 bytes from parseSignKey; a malformed list would throw
        // NumberFormatException out of the constructor.
        boolean ret = mLiveRoom.initSDK(0L, parseSignKey("0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00"));

        // A failed init only shows a toast; the rest of setup and the callback registration in the
        // constructor still run.
        if (!ret) {
            ToastUtils.show("Zego SDK初始化失败!");
        }

        ZegoLiveRoom.setTestEnv(false);

        // Verbose SDK logging follows the app's debuggable flag.
        ZegoLiveRoom.setVerbose(AppInfo.isDebuggable());

    }

    private void initSdkContext() {
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContextEx() {
            @Nullable
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Nullable
            @Override
            public String getLogPath() {
                // SDK logs go to the app directory that FileUtils returns for 34.
                return FileUtils.getDirPath(34);
            }

            @Nullable
            @Override
            public String getSubLogFolder() {
                return null;
            }

            @Override
            public long getLogFileSize() {
                // 10*1024*1024 = 10485760 bytes per log file.
                return 10*1024*1024;
            }

            @NonNull
            @Override
            public Application getAppContext() {
                // Casts the shared app context to Application, which the SDK context method
                // requires.
                return (Application) LiveSdk.getAppContext();
            }
        });
    }

    /**
     * Expects exactly 32 comma-separated hex values; any other count throws before any parsing.
     */
    private byte[] parseSignKey(String signkey) throws NumberFormatException {
        byte[] signkeyContent = null;
        String[] strArr = signkey.split(",");
        if (strArr.length != 32) {
            throw new NumberFormatException("App Sign Key Illegal");
        }
        signkeyContent = new byte[32];
        for (int i = 0; i < 32; i++) {
            // Each entry is trimmed, stripped of "0x" and parsed in base 16, then narrowed: "0x1f"
            // gives 31 and "0xff" gives 255, stored as byte -1.
            signkeyContent[i] = (byte) Integer.valueOf(strArr[i].trim().replace("0x", ""), 16).intValue();
        }
        return signkeyContent;
    }
    
    private boolean containsStream(String streamID){
        
        // Null or empty IDs count as present, so callers skip them instead of adding or playing
        // them.
        if(TextUtils.isEmpty(streamID)) {return true;}
        
        for (ZegoMixStreamInfo info : mMixStreamInfos) {
            if (streamID.equals(info.streamID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only owners fill the mix list, so for everyone else containsStream is false for every
     * non-empty ID and each listed stream is handled.
     */
    private void onStreamsAdded(ZegoStreamInfo[] listStream) {
        if ((listStream != null) && (listStream.length > 0)) {
            int streamsLength = listStream.length;
            for (int i = 0; i < streamsLength; i++) {
                AppLogger.error(LOG_TAG, "add streamsLength " + streamsLength + "  listStream[i].userName  " + listStream[i].userName + " : added stream(" + listStream[i].streamID + ")");
                String streamID = listStream[i].streamID;
                if(!containsStream(streamID)) {
                    // Non-host instances play every new stream with no view, so only the audio is
                    // used.
                    if (!mIsHost) {
                        mLiveRoom.startPlayingStream(streamID, null);
                    }

                    if (mIsSinger) {
                        ZegoMixStreamInfo info = new ZegoMixStreamInfo();
                        info.streamID = streamID;
                        if (mIsHost) {
                            info.top = 0;
                            info.left = 320;
                            info.right = 640;
                            info.bottom = 480;

                            // A host owner takes a remote stream only while the list holds fewer
                            // than two entries, and only those accepted streams are played into
                            // mPlayView; a host that is not the owner plays none.
                            if (mMixStreamInfos.size() < 2) {
                                mMixStreamInfos.add(info);

                                boolean isOk = mLiveRoom.startPlayingStream(streamID, mPlayView);
                                AppLogger.error(LOG_TAG, "handleStreamAdded: isOk=" + isOk);
                            }
                        }else {
                            info.top = 0;
                            info.left = 0;
                            info.right = 1;
                            info.bottom = 1;

                            // Non-host owners add every remote stream as a 1x1 input, so all
                            // voices reach the mix.
                            mMixStreamInfos.add(info);
                        }
                    }
                }
            }
            // One mix update per batch, after the whole list has been handled.
            startMixStream();
        }
    }
    private void onStreamsDeleted(ZegoStreamInfo[] listStream) {
        if ((listStream != null) && (listStream.length > 0)) {
            if(mLiveRoom != null) {
                int streamsLength = listStream.length;
                for (int i = 0; i < streamsLength; i++) {
                    AppLogger.error(LOG_TAG, "delete streamsLength " + streamsLength + "  listStream[i].userName  " + listStream[i].userName + " : added stream(" + listStream[i].streamID + ")");
                    String streamID = listStream[i].streamID;
                    // Every listed stream is stopped, whether or not it was in the mix list.
                    mLiveRoom.stopPlayingStream(streamID);
                    if (mIsSinger) {
                        for(ZegoMixStreamInfo info:mMixStreamInfos){
                            if(streamID.equals(info.streamID)){
                                // The loop breaks right after removing, so the list is never
                                // iterated again after a change, and only the first matching entry
                                // is removed.
                                mMixStreamInfos.remove(info);
                                break;
                            }
                        }
                    }
                }
                // Re-issues the mix without the removed inputs.
                startMixStream();
            }
        }
    }

    @Override
    public void setRemoteView(String streamID, SurfaceView playView) {
        // The view is stored for streams that onStreamsAdded plays later, and is also applied now
        // to a stream that is already playing.
        mPlayView = playView;
        if(mLiveRoom!=null)
            mLiveRoom.updatePlayView(streamID, mPlayView);
    }

    @Override
    public boolean muteRemoteStream(String streamID, boolean mute){
        // Returns false only for an empty ID; otherwise it returns true, even when mLiveRoom is
        // null and nothing changes.
        if(TextUtils.isEmpty(streamID)){
            return false;
        }
        AppLogger.info(LOG_TAG, "streamID:" + streamID + " muted" + mute);
        if (mute) {
            if (null != mLiveRoom) {
                // Muting sets the local play volume to 0 and marks the matching mix inputs with
                // contentControl 2; unmuting restores 100 and 0, and each path re-issues the mix.
                mLiveRoom.setPlayVolume(0, streamID);

                for (ZegoMixStreamInfo info : mMixStreamInfos) {
                    if(streamID.equals(info.streamID)){
                        info.contentControl = 2;
                    }
                }
                startMixStream();
            }
        }else{
            if(null != mLiveRoom){
                mLiveRoom.setPlayVolume(100, streamID);
                for (ZegoMixStreamInfo info : mMixStreamInfos) {
                    if(streamID.equals(info.streamID)){
                        info.contentControl = 0;
                    }
                }
                startMixStream();
            }
        }
        return true;
    }

    /**
     * Reused by the sound-level callback on every update, so it holds only the most recent cycle's
     * values.
     */
    HashMap<String, Boolean> mSoundLevelMap;
    int mSoundLevelCount;
    ZegoSoundLevelInfo mCurrentSoundLevel;
    private ZegoSoundLevelMonitor mSoundLevelMonitor;

    /**
     * Set only by enableLoopback; startSoundLevelMonitor does nothing while it is false.
     */
    private boolean mSoundLevelEnabled;

    @Override
    public void enableLoopback(boolean enable){
        mSoundLevelEnabled = enable;
        // Disabling stops the monitor but keeps it, so a later enable restarts the same instance;
        // enabling waits for mReady, and otherwise the next publish success starts it.
        if (!enable && mSoundLevelMonitor != null) {
            mSoundLevelMonitor.stop();
        } else if (mReady) {
            startSoundLevelMonitor();
        }
    }

    private void startSoundLevelMonitor(){

        if (!mSoundLevelEnabled) {
            return;
        }

        // The monitor is the SDK singleton and is set up once, with a cycle of 3000 and this
        // callback.
        if (mSoundLevelMonitor == null) {
            mSoundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
            mSoundLevelMonitor.setCycle(3000);
            mSoundLevelMonitor.setCallback(new IZegoSoundLevelCallback() {
                @Override
                public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                    if(mSoundLevelMap == null){
                        mSoundLevelMap = new HashMap<>();
                    }
                    // Clears and refills the map each cycle, so streams missing from the latest
                    // update disappear from it.
                    mSoundLevelCount = zegoSoundLevelInfos.length;
                    mSoundLevelMap.clear();
                    for (int i = 0; i < mSoundLevelCount; i++) {
                        mCurrentSoundLevel = zegoSoundLevelInfos[i];
                        // The stream whose ID equals the channel name is left out; each other
                        // stream maps to whether its level is at least 1.0, so 0.5 gives false and
                        // 3.2 gives true.
                        if (!mCurrentSoundLevel.streamID.equals(channelName)) {
                        mSoundLevelMap.put(mCurrentSoundLevel.streamID, mCurrentSoundLevel.soundLevel >= 1.0f);
                            AppLogger.info(LOG_TAG, "onSoundLevelUpdate： " + mCurrentSoundLevel.streamID + " soundLevel " + mCurrentSoundLevel.soundLevel);
                        }
                    }

                    if (mListener != null)
                        mListener.onFlagsUpdated(mSoundLevelMap);
                }

                @Override
                public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                    // Owners get no capture-level reports; other users report their own stream as
                    // active when its level is at least 1.0.
                    if (mIsSinger) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onStreamStateChanged(zegoSoundLevelInfo.streamID, zegoSoundLevelInfo.soundLevel >= 1.0f);
                    }
                        AppLogger.info(LOG_TAG, "onCaptureSoundLevelUpdate： " + zegoSoundLevelInfo + "开始动画 请求" + zegoSoundLevelInfo.soundLevel);
                }
            });
        }
        // Called on every start path, so a monitor stopped by enableLoopback(false) begins
        // reporting again.
        mSoundLevelMonitor.start();
    }

}
