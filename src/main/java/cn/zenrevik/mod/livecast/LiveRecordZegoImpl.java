package cn.zenrevik.mod.livecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.base.net.MultipartUploader;
import cn.zenrevik.base.video.bean.Music;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.mod.log.LogUploader;
import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.audiolive.ChannelKeyResult;
import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.MusicListener;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.callback2.LiveRecordAdapter;
import cn.zenrevik.show.mod.agora.AgoraEngine;
import cn.zenrevik.show.mod.camera.CameraCaptureFactory;
import cn.zenrevik.show.mod.capture.CaptureListener;
import cn.zenrevik.show.mod.capture.CaptureListenerAdapter;
import cn.zenrevik.show.mod.capture.FrameListener;
import cn.zenrevik.show.mod.capture.MixStreamCallback;
import cn.zenrevik.show.mod.capture.VideoEngine;
import cn.zenrevik.show.mod.keepalive.KeepAliveService;
import cn.zenrevik.show.mod.live.LiveStreamInfo;
import cn.zenrevik.ui.shortvideorecord.audio.AudioClipper;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raltelix.AudioMixerNative;
import org.raltelix.ILiveShowMediaRecorder;
import org.raltelix.LiveShowMuxerNative;
import org.raltelix.LiveShowRecoderFuLive;
import org.recorder.edit.LiveShowMediaRecorder;

public class LiveRecordZegoImpl extends LivePublishManager implements LiveRoomApi {
    private static final int RECORD_VOLUME_MAX = 150;
    private static final int PLAY_VOLUME_MAX = 150;
    private static final int VOLUME_MIN = 0;
    private static final int DEFAULT_FILTER_LEVEL = 50;

    private static final int DEFAULT_BEAUTY = 50;
    private static final int DEFAULT_SMOOTH = 100;
    private static final int DEFAULT_BRIGHTEN = 80;
    private static final int DEFAULT_TONING = 0;
    private static final int DEFAULT_EYE_ENLARGE = 50;
    private static final int DEFAULT_FACE_SLIM = 50;
    private static final int DEFAULT_NOSE = 0;
    private static final int DEFAULT_RED = 0;
    private static final int DEFAULT_TOOTH_WHITEN = 0;
    private static final int DEFAULT_CHIN = 50;
    private static final int DEFAULT_FOREHEAD = 50;
    private static final int DEFAULT_MOUTH = 50;
    private static final int DEFAULT_EYE_BRIGHT = 0;

    private static final String DEFAULT_FILTER_NAME = "origin";

    /**
     * Default output size and bitrates until setOutputInfo replaces them: 1024 * 1000 is 1,024,000
     * for video and 64 * 1000 is 64,000 for audio.
     */
    public static final int VIDEO_WIDTH = 368;
    public static final int VIDEO_HEIGHT = 640;
    public static final int VIDEO_BITRATE = 1024 * 1000;
    public static final int AUDIO_BITRATE = 64 * 1000;
    private static final String TAG = "LiveRecordZegoImpl";

    /**
     * Mode numbers for the remote view layout; showRemoteVideo passes the same values, 2 and 3, as
     * literals.
     */
    private interface StreamModes {
        int MODE_NORMAL = 1;
        int MODE_WIDE = 2;
        int MODE_TALL = 3;
    }

    /**
     * The preview surface given to attachSurface; setMode changes its visibility and
     * releaseRecorder drops it.
     */
    private SurfaceView surfaceView;
    /**
     * Push details read by uploadPushLog, which sends a log only when this and its pushInfo are
     * both set.
     */
    private LiveStreamInfo liveStreamInfo;
    /**
     * Receives the live, room-check, resolution and remote-view events this class raises.
     */
    private final LiveRecordNotifier notifier = new LiveRecordNotifier();

    /**
     * Push URL saved by startLiveRecord while preview is not running yet; liveRecordAdapter starts
     * it on onPreviewStarted and clears it. A second early call overwrites the first URL.
     */
    private String pendingUrl;

    //贴纸
    private List<StickerBean> stickers = new CopyOnWriteArrayList<>();
    /**
     * Last sticker applied through setSticker; getNextSinger applies it again after a new preview,
     * and stopSticker clears it.
     */
    private StickerBean currentSticker;
    //混音
    private boolean audioMixStarted;
    /**
     * Latest value from the recorder's FrameRateCallBack, returned by getFps; it stays 0 until
     * enableFrameRate is called and a callback arrives.
     */
    private float frameRate;

    //直播连麦模式

    private VideoEngine videoEngine;
    /**
     * Context from attachView, used to build the remote renderer view; releaseRecorder clears it.
     */
    private Context context;
    /**
     * Stream URL the RTC engine publishes to while joined; setReconnectUrl and resetLiveRecord
     * replace it and stopRtcEngine clears it.
     */
    private String rtcPushUrl;
    private ViewGroup remoteContainer;
    /**
     * Co-host id from attachView. onResolutionChanged compares stream ids with it and onError
     * parses it as an int; stopJoin clears it.
     */
    private String remoteUid;
    /**
     * Set only when muteRemoteStream reports success; stopJoin resets it to false.
     */
    private boolean remoteAudioMuted;

    /**
     * The user's mic choice. It is applied again after a push start and on RTC capture start,
     * pause and resume read it so a muted mic is not reopened, and stopLiveRecord resets it to
     * false.
     */
    private boolean micMuted;
    /**
     * RTC channel from attachView, reused by startJoinRtcEngine and onPreviewToggled when they
     * request a key.
     */
    private String channelName;

    private String pendingChannel;
    private ZegoExternalVideoCapture externalCapture;
    private CameraCaptureFactory cameraFactory;
    /**
     * Accompaniment position saved by stopJoin and used by the muxer code 0 handler, which resumes
     * there and then sets it back to 0.
     */
    private long pausedPosition;
    /**
     * Set from stopJoin's flag. onCaptureReset sends notifyJoinStopped once and clears it, and
     * stopLiveRecord clears it as well.
     */
    private boolean switchingPushStream;

    /**
     * Mirror choice, loaded from and saved to config under isMirror with true as the default.
     */
    private boolean mirror;

    /**
     * Guards only the lazy creation in getRecorder, getAudioMixer and getVideoEditor; the live
     * flags use the instance monitor instead.
     */
    private Object lock = new Object();


    private LiveRoomApi.LiveStateListener liveStateListener;

    private int beautyLevel = DEFAULT_BEAUTY;
    private int smoothLevel = DEFAULT_SMOOTH;
    private int brightenLevel = DEFAULT_BRIGHTEN;
    private int toningLevel = DEFAULT_TONING;
    private int eyeEnlargeLevel = DEFAULT_EYE_ENLARGE;
    private int faceSlimLevel = DEFAULT_FACE_SLIM;
    private int  noseLevel= DEFAULT_NOSE;

    private int redLevel=DEFAULT_RED;
    private int toothWhitenLevel=DEFAULT_TOOTH_WHITEN;
    private int chinLevel=DEFAULT_CHIN;
    private int foreheadLevel=DEFAULT_FOREHEAD;
    private int mouthLevel=DEFAULT_MOUTH;
    private int eyeBrightLevel=DEFAULT_EYE_BRIGHT;

    /**
     * Level chosen for each filter name. setFilterLevel and loadBeautyConfig fill it, and
     * saveBeautyConfig writes it out as a JSON array; getFilterLevel(String) reads a name missing
     * from it as 50.
     */
    private HashMap<String, Integer> filterLevels = new HashMap<>(16);

    private String filterName = DEFAULT_FILTER_NAME;
    private int filterLevel = DEFAULT_FILTER_LEVEL;

    /**
     * Mic level; it is divided by 25 before it reaches the recorder mixer, so 75 would become 3.0.
     */
    private int recordVolume = 100;
    /**
     * Accompaniment volume; it is passed to the accompaniment manager only while an audio mix is
     * running.
     */
    private int playVolume = 50;

    /**
     * Fixed at "3"; no method here changes it.
     */
    private String qualityLevel = "3";

    /**
     * Last echo state that took effect; it is applied again after a push start and one second
     * after joinChannel.
     */
    private boolean audioEchoEnabled = true;

    /**
     * True from attachView until stopJoin, or until startJoinRtcEngine refuses the device. While
     * it is set, audio mix calls skip the recorder, and the mic and volume calls go to the RTC
     * engine.
     */
    private boolean joined = false;
    /**
     * Size of the remote video last shown. It is -1 before the first one and again after stopJoin,
     * and showRemoteVideo compares aspect ratios against it.
     */
    private int videoWidthRemote = -1;
    private int videoHeightRemote = -1;
    /**
     * Result of setZoom mapping 0..1 onto 0..150.
     */
    private int zoomLevel = 100;
    /**
     * Value from the RTC engine's getCurrentUrl, placed in the channel key request URL; it stays
     * "2" until an engine is built.
     */
    private String currentUrl = "2";

    /**
     * Callbacks from the RTC engine. They connect the engine's capture device to the recorder so
     * the recorder's frames feed the RTC stream, and they follow remote video size and errors
     * while joined.
     */
    private CaptureListener captureListener = new CaptureListenerAdapter() {

        @Override
        public void onTorchChanged(boolean success) {
            AppLogger.info(TAG, "logoutRoom result:" + success);
        }

        // Fetches a fresh channel key off the calling thread with isCapture true, so on success
        // requestChannelKey renews the key through joinRoom instead of running a full joinChannel.
        @Override
        public void onPreviewToggled(boolean requestToken) {
            AppLogger.info(TAG, "onRequestToken");

            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    String token = RoomManager.getUserInfoMgr().getCurrentUserId();
                    requestChannelKey(channelName, token, true);
                }
            });
        }

        // Moves the accompaniment player into mode 2 bound to the engine, resumes it if it is
        // paused, then applies the stored mic mute to the engine.
        @Override
        public void onCaptureStart() {
            AppLogger.info(TAG, "onJoinChannelSuccess ");

            RoomManager.getAccompanyMgr().switchPlayer(2, 0L, (AgoraEngine) videoEngine);
            if (RoomManager.getAccompanyMgr().isPaused())
                RoomManager.getAccompanyMgr().resume();

            setMicMuted(micMuted);

        }

        // Hands the engine's capture client to the recorder so processed frames go into the RTC
        // session; onCaptureStop detaches it again.
        @Override
        public void onDeviceAllocated(ZegoVideoCaptureDevice.Client client) {

            getRecorder().startZegoCommunication(client);

        }

        // Same link to the recorder, for the frame-listener form of the capture client.
        @Override
        public void setFrameListener(FrameListener client) {

            AppLogger.debug(TAG, "allocateAndStart: client=" + client);

            getRecorder().startJoinSdkCommunication(client);
        }

        @Override
        public void onCaptureStop() {

            AppLogger.debug(TAG, "stopAndDeAllocate:");

            getRecorder().stopZegoCommunication();

        }

        // Acts only on the stream whose id equals remoteUid; other streams, or an empty remoteUid,
        // are ignored. showRemoteVideo then decides whether a new view is needed.
        @Override
        public void onResolutionChanged(String streamID, int w, int h) {

            if (TextUtils.isEmpty(remoteUid)) {
                return;
            }
            AppLogger.debug(TAG, "onRemoteVideoSizeChangedTo: remoteUid ="
                    + remoteUid + " steamID =" + streamID + " width =" + w + " height =" + h
                    + " mRemoteWidth =" + videoWidthRemote + " mRemoteHeight =" + videoHeightRemote);

            if (remoteUid.equals(String.valueOf(streamID))) {
                showRemoteVideo(context, streamID, remoteContainer, w, h);
            }

        }


        // Flags the remote view of the current co-host. remoteUid must parse as an int; a
        // non-numeric id is logged and the error is dropped.
        @Override
        public void onError(String errorCode) {

            if (TextUtils.isEmpty(remoteUid)) {
                AppLogger.info(TAG, "无效用户id,不可以静音或取消");
                return;
            }
            int mUid = 0;
            try {
                mUid = Integer.parseInt(remoteUid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                AppLogger.info(TAG, "无效用户id,不可以静音或取消");
                return;
            }

            updateRemoteFlag(mUid, remoteContainer);
        }


        // Sends notifyJoinStopped only when stopJoin asked for it, and clears the flag so a later
        // reset does not send it again.
        @Override
        public void onCaptureReset() {
            AppLogger.info(TAG, "onAVEngineStop:stopJoinIsSwitchPushStream = " + switchingPushStream);

            if (switchingPushStream) {
                notifier.notifyJoinStopped();
                switchingPushStream = false;
            }
        }
    };

    /**
     * Built by getRecorder and dropped by releaseRecorder; go through getRecorder so it is created
     * when needed.
     */
    private ILiveShowMediaRecorder recorder = null;
    private AudioMixerNative audioMixer = null;
    private LiveShowMediaRecorder videoEditor = null;
    /**
     * True only after StartLiveShow returns 5 or ResetLiveShow returns true; stopLiveRecord and
     * releaseRecorder clear it.
     */
    private boolean recording = false;
    /**
     * True once StartPreview succeeds inside getNextSinger's delayed task; release, stopLiveRecord
     * and releaseRecorder clear it.
     */
    private boolean previewing = false;
    private boolean initialized = false;
    private int videoWidth = VIDEO_WIDTH;
    private int videoHeight = VIDEO_HEIGHT;
    private int videoBitrate = VIDEO_BITRATE;
    private int audioBitrate = AUDIO_BITRATE;
    private int audioChannels = 2;
    /**
     * Wall-clock time of the last push start or reset. The muxer handler sets it to 0 on codes 0,
     * 1 and 4, and uploadPushLog sends a log only while it is above 0.
     */
    private long startTime = 0;
    private int previewState = 0; // 0: 未开始, 1: 开始中, 2: 结束

    /**
     * Created once under lock. It stays null on devices without beauty support, and every call
     * then shows the toast again. Only setRecordVolume checks for null; every other caller needs a
     * device with beauty support.
     */
    private ILiveShowMediaRecorder getRecorder() {
        synchronized (lock) {
            if (recorder == null) {
                if (AppInfo.isBeautySupported()) {
                    recorder = new LiveShowRecoderFuLive(this);
                    // The listener is attached when the recorder is built, so resolution changes
                    // reach the notifier for the whole life of that recorder.
                    recorder.setOnResolutionChangeListener(resolutionListener);
                    // liveStateListener exists only after the recorder is built. That is why
                    // startLiveRecord and stopLiveRecord null-check it.
                    liveStateListener = ((LiveShowRecoderFuLive) recorder).liveRecordListener;
                } else {
                    ToastUtils.show("设备不支持直播!");
                }

            }
        }
        return recorder;
    }

    private AudioMixerNative getAudioMixer() {
        synchronized (lock) {
            if (audioMixer == null) {
                audioMixer = new AudioMixerNative();
            }
        }
        return audioMixer;
    }

    /**
     * Editor used by setPlayParams for composing short videos; it is created once and kept.
     */
    private LiveShowMediaRecorder getVideoEditor() {
        synchronized (lock) {
            if (videoEditor == null) {
                videoEditor = new LiveShowMediaRecorder();
            }
        }
        return videoEditor;
    }

    /**
     * One-shot observer that startLiveRecord or attachView attach when preview is not running yet.
     * On the first onPreviewStarted it resumes the join if joined is set, otherwise it starts the
     * parked URL, and then it detaches itself.
     */
    LiveRecordAdapter liveRecordAdapter = new LiveRecordAdapter() {

        @Override
        public void onPreviewStarted() {
            AppLogger.info(TAG, "ILiveRecord_onPreviewSuccess");
            if (joined) {
                startJoinRtcEngine();
            } else if (pendingUrl != null) {
                startLiveRecord(pendingUrl);
                pendingUrl = null;
            }
            ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, liveRecordAdapter);
        }
    };

    /**
     * Lets the RTC engine report mix stream states through muxerCallback, so joined and solo
     * pushes raise the same notifier events.
     */
    MixStreamCallback mixStreamCallback = new MixStreamCallback() {
        @Override
        public void onMixStreamStateChanged(int resMsg) {
            if (muxerCallback != null) {
                muxerCallback.onMessageCallback(resMsg);
            }
        }
    };

    /**
     * Turns push state codes into notifier events: -1 start failed, 0 and 4 started, 1 connect
     * failed, 2 network busy, 3 network back, 5 stopped; any other code is only logged. Codes 0, 1
     * and 4 also set startTime to 0.
     */
    LiveShowMuxerNative.OnMessageCallback muxerCallback = new LiveShowMuxerNative.OnMessageCallback() {

        @Override
        public void onMessageCallback(int code) {
            switch (code) {
                case -1:
                    notifier.notifyLiveStartFailed();
                    break;
                case 0:
                    // The player and volume work is queued through asyncRun, while the notifier is
                    // called directly on this thread.
                    ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                        @Override
                        public void call() {

                            // The player resumes at the position saved by stopJoin, and the
                            // position is then cleared. This happens only outside a join.
                            if (!joined) {
                                RoomManager.getAccompanyMgr().switchPlayer(0, pausedPosition, null);

                                if (RoomManager.getAccompanyMgr().isPaused())
                                    RoomManager.getAccompanyMgr().resume();

                                pausedPosition = 0;
                            }

                            // Runs on every code 0, joined or not, to restore the mic level;
                            // setRecordVolume sends it to the engine when joined and to the
                            // recorder mixer otherwise.
                            setRecordVolume(recordVolume);
                        }
                    });
                    notifier.notifyLiveStarted();
                    startTime = 0;
                    break;
                case 1:
                    ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                        @Override
                        public void call() {
                        }
                    });
                    notifier.notifyConnectFailed();
                    startTime = 0;
                    break;
                case 2:
                    notifier.notifyNetworkBusy();
                    break;
                case 3:
                    notifier.notifyNetworkResumed();
                    break;
                case 4:
                    ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                        @Override
                        public void call() {
                        }
                    });
                    notifier.notifyLiveStarted();
                    startTime = 0;
                    break;
                case 5:
                    notifier.notifyLiveStopped();
                    break;
                default:
                    break;
            }
            AppLogger.info(TAG + "_MessageCallBack", "code: " + code);
        }
    };

    /**
     * Attached to each recorder when getRecorder builds it, and forwards the chosen resolution to
     * the notifier.
     */
    private ILiveShowMediaRecorder.OnResolutionChangeListener resolutionListener = new ILiveShowMediaRecorder.OnResolutionChangeListener() {

        @Override
        public void onResolutionChange(int selectResolution) {
            AppLogger.debug(TAG, "onResolutionChange: selectResolution = " + selectResolution);
            notifier.notifyResolutionChanged(selectResolution);
        }

    };

    /**
     * Asks the server whether this anchor may go live, and every outcome is reported through
     * notifyRoomCheckResult: code 1 when allowed, the server status with a message when refused,
     * and -1102 with the error text when the request fails. Statuses 38 and 45 get fixed messages
     * in place of the server's text.
     */
    @Override
    public void setRoomId(String anchorId) {

        String lpUrl = LiveUrls.buildLivePushUrl(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), anchorId);
        final HttpResultData result = new HttpResultData<>();
        NetRequestTask<SimpleNetResult> liveRequest = new NetRequestTask<SimpleNetResult>(
                lpUrl, HttpMethod.GET, SimpleNetResult.class) {
            @Override
            public void onFailure(String errorDesrpt, Throwable error) {
                result.code = -1102;
                result.msg = errorDesrpt;
                notifier.notifyRoomCheckResult(result);
            }

            @Override
            public void onSuccess(SimpleNetResult netResult) {
                if (netResult.isSuccess()) {
                    result.code = 1;
                    notifier.notifyRoomCheckResult(result);
                } else {
                    result.code = netResult.getStatus();
                    if (38 == result.code) {
                        result.msg = "今日已使用过2次";
                    } else if (45 == result.code) {
                        result.msg = "间隔时间不能小于1小时";
                    } else {
                        result.msg = netResult.getStrMsg();
                    }
                    notifier.notifyRoomCheckResult(result);
                }
            }
        };
        HttpClient.execute(liveRequest);
    }

    /**
     * Ignored while a push is running, so the surface in use is never replaced mid-stream.
     */
    @Override
    public synchronized void attachSurface(Context context, SurfaceView surface) {
        AppLogger.debug(TAG, "setView:");
        if (recording) { // 直播中不允许设置预览页面，已经设置的也不要销毁
            return;
        }
        // Setview comes before initialized is set. getNextSinger, startLiveRecord, resetLiveRecord and
        // setLiveInfo all require initialized.
        getRecorder().Setview(context, surface, AppInfo.isBeautySupported());
        surfaceView = surface;
        initialized = true;
    }

    /**
     * Stores the output parameters and applies them at once. getNextSinger and startLiveRecord
     * apply the stored values again, so a recorder built later still receives them.
     */
    @Override
    public synchronized void setOutputInfo(int videoWidth, int videoHeight, int videoBitrate, int audioBitrate, int audioChannels) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioChannels = audioChannels;
        getRecorder().SetOutPutInfo(this.videoWidth, this.videoHeight, this.videoBitrate, this.audioBitrate);
    }

    /**
     * Starts camera preview after an 800 ms delay. previewState is set to 1 now and checked again
     * inside the delayed task, so a release() within that window, which sets it to 2, cancels the
     * start. Before attachSurface it does nothing.
     */
    @Override
    public synchronized void getNextSinger() {
        AppLogger.info(TAG, "startPreview");
        if (!initialized) {
            return;
        }

        previewState = 1;

        ObserverManager.postDelayed(800, new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                // The delayed task takes the instance monitor, so it cannot overlap the worker
                // tasks of startLiveRecord or stopLiveRecord.
                synchronized (LiveRecordZegoImpl.this) {
                    if (previewState != 1) {
                        return;
                    }

                    // If preview already runs, the task does nothing and onPreviewStarted is not
                    // sent again.
                    if (!previewing) {
                        // The keep-alive locks are held from here until releaseRecorder releases
                        // them.
                        KeepAliveService.acquireLocks();
                        getRecorder().SetOutPutInfo(videoWidth, videoHeight, videoBitrate, audioBitrate);
                        boolean ret = false;
                        // A RuntimeException from StartPreview counts as a failed start, the same
                        // as a false return.
                        try {
                            ret = getRecorder().StartPreview();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }

                        if (!ret) {
                            ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
                                @Override
                                public void call() {
                                    ob.onPreviewFailed();
                                }
                            });
                            return;
                        } else {


                            // Every stored level is pushed again because the recorder may be new
                            // since the last preview. setFilterName must come before setFilterLevel so
                            // the level is filed under the restored filter name.
                            setSmoothLevel(smoothLevel);
                            setBrightenLevel(brightenLevel);
                            setToningLevel(toningLevel);
                            setEyeEnlargeLevel(eyeEnlargeLevel);
                            setFaceSlimLevel(faceSlimLevel);
                            setFilterName(filterName);
                            setFilterLevel(filterLevel);
                            setNoseLevel(noseLevel);
                            setChinLevel(chinLevel);
                            setForeheadLevel(foreheadLevel);
                            setMouthLevel(mouthLevel);
                            setRedLevel(redLevel);
                            setToothWhitenLevel(toothWhitenLevel);
                            setEyeBrightLevel(eyeBrightLevel);

                            if (currentSticker != null) {
                                setSticker(currentSticker);
                            }
                        }

                        // This is reached only after a successful StartPreview. A failed start
                        // returns after onPreviewFailed, and previewing stays false.
                        previewing = true;
                        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
                            @Override
                            public void call() {
                                ob.onPreviewStarted();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * On devices with beauty support it clears previewing, and previewState 2 also cancels a
     * getNextSinger start still waiting out its delay. RecoverView is then called on the recorder.
     */
    @Override
    public void release() {
        AppLogger.info(TAG, "stopPreview");
        if (AppInfo.isBeautySupported()) {
            if (previewing) {
                previewing = false;
            }
            previewState = 2;
        }
        getRecorder().RecoverView();
    }

    @Override
    public boolean isCapturing() {
        return previewing;
    }


    /**
     * Starts pushing to url. Before attachSurface it fails a precondition and returns. Without a
     * running preview the url is parked in pendingUrl for liveRecordAdapter. Otherwise
     * onBeforeStart runs on the calling thread and the push runs on a worker.
     */
    @Override
    public synchronized void startLiveRecord(final String url) {
        AppLogger.info(TAG, "startLiveRecord");

        if (!initialized) {
            Preconditions.check(false);
            AppLogger.info(TAG, "isInited is false");
            return;
        }

        if (!previewing) {
            pendingUrl = url;

            AppLogger.info(TAG, "isPreviewing is false");
            ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, liveRecordAdapter);
            return;
        }

        if (liveStateListener != null) {
            // onBeforeStart runs before the worker is queued, and onAfterStart only after a
            // successful start, so a failed start gets no matching after call.
            liveStateListener.onBeforeStart();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (LiveRecordZegoImpl.this) {
                    AppLogger.info(TAG, "startLiveRecord runThread begin");

                    // Preview normally took the locks already; they are taken here only when
                    // preview stopped before the worker ran.
                    if (!previewing) {
                        KeepAliveService.acquireLocks();
                    }
                    getRecorder().SetOutPutInfo(videoWidth, videoHeight, videoBitrate, audioBitrate);

                    // Set before StartLiveShow so the muxer callback can set it back to 0 once the
                    // push reports its state.
                    startTime = System.currentTimeMillis();
                    int ret = getRecorder().StartLiveShow(url, muxerCallback);
                    // Any return other than 5 is turned into code -1 through muxerCallback, which
                    // sends notifyLiveStartFailed, and recording stays false.
                    if (ret != 5) {
                        AppLogger.info(TAG, "startLiveRecord runThread end.StartLiveShow is failed!!!");
                        muxerCallback.onMessageCallback(-1);
                        return;
                    }
                    recording = true;
                    if (liveStateListener != null) {
                        liveStateListener.onAfterStart();
                    }

                    // Echo and mic state are applied again to the new push session.
                    setAudioEcho(audioEchoEnabled);

                    setMicMuted(micMuted);

                    AppLogger.info(TAG, "startLiveRecord runThread end");
                }
            }
        };
        // The push runs on an HttpClient worker, so this method returns before the outcome, which
        // arrives through muxerCallback.
        HttpClient.execute(runnable);
    }

    /**
     * Turns off the RTC speakerphone and resets the mic choice at once, then stops the recorder on
     * a worker. Because micMuted becomes false, the next push starts with the mic open.
     */
    @Override
    public synchronized void stopLiveRecord() {
        AppLogger.info(TAG, "stopLiveRecord");
        if (videoEngine != null) {

            videoEngine.setSpeakerphone(false);
        }
        if (switchingPushStream)
            switchingPushStream = false;
        micMuted = false;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (LiveRecordZegoImpl.this) {
                    // When neither a push nor a preview is active nothing is stopped, and onStop
                    // is skipped as well.
                    if (recording || previewing) {
                        getRecorder().StopRalteLix(true);
                        recording = false;
                        previewing = false;
                        if (liveStateListener != null) {
                            liveStateListener.onStop();
                        }
                    }
                }
            }
        };
        HttpClient.execute(runnable);

    }


    /**
     * When joined, the engine's publish URL is swapped: the old one is removed before
     * joinRoomWithListener registers the new one together with mixStreamCallback.
     */
    @Override
    public void setReconnectUrl(final String strPushUrl, String mode) {
        AppLogger.info(TAG, "setReconnectUrl:isJoin=" + joined
                + " strPushUrl=" + strPushUrl);
        if (joined) {

            if (videoEngine != null) {
                AppLogger.info(TAG, "remove rtcPushUrl:" + rtcPushUrl);
                videoEngine.removePublishStreamUrl();
                rtcPushUrl = strPushUrl;

                AppLogger.info(TAG, "add rtcPushUrl:" + rtcPushUrl);
                videoEngine.joinRoomWithListener(rtcPushUrl, mixStreamCallback);
            }
        } else {
            synchronized (this) {
                // The cast holds because LiveShowRecoderFuLive is the only type getRecorder
                // builds.
                LiveShowRecoderFuLive recorder = (LiveShowRecoderFuLive) getRecorder();
                // While live, only the push URL is swapped, on a worker thread. During preview
                // only, a full start runs through startLiveRecord. Otherwise the call does nothing.
                if (recorder.isRalteLixLiving()) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            synchronized (LiveRecordZegoImpl.this) {
                                getRecorder().SetReconnectUrl(strPushUrl);
                            }
                        }
                    };
                    HttpClient.execute(runnable);
                } else if (recorder.isPreviewLiving()) {
                    startLiveRecord( strPushUrl);
                }
            }
        }
    }


    /**
     * Same branching as setReconnectUrl, but a running push is restarted through ResetLiveShow
     * instead of only changing its URL. attachSurface must have run first.
     */
    @Override
    public void resetLiveRecord(final String imagePath, String streamKey) {
        AppLogger.info(TAG, "resetLiveRecord:isJoin=" + joined
                + " strPushUrl=" + imagePath);
        if (!initialized) {
            Preconditions.check(false);
            return;
        }

        // imagePath is treated as a push URL here. When joined it replaces rtcPushUrl; otherwise
        // it goes to ResetLiveShow or startLiveRecord.
        if (joined) {
            if (videoEngine != null) {
                AppLogger.info(TAG, "remove rtcPushUrl:" + rtcPushUrl);
                videoEngine.removePublishStreamUrl();
                rtcPushUrl = imagePath;

                AppLogger.info(TAG, "add rtcPushUrl:" + rtcPushUrl);
                videoEngine.joinRoomWithListener(rtcPushUrl, mixStreamCallback);
            }
        } else {
            synchronized (this) {
                LiveShowRecoderFuLive recorder = (LiveShowRecoderFuLive) getRecorder();
                if (recorder.isRalteLixLiving()) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            synchronized (LiveRecordZegoImpl.this) {
                                // recording is false during the reset and becomes true again only
                                // if ResetLiveShow returns true; startTime restarts so the muxer
                                // callback treats this like a new start.
                                recording = false;
                                startTime = System.currentTimeMillis();
                                boolean ret = getRecorder().ResetLiveShow(imagePath, muxerCallback);
                                if (ret) {
                                    recording = true;
                                }
                            }
                        }
                    };
                    HttpClient.execute(runnable);
                } else if (recorder.isPreviewLiving()) {
                    startLiveRecord( imagePath);
                }
            }
        }


    }

    /**
     * Works only while pushing or previewing. On a RuntimeException it shows a toast and calls
     * SwitchCamera once more, and debuggable builds then rethrow the first exception.
     */
    @Override
    public synchronized void switchCamera() {
        if (!recording && !previewing) {
            return;
        }
        try {
            getRecorder().SwitchCamera();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ToastUtils.show("摄像头切换失败");
            getRecorder().SwitchCamera();
            if (AppInfo.isDebuggable()) {
                throw e;
            }
        }

    }

    @Override
    public synchronized void pauseLiveRecord() {
        AppLogger.info(TAG, "pauseLiveRecord");
        // Outside a join only the recorder pauses. When joined, the engine mic is muted unless the
        // user already muted it. micMuted is left unchanged so resumeLiveRecord() can restore the mic.
        if (recording || previewing) {
            // The recorder is paused only while a push or preview is active.
            getRecorder().PauseLiveShow();
        }

        if (!joined) {
            return;
        }
        if (!micMuted && videoEngine != null) {
            videoEngine.setMicMuted(true);
        }
    }

    /**
     * ResumeLiveShow is called in every state, with recording telling the recorder whether a push
     * was running. When joined, the engine mic is reopened only if the user had not muted it.
     */
    @Override
    public synchronized void resumeLiveRecord() {
        AppLogger.info(TAG, "resumeLiveRecord: isRecording = " + recording);
        getRecorder().ResumeLiveShow(recording);
        if (!joined) {
            return;
        }
        if (!micMuted && videoEngine != null) {
            videoEngine.setMicMuted(false);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return recording || previewing;
    }

    /**
     * Only the preview surface's visibility changes; with no surface attached the call is ignored.
     */
    @Override
    public synchronized void setMode(int visibility) {
        AppLogger.info(TAG, "setVisibility begin");
        if (surfaceView != null) {
            AppLogger.info(TAG, "surfaceView != null");
            surfaceView.setVisibility(visibility);
        }
        AppLogger.info(TAG, "setVisibility end");
    }

    @Override
    public synchronized int[] getResolution() {
        return getRecorder().TakePicture();
    }

    @Override
    public synchronized int getCameraCount() {
        return getRecorder().GetCameraCount();
    }

    @Override
    public synchronized boolean isUsingFrontCamera() {
        return getRecorder().IsUsingFrontCamera();
    }

    @Override
    public synchronized void setSpeakerOn(boolean on) {
        getRecorder().setFlashMode(on);
    }

    /**
     * Drops the recorder reference so the next getRecorder builds a new one, and resets the
     * initialized, recording, previewing and joined flags. It also releases the keep-alive locks
     * taken by getNextSinger or startLiveRecord; previewState is left unchanged.
     */
    @Override
    public synchronized void releaseRecorder() {
        if (recorder != null) {
            recorder = null;
        }
        context = null;
        surfaceView = null;
        initialized = false;
        recording = false;
        previewing = false;
        joined = false;
        KeepAliveService.releaseLocks();
    }

    /**
     * Composes a short video. The video, audio and output paths are set on the calling thread,
     * then the thumbnail and the composing run on a worker, after which OBSERVER_SHORTVIDEO
     * observers get onVideoComposed with destFile.
     */
    @Override
    public void setPlayParams( final String complexUrl, final String srcFile, final String destFile, final String thumbFile) {

        getVideoEditor().VideoEditSetVideoSource(complexUrl, true);
        getVideoEditor().VideoEditSetAudioSource(srcFile);
        getVideoEditor().VideoEditSetOutputPath(destFile); // Set output file
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getVideoEditor().VideoEditGenrateThumnail(thumbFile, "thum_",
                        1, 1, 10, VIDEO_WIDTH, VIDEO_HEIGHT); // Generate a thumbnail
                getVideoEditor().VideoEditStart();
                ToastUtils.show("合成完成");
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onVideoComposed(destFile);
                    }
                });
            }
        };
        HttpClient.execute(runnable);
    }

    /**
     * Cuts the audio file down to a clip on a worker and reports to OBSERVER_SHORTVIDEO observers.
     * An existing output file is deleted first. An IOException or an
     * ArrayIndexOutOfBoundsException each lead to onAudioClipFailed, with different toasts.
     */
    @Override
    public void setSize(final String file, final String bgFile, final int progress, final int duration) {
        File f = new File(bgFile);
        if (f.exists()) {
            f.delete();
        }

        final File file2 = f;
        HttpClient.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AudioClipper.create(file, null, 0).clipTo(file2, progress, duration);
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                        @Override
                        public void call() {
                            ob.onAudioClipped(bgFile);
                        }
                    });
                } catch (IOException e1) {
                    e1.printStackTrace();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                        @Override
                        public void call() {
                            ob.onAudioClipFailed();
                            ToastUtils.show("歌曲数据处理失败");
                        }
                    });
                } catch (ArrayIndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                    ToastUtils.show("词曲数据不一致，请选择其他歌曲");
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                        @Override
                        public void call() {
                            ob.onAudioClipFailed();
                        }
                    });
                }
            }
        });


    }

    /**
     * Uploads the cover image on a worker and passes the result, code 1 with the picture URL or an
     * error code with a message, to onMusicUrlLoaded.
     */
    @Override
    public void setBackground(final String imagePath) {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        HttpClient.execute(new Runnable() {

            @Override
            public void run() {
                final HttpResultData<String> result = uploadCoverPicture(uid, imagePath);
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {

                    @Override
                    public void call() {
                        ((MusicListener) ob).onMusicUrlLoaded(result);
                    }
                });
            }
        });

    }

    /**
     * Blocking upload of a cover image, so callers run it on a worker. The file is decoded,
     * re-encoded as JPEG at quality 100 and posted as raw bytes. The result has code 1 and the pic
     * value on stat 200, the stat and inf on any other stat, and -1102 when the file cannot be
     * decoded, the request fails or the JSON cannot be parsed.
     */
    private HttpResultData<String> uploadCoverPicture(final String uid, final String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        HttpResultData<String> result = new HttpResultData<String>();
        if (null == bitmap) {
            result.code = -1102;
            result.msg = "封面图片读取失败";
            return result;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] isbytes = bos.toByteArray();

        HttpSession httpSession = new HttpSession();

        httpSession.setHeader("id ", uid);
        httpSession.setHeader("cat ", "koowoLive");
        httpSession.setHeader("comp", "39");
        httpSession.setHeader("src", "Android");
        httpSession.setHeader("Content-Type", "application/octet-stream");

        HttpResponse response = httpSession.executePost(LiveUrls.buildUploadStreamCatUrl(uid), isbytes);

        if (response != null && response.isSuccess() && response.getContent() != null) {
            String dataResult = response.getContent();
            AppLogger.info(TAG, "uploadShortVideoPic result:" + dataResult);
            try {
                JSONObject jsonObject = new JSONObject(dataResult);
                int stat = jsonObject.optInt("stat");
                if (200 == stat) { // Success
                    result.code = 1;
                    result.data = jsonObject.optString("pic");
                } else {
                    result.code = stat;
                    result.msg = jsonObject.optString("inf");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.code = -1102;
                result.msg = "数据解析异常";
            }
        } else {
            result.code = -1102;
            result.msg = "数据请求异常";
        }
        return result;
    }

    /**
     * Uploads the video as the multipart field file1 on a worker and forwards progress, success
     * and failure to OBSERVER_SHORTVIDEO observers.
     */
    @Override
    public void setTitle(final String filePath) {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        HttpClient.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> fileMap = new HashMap<String, String>();
                fileMap.put("file1", filePath);
                MultipartUploader.getInstance().uploadFiles(null, fileMap,
                        LiveUrls.buildUploadStreamUrl(uid), new MultipartUploader.UploadListener() {
                            @Override
                            public void onSuccess(String response) {
                                AppLogger.info(TAG, "uploadShortVideo onSuccess:" + response);
                                final HttpResultData<String> result = new HttpResultData<String>();
                                // The reply is split on '|' and needs more than two parts: for
                                // a|b|c the data is b, while a|b counts as a failure.
                                String[] arys = response.split("\\|");
                                if (arys.length > 2) {
                                    result.code = 1;
                                    result.data = arys[1];
                                } else {
                                    result.code = -1102;
                                    result.msg = "上传视频失败";
                                }

                                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                                    @Override
                                    public void call() {
                                        ((MusicListener) ob).onVideoUploaded(result);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int progress) {
                                AppLogger.info(TAG, "uploadShortVideo onProgress:" + progress);
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                                    @Override
                                    public void call() {
                                        ob.onVideoUploadProgress(progress);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String msg) {
                                AppLogger.info(TAG, "uploadShortVideo onFail:" + msg);
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                                    @Override
                                    public void call() {
                                        HttpResultData<String> result = new HttpResultData<String>();
                                        result.code = -1102;
                                        result.msg = "数据请求异常";
                                        ((MusicListener) ob).onVideoUploaded(result);
                                    }
                                });
                            }
                        });
            }

        });
    }

    /**
     * Publishes a composed short video on a worker. onShortVideoPublished gets code 1 with the
     * showId on success and -1102 otherwise, and a success also logs a page view.
     */
    @Override
    public void publishShortVideo( final Music music) {
        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String token = RoomManager.getUserInfoMgr().getSessionId();


        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                // Times are sent in seconds: a clip with startMs 15000 and endMs 45000 sends a
                // length of 30.0, a start of 15.0 and an end of 45.0.
                String url = LiveUrls.buildPersonShowPublishUrl(music.clip.music.getName(), music.clip.music.getId(), music.clip.music.getArtist(),
                        music.videoUrl, music.coverUrl, (music.clip.endMs - music.clip.startMs) / 1000.0f, uid, token,
                        music.clip.startMs / 1000.0f, music.clip.endMs / 1000.0f);
                AppLogger.info(TAG, "publishShortVideo url:" + url);
                HttpSession httpSession = new HttpSession();
                HttpResponse response = httpSession.execute(url);
                final HttpResultData<String> result = new HttpResultData<String>();
                if (response != null && response.isSuccess() && response.getContent() != null) {
                    String dataResult = response.getContent();
                    AppLogger.info(TAG, "publishShortVideo dataResult:" + dataResult);
                    try {
                        JSONObject jsonObject = new JSONObject(dataResult);
                        String success = jsonObject.optString("success");
                        if ("true".equals(success)) { // 成功
                            result.code = 1;
                            result.data = jsonObject.optString("showId");
                            StatReporter.logPageView("bk_upload_success");
                        } else {
                            result.code = -1102;
                            result.msg = jsonObject.optString("msg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.code = -1102;
                        result.msg = "数据解析异常";
                    }
                } else {
                    result.code = -1102;
                    result.msg = "数据请求异常";
                }
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                    @Override
                    public void call() {
                        ((MusicListener) ob).onShortVideoPublished(result);
                    }
                });
            }
        });
    }

    /**
     * Replaces a short video's cover in two blocking steps on a worker: upload the picture, then
     * send its URL with the stream id. A failed upload skips the second step, and its result goes
     * straight to onCoverUploaded.
     */
    @Override
    public void setStreamPair(final String streamPair, final String cover) {

        final String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        final String token = RoomManager.getUserInfoMgr().getSessionId();
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                // 上传封面
                final HttpResultData<String> coverResult = uploadCoverPicture(uid, cover);
                if (1 == coverResult.code) {
                    String url = LiveUrls.buildPersonShowPicUrl(streamPair, coverResult.data, uid, token);
                    HttpSession httpSession = new HttpSession();
                    HttpResponse response = httpSession.execute(url);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String dataResult = response.getContent();
                        AppLogger.info(TAG, "modifyShortVideoCover dataResult:" + dataResult);
                        try {
                            JSONObject jsonObject = new JSONObject(dataResult);
                            String success = jsonObject.optString("success");
                            if ("true".equals(success)) { // 成功
                                // On success, data still holds the picture URL from the upload
                                // step.
                                coverResult.code = 1;
                            } else {
                                coverResult.code = -1102;
                                coverResult.msg = jsonObject.optString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            coverResult.code = -1102;
                            coverResult.msg = "数据解析异常";
                        }
                    } else {
                        coverResult.code = -1102;
                        coverResult.msg = "数据请求异常";
                    }
                }
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onCoverUploaded(coverResult);
                    }
                });
            }
        });
    }

    @Override
    public int getBeautyLevel() {
        return beautyLevel;
    }

    /**
     * Drives both smoothing and brightening from one value, so 60 sends 0.6 to each. smoothLevel
     * and brightenLevel stay unchanged, so their getters and getNextSinger's replay keep the old
     * values.
     */
    @Override
    public void setBeautyLevel(int level) {
        beautyLevel = level;
        getRecorder().setSmoothLevel((float) beautyLevel / 100);
        getRecorder().setBrightenLevel((float) beautyLevel / 100);
    }

    @Override
    public int getSmoothLevel() {
        return smoothLevel;
    }

    @Override
    public int getBrightenLevel() {
        return brightenLevel;
    }

    @Override
    public int getToningLevel() {
        return toningLevel;
    }

    /**
     * Each setter stores the percentage and passes value / 100 to the recorder, so 80 becomes 0.8;
     * getNextSinger replays the stored value.
     */
    @Override
    public void setSmoothLevel(int value) {
        smoothLevel = value;
        getRecorder().setSmoothLevel((float) smoothLevel / 100);
    }

    @Override
    public void setBrightenLevel(int value) {
        brightenLevel = value;
        getRecorder().setBrightenLevel((float) brightenLevel / 100);
    }

    @Override
    public void setToningLevel(int value) {
        toningLevel = value;
        getRecorder().setToningLevel((float) toningLevel / 100);
    }

    @Override
    public int getEyeEnlargeLevel() {
        return eyeEnlargeLevel;
    }

    @Override
    public void setEyeEnlargeLevel(int value) {
        eyeEnlargeLevel = value;
        getRecorder().setEyeRatioLevel((float) value / 100);
    }

    @Override
    public int getFaceSlimLevel() {
        return faceSlimLevel;
    }

    @Override
    public void setFaceSlimLevel(int value) {
        faceSlimLevel = value;
        getRecorder().setFaceRatioLevel((float) value / 100);
    }

    @Override
    public void setNoseLevel(int value) {
        noseLevel= value;
        getRecorder().setIntensityNoseLevel ((float)  value/ 100);
    }

    @Override
    public int getNoseLevel() {
        return noseLevel;
    }

    @Override
    public void setRedLevel(int value) {
        redLevel=value;
        getRecorder().setRedLevel ((float)  value/ 100);
    }

    @Override
    public int getRedLevel() {
        return redLevel;
    }

    @Override
    public void setToothWhitenLevel(int value) {
        toothWhitenLevel=value;
        getRecorder().setToothWhitenLevel ((float)  value/ 100);
    }

    @Override
    public int getToothWhitenLevel() {
        return toothWhitenLevel;
    }

    @Override
    public void setChinLevel(int value) {
        chinLevel=value;
        getRecorder().setIntensityChinLevel ((float)  value/ 100);
    }

    @Override
    public int getChinLevel() {
        return chinLevel;
    }

    @Override
    public void setForeheadLevel(int value) {
        foreheadLevel=value;
        getRecorder().setIntensityForeheadlevel ((float)  value/ 100);


    }

    @Override
    public int getForeheadLevel() {
        return foreheadLevel;
    }

    @Override
    public void setMouthLevel(int value) {
        mouthLevel=value;
        getRecorder().setIntensityMouthLevel ((float)  value/ 100);
    }

    @Override
    public int getMouthLevel() {
        return mouthLevel;
    }

    @Override
    public void setEyeBrightLevel(int value) {
        eyeBrightLevel=value;
        getRecorder().setEyeBrightLevel ((float)  value/ 100);
    }

    @Override
    public int getEyeBrightLevel() {
        return eyeBrightLevel;
    }

    /**
     * Every setting goes back to its default through the setters, so the recorder and the stored
     * fields both change.
     */
    @Override
    public void resetBeauty() {
        // setBeautyLevel runs first and sends 0.5 for smoothing and brightening; the later
        // setBrightenLevel and setSmoothLevel calls then send 0.8 and 1.0, so this order decides
        // what the recorder ends with.
        setBeautyLevel(DEFAULT_BEAUTY);
        setBrightenLevel(DEFAULT_BRIGHTEN);
        setEyeEnlargeLevel(DEFAULT_EYE_ENLARGE);
        setSmoothLevel(DEFAULT_SMOOTH);
        setToningLevel(DEFAULT_TONING);
        setFaceSlimLevel(DEFAULT_FACE_SLIM);
        setChinLevel(DEFAULT_CHIN);
        setForeheadLevel(DEFAULT_FOREHEAD);
        setMouthLevel(DEFAULT_MOUTH);
        setNoseLevel(DEFAULT_NOSE);
        setRedLevel(DEFAULT_RED);//红脸
        setToothWhitenLevel(DEFAULT_TOOTH_WHITEN);//白牙
        setEyeBrightLevel(DEFAULT_EYE_BRIGHT);//亮眼
        // The name is set before the level, so the default 50 is filed under origin in
        // filterLevels.
        setFilterName(DEFAULT_FILTER_NAME);
        setFilterLevel(DEFAULT_FILTER_LEVEL);
    }

    @Override
    public String getFilterName() {
        return filterName;
    }

    @Override
    public int getFilterLevel() {
        return filterLevel;
    }

    /**
     * Falls back to 50 for a filter that was never given a level here or in saved config.
     */
    @Override
    public int getFilterLevel(String filterName) {
        Integer idx = filterLevels.get(filterName);
        if (idx == null) {
            return DEFAULT_FILTER_LEVEL;
        }
        return idx;
    }

    @Override
    public void loadStickers() {
        // Fetching runs only while stickers is still empty. Parsed beans are appended, so calls
        // made before the first answer arrives add duplicates.
        if (CollectionUtils.isEmpty(stickers)) {
            HttpClient.execute(new Runnable() {
                @Override
                public void run() {
                    String url = LiveUrls.buildStickerListUrl();
                    HttpResponse resp = new HttpSession().execute(url);
                    if (resp != null && resp.isSuccess() && resp.getContent() != null) {
                        String s = resp.getContent();
                        try {
                            JSONObject root = new JSONObject(s);
                            String status = root.optString("status");
                            // Only a status equal to the string true is used; any other reply
                            // leaves the list as it was.
                            if ("true".equals(status)) {
                                JSONArray data = root.optJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    int len = data.length();
                                    StickerBean bean;
                                    for (int i = 0; i < len; i++) {
                                        bean = StickerBean.ParseJson(data.optJSONObject(i));
                                        stickers.add(bean);
                                    }
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Linear scan that returns the first sticker whose code equals code, or null when none matches
     * or the list is empty.
     */
    @Override
    public StickerBean findSticker(String code) {
        if (stickers != null && stickers.size() > 0) {
            for (StickerBean item : stickers) {
                if (item.stickerCode.equals(code)) {
                    return item;
                }
            }

            return null;
        } else {
            return null;
        }

    }

    /**
     * Ignored below KitKat or for null. A bean with stickerType -1 stops the current sticker but
     * is still stored, so getNextSinger's replay stops stickers again instead of bringing back an
     * older one.
     */
    @Override
    public void setSticker(StickerBean bean) {
        if (!AppInfo.isKitKatOrAbove()) {
            return;
        }
        if (bean == null) {
            return;
        }
        currentSticker = bean;
        if (bean.stickerType == -1) {
            getRecorder().stopSticker();
        } else {
            getRecorder().startSticker(bean.title, bean.getStickerLocalPath(), bean.stickerType);
        }
    }

    /**
     * Also clears currentSticker, so the next preview starts with no sticker.
     */
    @Override
    public void stopSticker() {
        this.currentSticker = null;
        getRecorder().stopSticker();
    }

    @Override
    public StickerBean getSticker() {
        return this.currentSticker;
    }

    /**
     * Returns the list itself, which loadStickers may still be appending to from a worker.
     */
    public List<StickerBean> getStickers() {
        return stickers;
    }

    @Override
    public void setFilterName(String filterName) {
        this.filterName = filterName;
        getRecorder().setFilterName(this.filterName);
    }

    @Override
    public void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
        // Levels are filed under the current filterName. Call setFilterName first, or the level is
        // recorded against the previous filter.
        filterLevels.put(filterName, filterLevel);
        getRecorder().setFilterLevel((float) this.filterLevel / 100);
    }

    /**
     * Returns -20 when a mix is already marked started. The flag is set before AMixStart runs, and
     * a later stopAudioMix clears it either way.
     */
    @Override
    public int startAudioMix(int device) {

        if (audioMixStarted) {
            return -20;
        }
        audioMixStarted = true;

        // While joined the flag is set but the recorder mixer is not started, and 0 is returned.
        if (joined) {
            return 0;
        }

        return getRecorder().AMixStart(device);
    }

    /**
     * Tries up to 10 times, each time with a newly allocated port. stopAudioMix has to run before
     * startAudioMix on each pass because it clears the started flag, which would otherwise make
     * the start return -20 at once. The last result is returned, so ten -98 answers give -98.
     */
    @Override
    public int retryAudioMix() {
        int res = 0;
        // Retry while the mixer reports -98
        for (int i = 0; i < 10; i++) {
            RoomManager.getPortAllocator().allocateNewPort();
            stopAudioMix();
            res = startAudioMix(RoomManager.getPortAllocator().getPort());
            if (res != -98) {
                break;
            }
        }
        return res;
    }

    /**
     * Returns null when no mix is marked started, or while joined, where mixing does not go
     * through the recorder.
     */
    @Override
    public String getAudioMixError() {

        if (!audioMixStarted) {
            return null;
        }

        if (joined) {
            return null;
        }

        return getRecorder().AMixGetError();

    }

    /**
     * Has no effect unless a mix is started and no join is active.
     */
    @Override
    public void pauseAudioMix( boolean paused) {

        if (!audioMixStarted || joined) {
            return;
        }
        getRecorder().AMixPause(paused);

    }

    @Override
    public boolean isAudioMixStarted() {
        return audioMixStarted;
    }

    /**
     * Clears the flag whenever it was set, but calls AMixStop only outside a join and returns its
     * result; every other path returns false.
     */
    @Override
    public boolean stopAudioMix() {
        if (audioMixStarted) {
            audioMixStarted = false;
            if (!joined) {
                return getRecorder().AMixStop();
            }
        }
        return false;
    }

    @Override
    public int getPlayVolume() {
        return playVolume;
    }

    @Override
    public void setPlayVolume(int value) {
        this.playVolume = value;
        if (audioMixStarted) {
            RoomManager.getAccompanyMgr().applyVolume(value);
        }
    }

    @Override
    public int getRecordVolume() {
        return recordVolume;
    }

    /**
     * When joined, the value goes to the engine, or the engine mic is muted if micMuted is set.
     * Outside a join the value goes to the recorder mixer, and a missing recorder turns the call
     * into a no-op.
     */
    @Override
    public void setRecordVolume(int value) {
        recordVolume = value;
        if (joined) {
            if (micMuted) {
                videoEngine.setMicMuted(true);
            } else {
                videoEngine.setAudioProfile(value);
            }
            return;
        }

        if (getRecorder() == null) {
            return;
        }
        if (micMuted) {
            getRecorder().AMixSetRecordVolume(0.0f);
        } else {
            // The value divided by 25, as setMicMuted does, so 100 gives 4.0 and 50 gives 2.0. When
            // micMuted is set, the record volume is forced to 0 instead.
            getRecorder().AMixSetRecordVolume(value / 25.0f);
        }


    }

    /**
     * With an RTC engine, the field changes only when setSpeakerphone returns 0, and the return
     * value reports that. Without one the recorder is told and the call returns enabled.
     */
    @Override
    public boolean setAudioEcho(boolean enabled) {

        if (videoEngine != null) {
            if (videoEngine.setSpeakerphone(enabled) == 0) {
                audioEchoEnabled = enabled;
                return true;
            }
            return false;
        }


        getRecorder().enableAudioEcho(enabled);
        audioEchoEnabled = enabled;
        return audioEchoEnabled;
    }


    /**
     * Builds the engine once and keeps its currentUrl for channel key requests.
     */
    private VideoEngine ensureVideoEngine() {
        if (videoEngine == null) {
            videoEngine = new AgoraEngine(captureListener, true, true);
            currentUrl = videoEngine.getCurrentUrl();
        }
        return videoEngine;
    }

    /**
     * Sends a push log only when a start time is recorded and push info exists. On success the
     * time is the milliseconds since startTime, so a start 2500 ms ago sends 2500; on failure it
     * sends -1.
     */
    private void uploadPushLog(boolean success) {
        if (startTime > 0 && liveStreamInfo != null && liveStreamInfo.pushInfo != null) {
            String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
            LiveInfo liveInfo = liveStreamInfo.pushInfo;
            long time = success ? System.currentTimeMillis() - startTime : -1;
            LogUploader.sendPushLog(uid, liveInfo.getOp(), time, uid, liveInfo.getUrl());
        }
    }

    /**
     * Replaces the recorder callback. Each frame rate is stored for getFps, and it is forwarded to
     * OBSERVER_LIVERECORD observers only in debuggable builds on devices with beauty support.
     */
    @Override
    public void enableFrameRate() {
        getRecorder().setCallBack(new ILiveShowMediaRecorder.ILiveShowCallBack() {

            @Override
            public void FrameRateCallBack(final float frameRate) {
                LiveRecordZegoImpl.this.frameRate = frameRate;

                if (AppInfo.isDebuggable() && AppInfo.isBeautySupported()) {
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
                        @Override
                        public void call() {
                            ob.onFrameRate(frameRate);
                        }
                    });

                }
            }
        });
    }

    @Override
    public float getFps() {
        return frameRate;
    }


    @Override
    public String getQualityLevel() {
        return qualityLevel;
    }


    /**
     * Writes four levels as separate ints, the seven newer levels as one JSON object under
     * key_beauty_setting, and the filter levels as an array of name and level objects; beautyLevel
     * is not saved. The filter array is written only when at least one level exists, so an array
     * saved earlier then stays in place.
     */
    @Override
    public void saveBeautyConfig() {
        // 记录美颜等的级别
        // 美颜级别
        ConfigMgr.setInt("appconfig", "smooth_precent", smoothLevel, false);
        // 美白级别
        ConfigMgr.setInt("appconfig", "brighten_precent", brightenLevel, false);
        // 大眼级别
        ConfigMgr.setInt("appconfig", "enlarge_eye_precent", eyeEnlargeLevel, false);
        // 瘦脸级别
        ConfigMgr.setInt("appconfig", "shrink_face_precent", faceSlimLevel, false);
        // 滤镜名称
        ConfigMgr.setString("appconfig", "filter_name", filterName, false);

        //增加美肌调的各种值
        try {
            JSONObject jbBeautyData = new JSONObject();
            jbBeautyData.putOpt("IntensityNose", noseLevel);
            jbBeautyData.putOpt("RedLevel", redLevel);
            jbBeautyData.putOpt("ToothWhiten", toothWhitenLevel);
            jbBeautyData.putOpt("IntensityChin", chinLevel);
            jbBeautyData.putOpt("IntensityForehead", foreheadLevel);
            jbBeautyData.putOpt("IntensityMouth", mouthLevel);
            jbBeautyData.putOpt("EyeBright", eyeBrightLevel);

            ConfigMgr.setString("appconfig", "key_beauty_setting", jbBeautyData.toString(),false);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ConfigMgr.setString("appconfig", "filter_name", filterName, false);
        // 滤镜级别
        if (filterLevels.size() > 0) {
            Set<Map.Entry<String, Integer>> entrySet = filterLevels.entrySet();
            JSONArray array = new JSONArray();
            try {
                for (Map.Entry<String, Integer> entry : entrySet) {
                    String key = entry.getKey();
                    Integer value = entry.getValue();
                    JSONObject jo = new JSONObject();
                    jo.put("name", key);
                    jo.put("level", value);
                    array.put(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array.length() > 0) {
                ConfigMgr.setString("appconfig", "filter_level_json", array.toString(), false);
            }
        }
    }

    @Override
    public void setLiveInfo(LiveInfo aLiveInfo) {

    }

    @Override
    @Deprecated
    public void startLive(String url1, String url2, String url3, String title, int a, int b, int c) {

    }

    @Override
    public void startPlayback(String playbackSrc, String text, String title, String type, int bufferMin, int bufferMax, int reserved) {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    @Deprecated
    public void setMirror2(boolean value) {

    }

    @Override
    public boolean setZoom(float value) {
        // Maps 0..1 onto 0..150 and clamps values outside that range: -0.2 gives 0, 0.5 gives 75
        // and 1.3 gives 150.
        if (value < 0) {
            zoomLevel = 0;
        } else if (value > 1) {
            zoomLevel = 150;
        } else {
            zoomLevel = (int) (value * 150);
        }

        videoEngine.setAudioProfile(zoomLevel);
        return true;
    }

    /**
     * Restores saved settings into the fields only, and nothing reaches the recorder here;
     * getNextSinger replays the beauty and filter values on the next successful preview. Each read
     * uses the current field as its default, so a missing key keeps the current value.
     */
    @Override
    public void loadBeautyConfig() {

        // 美颜级别
        smoothLevel = ConfigMgr.getInt("appconfig", "smooth_precent", smoothLevel);
        // 美白级别
        brightenLevel = ConfigMgr.getInt("appconfig", "brighten_precent", brightenLevel);
        // 大眼级别
        eyeEnlargeLevel = ConfigMgr.getInt("appconfig", "enlarge_eye_precent", eyeEnlargeLevel);
        // 瘦脸级别
        faceSlimLevel = ConfigMgr.getInt("appconfig", "shrink_face_precent", faceSlimLevel);
        // 滤镜名称
        filterName = ConfigMgr.getString("appconfig", "filter_name", filterName);

        //美肌调各种数值
        String beautyStr = ConfigMgr.getString("appconfig", "key_beauty_setting", "");
        AppLogger.error(TAG, "beautyStr=" + beautyStr );
        if (!TextUtils.isEmpty(beautyStr)) {
            try {
                JSONObject jbBeautyData = new JSONObject(beautyStr);
                // -1 marks a key missing from the saved object, and the current level is then
                // kept.
                int intensityNose = jbBeautyData.optInt("IntensityNose", -1);
                if (intensityNose != -1) {
                    noseLevel = intensityNose;
                }

                int redLevel1 = jbBeautyData.optInt("RedLevel", -1);
                if (redLevel1 != -1) {
                    redLevel = redLevel1;
                }

                int anInt = jbBeautyData.optInt("ToothWhiten", -1);
                if (anInt != -1) {
                    toothWhitenLevel = anInt;
                }
                int intensityChin = jbBeautyData.optInt("IntensityChin",-1);
                if (intensityChin != -1) {
                    chinLevel = intensityChin;
                }
                int intensityForehead = jbBeautyData.optInt("IntensityForehead",-1);
                if (intensityForehead != -1) {
                    foreheadLevel = intensityForehead;
                }

                int intensityMouth = jbBeautyData.optInt("IntensityMouth",-1);
                if (intensityMouth != -1) {
                    mouthLevel = intensityMouth;
                }

                int eyeBright = jbBeautyData.optInt("EyeBright",-1);
                if (eyeBright != -1) {
                    eyeBrightLevel = eyeBright;
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 滤镜级别
        String levelStr = ConfigMgr.getString("appconfig", "filter_level_json", "");
        if (!TextUtils.isEmpty(levelStr)) {
            try {
                JSONArray levels = new JSONArray(levelStr);
                int length = levels.length();
                JSONObject jo;
                // Saved levels are merged into filterLevels, and an entry with the same name is
                // overwritten.
                for (int i = 0; i < length; i++) {
                    jo = levels.getJSONObject(i);
                    String key = jo.optString("name");
                    int value = jo.optInt("level");
                    filterLevels.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The active level is taken from the map only for a filter other than origin that has a
        // stored entry; origin keeps its current filterLevel.
        if (!filterName.equals(DEFAULT_FILTER_NAME)) {
            Integer level = filterLevels.get(filterName);
            if (level != null) {
                filterLevel = level;
            }
        }

        mirror = ConfigMgr.getBoolean("appconfig", "isMirror", true);
    }

    /**
     * The choice is saved to config before the recorder receives it.
     */
    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        ConfigMgr.setBoolean("appconfig", "isMirror", this.mirror, false);
        getRecorder().setMirror(mirror);
    }

    @Override
    public boolean isPaused() {
        return mirror;
    }


    @Override
    public int setVideoResolution(final int fps) {

        return getRecorder().setVideoResolution(fps, true);
    }

    @Override
    public int getVideoResolution() {
        return getRecorder().getVideoResolution();
    }


    @Override
    public boolean isFlashOn() {
        return getRecorder().isChangingPreviewSize();
    }

    @Override
    public void pauseVideo() {
        getRecorder().activityPause();
    }

    @Override
    public boolean isAudioEchoEnabled() {
        return audioEchoEnabled;
    }

    @Override
    public int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    @Override
    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    @Override
    public void setCoverUrl(String coverUrl) {

    }

    /**
     * Start to join in RTC engine.
     *
     * @param remoteUid 主播uid
     * @param container view 容器
     * @param channel   频道id
     */
    @Override
    public synchronized void attachView(final Context context, final ViewGroup container, String remoteUid, final String channel) {
        // Checks run in this order: attachSurface must have run, a second call while joined is
        // ignored without a message, and missing inputs show a toast.
        AppLogger.info(TAG, "startJoin: remoteUid = " + remoteUid + " channelName = " + channel);

        if (!initialized) {
            Preconditions.check(false);
            AppLogger.info(TAG, "isInited is false");
            return;
        }

        if (joined) {
            return;
        }

        if (context == null || container == null || TextUtils.isEmpty(remoteUid) || TextUtils.isEmpty(channel)) {
            ToastUtils.show("基础数据错误，开启连麦失败，请重新开播");
            return;
        }

        // The audio mix has to be stopped while joined is still false. stopAudioMix() calls
        // AMixStop only when not joined.
        stopAudioMix();
        // The solo push is stopped before the RTC session takes over.
        getRecorder().StopLiveStream();

        this.context = context;
        this.remoteUid = remoteUid;
        this.remoteContainer = container;
        this.channelName = channel;


        // joined is set before the preview check. That way onPreviewStarted takes the join path
        // instead of starting a pending push URL.
        joined = true;

        if (!previewing) {
            AppLogger.info(TAG, "isPreviewing is false");
            ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, liveRecordAdapter);
            return;
        }
        startJoinRtcEngine();

    }

    /**
     * When isBeautyBlockedModel returns false it shows a toast and clears joined again. Otherwise
     * it builds a new engine, keeps its currentUrl for the key URL, and requests a channel key
     * with isCapture false, so success leads to joinChannel with the current user id as the RTC
     * uid.
     */
    private synchronized void startJoinRtcEngine() {
        AppLogger.info(TAG, "startJoinRtcEngine");

        if (!AppInfo.isBeautyBlockedModel()) {
            ToastUtils.show("当前设备型号不支持连麦");
            joined = false;
            return;
        }

        videoEngine = new AgoraEngine(captureListener, true, true);
        currentUrl = videoEngine.getCurrentUrl();
        String token = RoomManager.getUserInfoMgr().getCurrentUserId();
        requestChannelKey(channelName, token, false);
    }

    /**
     * Ends a co-host session. Nothing happens when isBeautyBlockedModel returns false or no join
     * is active.
     */
    @Override
    public synchronized void stopJoin(boolean stopJoinFlag) {
        AppLogger.info(TAG, "stopJoin");
        if (!AppInfo.isBeautyBlockedModel()) {
            ToastUtils.show("当前设备型号不支持连麦");
            return;
        }

        if (!joined) {
            return;
        }

        // clearRemoteView checks for the main thread, so stopJoin has to run there.
        clearRemoteView(remoteContainer);

        videoWidthRemote = -1;
        videoHeightRemote = -1;


        remoteUid = null;
        this.remoteContainer = null;
        channelName = null;
        pendingChannel = null;

        // The position is saved before the player stops, so the muxer code 0 handler can resume
        // there once the solo push reports it has started.
        pausedPosition = RoomManager.getAccompanyMgr().getCurrentPosition();
        // When stopJoinFlag is true, onCaptureReset later sends notifyJoinStopped.
        switchingPushStream = stopJoinFlag;

        RoomManager.getAccompanyMgr().stop();


        stopRtcEngine();

        remoteAudioMuted = false;
        joined = false;
    }

    /**
     * Detaches the recorder from RTC capture first, then turns off the speakerphone, removes the
     * publish URL and releases the engine. With videoEngine null afterwards, setAudioEcho goes to
     * the recorder again.
     */
    private synchronized void stopRtcEngine() {
        AppLogger.info(TAG, "stopEngine:rtcEngine=" + videoEngine);

        getRecorder().stopZegoCommunication();

        if (videoEngine != null) {
            videoEngine.setSpeakerphone(false);
            videoEngine.removePublishStreamUrl();

            rtcPushUrl = null;
            videoEngine.getState();
            videoEngine.release();
            videoEngine = null;
        }
    }

    /**
     * Fetches an RTC key for channel, and a failure only shows a toast. On success the answer is
     * dropped if the engine is gone, for example after stopJoin. Otherwise isCapture true renews
     * the key through joinRoom while still joined, and false joins through joinChannel with token
     * as the uid.
     */
    public void requestChannelKey(String channel, String token, final boolean isCapture) {

        String curId = RoomManager.getUserInfoMgr().getCurrentUserId();
        String key = RoomManager.getUserInfoMgr().getSessionId();
        String url = LiveUrls.buildPkMicConnKeyUrl(curId, key,
                currentUrl, channel);

        final String finalChannel = channel;
        final String finalToken = token;

        AppLogger.error(TAG, "asynGetChannelKey url:" + url);
        NetRequestTask<ChannelKeyResult> netRequerstTask = new NetRequestTask<ChannelKeyResult>(url,
                HttpMethod.GET, ChannelKeyResult.class, true) {

            @Override
            public void onFailure(final String errorDescrpt, Throwable error) {
                AppLogger.error(TAG, "asynGetChannelKey: onRequestFailed:errDescrpt=" + errorDescrpt);
                ToastUtils.show(errorDescrpt);

            }

            @Override
            public void onSuccess(final ChannelKeyResult result) {
                AppLogger.error(TAG, "asynGetChannelKey: rtcEngine=" + videoEngine);
                AppLogger.error(TAG, "asynGetChannelKey: onRequestSuccess");

                if (videoEngine == null) {
                    return;
                }

                if (result.isSuccess()) {

                    if (isCapture) {
                        if (joined && videoEngine != null) {
                            videoEngine.joinRoom(result.key);
                        }
                    } else {
                        joinChannel(result.key, finalChannel, finalToken);
                    }
                } else {
                    ToastUtils.show(result.getStrMsg());
                }
            }
        };

        HttpClient.execute(netRequerstTask);
    }

    /**
     * Builds the left tile of a side-by-side layout at x 0, 320 by 480; with the right tile at x
     * 320, the two together span 640 by 480. An empty or non-numeric id shows a toast and returns
     * null.
     */
    private LiveTranscoding.TranscodingUser createLeftUser(String leftUid) {
        LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
        if (TextUtils.isEmpty(leftUid)) {
            ToastUtils.show("无效用户id,不可以连麦");
            return null;
        }
        int mUid = 0;
        try {
            mUid = Integer.parseInt(leftUid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.show("无效用户id,不可以连麦");
            return null;
        }

        user.uid = mUid;
        user.x = 0;
        user.audioChannel = 0;
        user.y = 0;
        user.width = 320;
        user.height = 480;
        user.alpha = 1;
        return user;
    }

    /**
     * Right tile of the same size, starting at x 320 where the left tile ends.
     */
    private LiveTranscoding.TranscodingUser createRightUser(String rightUid) {
        LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

        if (TextUtils.isEmpty(rightUid)) {
            ToastUtils.show("无效用户id,不可以连麦");
            return null;
        }
        int mUid = 0;
        try {
            mUid = Integer.parseInt(rightUid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.show("无效用户id,不可以连麦");
            return null;
        }

        user.uid = mUid;
        user.x = 320;
        user.audioChannel = 0;
        user.y = 0;
        user.width = 320;
        user.height = 480;
        user.alpha = 1;

        return user;
    }

    /**
     * Shows the co-host video only when it is the first one or its aspect ratio changed. With a
     * view already present, 360x640 after 720x1280 gives 0.5625 both times and is skipped. The
     * view is built through syncRun and bound to the stream only in surfaceChanged, once the
     * surface has a size.
     */
    private void showRemoteVideo(final Context context, final String keepPlayUid, ViewGroup remoteAudio, int w, int h) {

        if (remoteAudio == null) {
            return;
        }

        if (remoteAudio.getChildCount() > 0) {
            if (((float) w) / h == ((float) videoWidthRemote) / videoHeightRemote) return;
        }

        videoWidthRemote = w;
        videoHeightRemote = h;


        AppLogger.info(TAG, "showRemoteVideo");
        ObserverManager.syncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {

                final SurfaceView videoView = RtcEngine.CreateRendererView(context);
                AppLogger.info(TAG, "RtcEngine.CreateRendererView");
                videoView.setZOrderMediaOverlay(true);
                SurfaceHolder sh = videoView.getHolder();
                sh.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        AppLogger.info(TAG, "surfaceCreated");
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        AppLogger.info(TAG, "surfaceChanged width:" + width + " height:" + height);
                        videoEngine.setRemoteView(keepPlayUid, videoView);
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        AppLogger.info(TAG, "surfaceDestroyed");
                    }
                });
                videoView.setTag(keepPlayUid);
                // 2: wider than tall, 3: otherwise
                int mode = w > h ? 2 : 3;
                notifier.showRemoteView(videoView, mode, w, h);

            }
        });
    }


    /**
     * Tells the notifier about the remote view of this uid, with the clear flag set to false.
     */
    private void updateRemoteFlag(int remoteUid, final ViewGroup remoteContainer) {
        notifier.updateRemoteView(false, remoteUid);
    }

    /**
     * Must run on the main thread; it sends the clear flag with uid 0.
     */
    private void clearRemoteView(final ViewGroup remoteContainer) {

        Preconditions.checkMainThread();
        notifier.updateRemoteView(true, 0);
    }

    /**
     * Logs the join with the key masked and parses channelUid as the int RTC uid, returning -1
     * with a toast when it is empty or non-numeric. It then publishes through the engine and
     * returns the engine's result, and echo is applied again one second later.
     */
    public int joinChannel(String channelKey, String channelName, String channelUid) {
        AppLogger.info(TAG, "joinChannel: channelKey = " + (channelKey == null ? null : "***") + " channelName=" + channelName + " channelUid=" + channelUid);
        StringBuilder builder = new StringBuilder("joinChannel");
        if (StringUtils.isNotEmpty(channelKey)) {
            builder.append("channelKey:");
            builder.append("***");
        }

        if (StringUtils.isNotEmpty(channelName)) {
            builder.append(",channelName:");
            builder.append(channelName);
        }

        if (StringUtils.isNotEmpty(channelUid)) {
            builder.append(",channelUid:");
            builder.append(channelUid);
        }
        AppLogger.info(TAG, builder.toString());

        if (TextUtils.isEmpty(channelUid)) {
            ToastUtils.show("无效用户id,不可以连麦");
            return -1;
        }

        int mUid = 0;
        try {
            mUid = Integer.parseInt(channelUid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.show("无效用户id,不可以连麦");
            return -1;
        }

        int ret = videoEngine.publishStream(channelKey, channelName, null, mUid, false);

        ObserverManager.postDelayed(1000, new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                setAudioEcho(audioEchoEnabled);
            }
        });

        return ret;
    }

    /**
     * Returns the engine's getState result; videoEngine must not be null when this is called.
     */
    public int leaveChannel() {
        AppLogger.info(TAG, "leaveChannel");
        return videoEngine.getState();
    }

    /**
     * Returns 0 at once when the requested state is already set, -1 when not joined or when there
     * is no remote id, and otherwise 0 after the engine call, whatever its outcome.
     * remoteAudioMuted changes only when the engine reports success.
     */
    @Override
    public int muteRemoteAudioStream(boolean mute) {
        AppLogger.info(TAG, "muteRemoteAudioStream");

        if (mute == remoteAudioMuted) return 0;
        if (videoEngine == null || !joined) {
            return -1;
        }

        if (TextUtils.isEmpty(remoteUid)) {
            ToastUtils.show("无效用户id,不可以静音或取消");
            return -1;
        }

        boolean ret = videoEngine.muteRemoteStream(remoteUid, mute);

        if (ret) {
            remoteAudioMuted = mute;
        }

        return 0;
    }

    @Override
    public boolean isRemoteAudioMuted() {
        return remoteAudioMuted;
    }


    /**
     * When joined, the engine mic is toggled, and videoEngine must exist then. Otherwise muting
     * sets the recorder volume to 0 and pauses the mixer, and unmuting restores recordVolume / 25
     * and resumes the mixer.
     */
    @Override
    public void setMicMuted(boolean mute) {
        micMuted = mute;

        if (joined) {
            videoEngine.setMicMuted(mute);
        } else {
            if (mute) {
                getRecorder().AMixSetRecordVolume(0f);
                getRecorder().AMixPause(true);
            } else {
                getRecorder().AMixSetRecordVolume(recordVolume / 25.0f);
                getRecorder().AMixPause(false);
            }
        }
    }

    @Override
    public boolean isMicMuted() {
        return micMuted;
    }

    @Override
    public boolean isJoined() {
        return joined;
    }

}
