/*
 * Runs a camera preview with face effects and, while a stream is on, sends its frames and
 * microphone audio to a native muxer handle that pushes them to a stream URL. Frames come from the
 * camera display through the two outputBytes callbacks. They go either into a hardware
 * SyncAvcEncoder, whose packets return through frameEncodeCallBack, or straight into the muxer for
 * software encoding. A transmit monitor samples throughput and, after repeated shortfalls, lowers
 * the bitrate level or resolution and restarts the stream. Restarts are triggered by a
 * preview-size change, a long pause, muxer message 7 or that adaptation; each stops and restarts
 * the stream under the caller's lock mLock, fenced by the isChangingPreviewSize flag, which also
 * holds back frames. The expected call order is Setview, or a constructor given a context, then
 * StartPreview, then StartLiveShow, with StopLiveStream or StopRalteLix to tear down.
 */
package org.raltelix;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.SurfaceView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.livecast.LiveRoomApi;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.mod.capture.FrameListener;

import com.faceunity.display.FUCameraDisplay;
import com.faceunity.utils.IVideoRawBytesCallback;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the camera display's raw-bytes callback and as SyncAvcEncoder's encode callback, so both
 * the raw and the encoded frame sources report back into this one object and its shared
 * LiveShowManager state.
 */
public class LiveShowRecoderFuLive extends LiveShowMediaRecorderImpl implements IVideoRawBytesCallback, SyncAvcEncoder.IFrameEncodeCallBack {

    /**
     * Capture and encode defaults are both 720 by 1280; width 720 is also the value that both
     * frame-rate setters and both setVideoBitrate overloads test to pick their defaults.
     */
    private static final int defaultEncodeWidth = 720;

    private static final int defaultEncodeHeight = 1280;

    private static final int defaultCaptureWidth = 720;

    private static final int defaultCaptureHeight = 1280;

    /**
     * Base for setVideoBitrate(int): width 720 gives 1024000 * 1.3 = 1331200, width 1080 gives
     * 1024000 * 2.5 = 2560000, and any other width keeps 1024000.
     */
    private static final int defaultEncodeBitrate = 1024000;

    /**
     * Compared with the value mBadCount held before it is incremented, so adaptation fires on the
     * seventh bad sample in a row (counts 0 to 6). Later bad samples see 7, 8 and so on and do
     * nothing until a good sample or a new stream resets the count.
     */
    private static final int BAD_COUNT_LIMIT = 6;

    /**
     * Muxer message handler registered by StartLiveShow whenever a caller callback is given; it
     * forwards every code to mOnMessageCallback, and restart tasks also call it with -1 when
     * StartLiveShow does not return 5.
     */
    private LiveShowMuxerNative.OnMessageCallback localcallback = new LiveShowMuxerNative.OnMessageCallback() {
        @Override
        public void onMessageCallback(int messageCode) {
            AppLogger.error(TAG, "onMessageCallback:messageCode=" + messageCode);
            if (mOnMessageCallback != null) {
                mOnMessageCallback.onMessageCallback(messageCode);
            }
            // Code 7, logged as REQUIRERESTART, restarts the stream with the same URL and
            // callback; restart ignores it if a restart or size change is already in progress.
            if (messageCode == 7) {
                AppLogger.info(TAG, "LiveShowMuxerNative.REQUIRERESTART");
                restart();
            }
        }
    };
    /**
     * Set by the two-argument constructor or by Setview; the one-argument constructor leaves it
     * null, so StartPreview would then build the display and statistics with a null context unless
     * Setview ran first.
     */
    private Context mContext = null;
    /**
     * Every restart task synchronizes on this object, so a stop and restart never overlaps another
     * on the same lock. It must be non-null before any restart runs, since synchronizing on null
     * throws NullPointerException, and the no-argument constructor leaves it null.
     */
    private Object mLock;// 同步锁
    /**
     * Holds the state of one preview and stream session; the muxer handle, the audio recorder and
     * the bIsLiving flag are set together in StartLiveShow and cleared together in StopLiveStream.
     */
    private class LiveShowManager {
        /**
         * android 上下文
         */
        private Context application_context = null;

        /**
         * 音频信息数据结构
         */
        private AudioInfo audio_info = null;

        /**
         * 视频信息数据结构
         */
        private VideoInfo video_info = null;

        /**
         * 当前是否使用前置摄像头
         */
        private boolean bfront_camera = true;

        /**
         * 捕获前置摄像头或后置摄像头的名字，未使用
         */
        private String cameraName = null;

        /**
         * camera 前后切换监听器，未使用
         */
        private VideoCameraSwitchHandler camera_handler = null;

        /**
         * camera 事件监听处理器
         */
        private VideoCaptureEventHandler video_eventhandler = null;

        /**
         * camera capture 监听器，未使用
         */
        private VideoCaptureObserver video_captureobser = null;

        /**
         * 视频捕获类，未使用
         */
        private VideoCapturerAndroid video_capture = null;

        /**
         * camera 捕获辅助类
         */
        private CameraHelper mCameraHelper = null;

        /**
         * camera 捕获数据类
         */
        private CameraLoader mCamera = null;

        /**
         * 音频捕获类
         */
        private AudioRecordJni audioRecorder = null;

        /**
         * 直播核心模块
         */
        private LiveShowMuxerNative muxer_instance = null;

        /**
         * 直播核心模块实例句柄
         */
        private long muxer_handle = 0;

        /**
         * 视频捕获监听器
         */
        private VideoCaptureObserver mVideoObserver = null;

        /**
         * 是否正在直播
         */
        private volatile boolean bIsLiving = false;

        /**
         * 是否启用预览
         */
        private boolean bIsPreview = false;

        /**
         * 是否美颜模式
         */
        private boolean bFaceBeauty = false;

        /**
         * Set while a preview-size change or stream restart is under way; restart returns early,
         * the transmit monitor skips samples and outputBytes(byte[], int) stops feeding the muxer
         * while it is true. It is volatile because display callbacks, restart tasks and frame
         * callbacks write and read it.
         */
        private volatile boolean isChangingPreviewSize = false;

        /**
         * Each manager owns fresh audio and video settings, so defaults are restored whenever a
         * new manager is built.
         */
        LiveShowManager() {
            audio_info = new AudioInfo();
            video_info = new VideoInfo();
        }
    }

    /**
     * Java runs these initializers in textual order, so the derived fields see the values above:
     * 44100 * 2 * 1 = 88200 bytes per second and 2 * 1024 * 1 = 2048 bytes per 1024-sample frame,
     * which is what AudioRecordJni is given.
     */
    private class AudioInfo {

        /**
         * 采样精度，16bit
         */
        private int bytepersample = 2;

        /**
         * 声道数，单声道
         */
        private int channels = 1;

        /**
         * 采样率 44.1K
         */
        private int samplerate = 44100;

        /**
         * 音频一秒钟捕获的字节数
         */
        private int bytespersecond = samplerate * bytepersample * channels;

        /**
         * 一帧音频所占的字节个数，一帧1024个采样点
         */
        private int bytesperframe = bytepersample * 1024 * channels;

        /**
         * 音频编码码率
         */
        private int encoder_bitrate = 32000;
    }

    /**
     * Source sizes come from the camera preview with width and height swapped, encoder sizes from
     * the display's reported output size, and bitrateLevel 0 means no level chosen yet, so
     * setVideoBitrate picks one from the width.
     */
    private class VideoInfo {
        private int preview_width = defaultCaptureWidth;

        private int preview_height = defaultCaptureHeight;

        private int source_width = defaultCaptureWidth;

        private int source_height = defaultCaptureHeight;

        private int encoder_width = defaultEncodeWidth;

        private int encoder_height = defaultEncodeHeight;

        private int encoder_bitrate = defaultEncodeBitrate;

        private GLSurfaceView mGLSurfaceView = null;

        private int bitrateLevel = 0;
    }

    /**
     * Snapshot taken before a preview-size change so that onPreviewSizeChangedAfter can restart
     * the stream with the same URL and callback if it was live.
     */
    public class RecordInfo {

        public boolean isLiving;

        public String stream_url;

        public LiveShowMuxerNative.OnMessageCallback callback;
    }

    private LiveShowRecoderFuLive.LiveShowManager mLiveShowManager = new LiveShowRecoderFuLive.LiveShowManager();

    private String TAG = this.getClass().getSimpleName();

    private final int capture_width = defaultCaptureWidth;

    private final int capture_height = defaultCaptureHeight;

    /**
     * Rewritten by setCaptureFrameRate after a size change and by setMediaCodecCaptureFrameRate
     * when hardware encoding is used; the last value written goes into the bitrate formula, the
     * encoder and the muxer.
     */
    private int capture_framerate = 20;

    /**
     * Receives the display's fps figures after every frame delivered in outputBytes.
     */
    private ILiveShowMediaRecorder.ILiveShowCallBack mShowFpsCallBack = null;

    private FUCameraDisplay mCameraDisplay = null;

    /**
     * Built anew by each successful StartLiveShow; PauseLiveShow stops its sampling, and the
     * short-pause path of ResumeLiveShow starts it again.
     */
    private TransmitDataMonitor transmitDataMonitor;

    /**
     * Output buffer for the convert-and-rotate path, reused across frames and reallocated only
     * when the incoming frame length changes.
     */
    private byte[] mConvertAndRotateBytes;

    /**
     * Uptime in milliseconds of the last PauseLiveShow while a muxer existed; 0 means no pause is
     * pending, and StartLiveShow resets it.
     */
    private long mPauseLiveTime;

    /**
     * Created once in StartPreview and kept across streams; each setter below checks it for null
     * because effect levels can be set before any preview.
     */
    private LiveRecordInfoStatistics mLiveRecordInfoStat;

    /**
     * Relays counters from the display and the hardware encoder to the statistics object, doing
     * nothing while it is still null.
     */
    private LiveRecordInfoStatistics.ILiveRecordInfoRefreshListener mLiveRecordInfoRefreshListener =
            new LiveRecordInfoStatistics.ILiveRecordInfoRefreshListener() {
                @Override
                public void refreshCameraFrame() {
                    if (mLiveRecordInfoStat != null) {
                        mLiveRecordInfoStat.refreshCameraFrame();
                    }
                }

                @Override
                public void refreshEncodeFrame() {
                    if (mLiveRecordInfoStat != null) {
                        mLiveRecordInfoStat.refreshEncodeFrame();
                    }
                }

                @Override
                public void refreshEncodeBitrate(long bitrate) {
                    if (mLiveRecordInfoStat != null) {
                        mLiveRecordInfoStat.refreshEncodeBitrate(bitrate);
                    }
                }

                @Override
                public void refreshSendFrame() {
                    if (mLiveRecordInfoStat != null) {
                        mLiveRecordInfoStat.refreshSendFrame();
                    }
                }

                @Override
                public void refreshSendBitrate(long bitrate) {
                    if (mLiveRecordInfoStat != null) {
                        mLiveRecordInfoStat.refreshSendBitrate(bitrate);
                    }
                }

                @Override
                public void refreshLostFrame() {
                    if (mLiveRecordInfoStat != null) {
                        mLiveRecordInfoStat.refreshLostFrame();
                    }
                }
            };

    /**
     * Wraps each preview-size change with a stop before and a restart after, so the stream is
     * never fed frames of the old size into a muxer built for the new one.
     */
    private FUCameraDisplay.OnPreviewSizeChangedListener mCameraPreviewSizeListener =
            new FUCameraDisplay.OnPreviewSizeChangedListener() {
                @Override
                public RecordInfo onPreviewSizeChangedBefore() {
                    AppLogger.error(TAG, "onPreviewSizeChangedBefore:");
                    // Raised before the stream stops, so frames, throughput samples and other
                    // restart requests are held off until onPreviewSizeChangedAfter clears it.
                    mLiveShowManager.isChangingPreviewSize = true;
                    RecordInfo recordInfo = new RecordInfo();
                    recordInfo.isLiving = mLiveShowManager.bIsLiving;
                    // Only a live stream needs stopping; the URL and caller callback are copied
                    // first because StopLiveStream clears muxer_instance.
                    if (recordInfo.isLiving) {
                        recordInfo.stream_url = mLiveShowManager.muxer_instance.stream_url;
                        recordInfo.callback = mOnMessageCallback;
                        HttpClient.execute(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mLock) {
                                    AppLogger.error(TAG, "onPreviewSizeChangedBefore: 0 bIsPreview = "
                                            + mLiveShowManager.bIsPreview);
                                    // If the preview was stopped meanwhile, StopRalteLix has torn
                                    // the stream down already, so there is nothing to stop.
                                    if (!mLiveShowManager.bIsPreview) {
                                        return;
                                    }
                                    StopLiveStream();
                                    AppLogger.error(TAG, "onPreviewSizeChangedBefore: 1");
                                }
                            }
                        });
                    }
                    return recordInfo;
                }

                @Override
                public void onPreviewSizeChangedAfter(final RecordInfo recordInfo, final int width, int height) {
                    AppLogger.error(TAG, "onPreviewSizeChangedAfter: width = " + width + " height = " + height +
                            " recordInfo = " + recordInfo);
                    // The encoder takes the new height as is; only 480 by 640 maps to width 360,
                    // e.g. a 720 by 1280 change gives 720 by 1280, but 480 by 640 gives 360 by
                    // 640.
                    mLiveShowManager.video_info.encoder_height = height;
                    if (width == 480 && height == 640) {
                        mLiveShowManager.video_info.encoder_width = 360;
                    } else {
                        mLiveShowManager.video_info.encoder_width = width;
                    }
                    // Frame rate is set before the bitrate because setVideoBitrate reads
                    // capture_framerate; with width 360 this gives 25 fps, and the current
                    // bitrateLevel is kept unless it is still 0.
                    setCaptureFrameRate(mLiveShowManager.video_info.encoder_width);
                    setVideoBitrate(mLiveShowManager.video_info.encoder_width,
                            mLiveShowManager.video_info.encoder_height,
                            mLiveShowManager.video_info.bitrateLevel);

                    if (onResolutionChangeListener != null) {
                        // Reported from the main thread, as a failed preview is: this runs on the
                        // GL thread, which the main thread waits for when the preview pauses or
                        // goes, and the report waits for the main thread (syncNotify).
                        final int resolution = getVideoResolution();
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                onResolutionChangeListener.onResolutionChange(resolution);
                            }
                        });
                    }

                    // A null snapshot or one taken while not live only needs the flag cleared;
                    // otherwise the stream restarts through HttpClient.execute under mLock.
                    if (recordInfo != null && recordInfo.isLiving) {
                        HttpClient.execute(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mLock) {
                                    AppLogger.error(TAG, "onPreviewSizeChangedAfter:" +
                                            "StartLiveShow 0 width = " + width + " bIsPreview = "
                                            + mLiveShowManager.bIsPreview);
                                    // Preview stopped during the change: the flag is cleared here
                                    // so that it does not stay raised and block later restarts.
                                    if (!mLiveShowManager.bIsPreview) {
                                        mLiveShowManager.isChangingPreviewSize = false;
                                        return;
                                    }
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // StartLiveShow returns 5 only on full success; any other code
                                    // is passed to the caller as message -1 through localcallback.
                                    int isStartLiveShowOK = StartLiveShow(recordInfo.stream_url, recordInfo.callback);
                                    mLiveShowManager.isChangingPreviewSize = false;
                                    if (isStartLiveShowOK != 5 && localcallback != null) {
                                        localcallback.onMessageCallback(-1);
                                    }
                                    AppLogger.error(TAG, "onPreviewSizeChangedAfter:" +
                                            "StartLiveShow 1 width = " + width + " isStartLiveShowOK=" +
                                            isStartLiveShowOK);
                                }
                            }
                        });
                    } else {
                        // Nothing to restart, so the change ends here and frame delivery resumes.
                        mLiveShowManager.isChangingPreviewSize = false;
                    }
                }

                @Override
                public boolean isChangingPreviewSize() {
                    // Lets the display ask whether a change or restart is still in progress.
                    return mLiveShowManager.isChangingPreviewSize;
                }

                @Override
                public void onStartPreviewFailed() {
                    AppLogger.error(TAG, "onStartPreviewFailed");
                    // The preview failure is reported to StatReporter only in non-debuggable
                    // builds; the -1 message below is sent in every build.
                    if (!AppInfo.isDebuggable()) {
                        StatReporter.startPage(MainActivity.getInstance(), "startPreviewWithBuffer failed");
                    }
                    // A preview failure is reported the same way as a failed restart, as message
                    // -1, from the main thread: this runs on the GL thread, which the main thread
                    // waits for when the preview pauses or goes, and the report waits for the
                    // main thread (syncNotify).
                    ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                        @Override
                        public void call() {
                            localcallback.onMessageCallback(-1);
                        }
                    });
                }

                // No action is needed on surface size changes; resizing is handled through the
                // before and after callbacks.
                @Override
                public void onSurfaceChanged(int width, int height) {

                }
            };

    /**
     * Notified with getVideoResolution after each preview-size change, from the main thread.
     */
    private ILiveShowMediaRecorder.OnResolutionChangeListener onResolutionChangeListener;

    /**
     * Turns throughput samples into bitrate-level or resolution changes; each change ends in a
     * stream restart, either directly or through the preview-size callbacks.
     */
    private TransmitDataMonitor.TransmitDataResultCallback mCallback =
            new TransmitDataMonitor.TransmitDataResultCallback() {
                @Override
                public void transmitDataResult(int average, int max, int min, int zeroCount) {
                    boolean isRecording = isRalteLixLiving();
                    boolean isPreviewChanging = isChangingPreviewSize();
                    AppLogger.debug(TAG, "transmitDataResult: average=" + average
                            + " max=" + max + " min=" + min
                            + " zeroCount=" + zeroCount
                            + " isRecording=" + isRecording
                            + " isPreviewChanging=" + isPreviewChanging);
                    // Samples taken while not live or during a restart are ignored, so stream
                    // setup gaps do not count as bad samples.
                    if (!isRecording || isPreviewChanging) {
                        return;
                    }
                    int expectBitrate = mLiveShowManager.video_info.encoder_bitrate;
                    // The 80 percent floor for the lowest sample; for example, an encoder bitrate
                    // of 1000000 gives 800000.
                    int minAllowTransmitSpeed = (int) (expectBitrate * 0.8f);
                    AppLogger.debug(TAG, "transmitDataResult: mBadCount="
                            + mBadCount.get() + " encoder_bitrate="
                            + mLiveShowManager.video_info.encoder_bitrate + " bitrateLevel="
                            + mLiveShowManager.video_info.bitrateLevel + " minAllow=" + minAllowTransmitSpeed);
                    // 均速低于期望码率，且峰值不足、多次为零或最低值过低时，计为一次不足
                    if (average < expectBitrate &&
                            (max < expectBitrate || zeroCount >= 2 || min < minAllowTransmitSpeed)) {
                        AppLogger.error(TAG, "需要调节!");

                        // Worked case at 1000000 expected: average 900000, max 1200000, zeroCount
                        // 0 and min 700000 is bad because min is under 800000; seven such samples
                        // in a row reach this branch once.
                        if (mBadCount.getAndIncrement() == BAD_COUNT_LIMIT) {
                            // 先尝试换码率档次，不够再降分辨率
                            int bitrateLevel = mLiveShowManager.video_info.bitrateLevel;
                            int width = mLiveShowManager.video_info.encoder_width;
                            int height = mLiveShowManager.video_info.encoder_height;
                            // Ladder: from level 120 try 160, then 200, each only if the measured
                            // average beats getBitrate for that level at the current size and
                            // frame rate; level 160 tries only 200; level 200 goes straight to a
                            // resolution change.
                            if (bitrateLevel == 120) {
                                if (average > VideoBitrateUtils.getBitrate(width, height,
                                        capture_framerate, 160)) {
                                    mLiveShowManager.video_info.bitrateLevel = 160;
                                    restart();
                                } else if (average > VideoBitrateUtils.getBitrate(width, height,
                                        capture_framerate, 200)) {
                                    mLiveShowManager.video_info.bitrateLevel = 200;
                                    restart();
                                } else {
                                    // adjustResolution acts only on resolutions 3 and 2, so at
                                    // resolution 1 the level is forced to 200 and the stream
                                    // restarts instead.
                                    if (getVideoResolution() == 1) {
                                        mLiveShowManager.video_info.bitrateLevel = 200;
                                        restart();
                                    } else {
                                        adjustResolution(average);
                                    }
                                }
                            } else if (bitrateLevel == 160) {
                                if (average > VideoBitrateUtils.getBitrate(width, height,
                                        capture_framerate, 200)) {
                                    mLiveShowManager.video_info.bitrateLevel = 200;
                                    restart();
                                } else {
                                    adjustResolution(average);
                                }
                            } else if (bitrateLevel == 200) {
                                adjustResolution(average);
                            }
                        }
                    } else {
                        // Any good sample resets the run, so only consecutive bad samples lead to
                        // an adjustment.
                        mBadCount.getAndSet(0);
                        AppLogger.error(TAG, "不需要调节!");
                    }
                }
            };

    /**
     * Caller callback saved by StartLiveShow and passed again by every restart, so messages keep
     * reaching the same listener across restarts.
     */
    private LiveShowMuxerNative.OnMessageCallback mOnMessageCallback;

    // 降低一档分辨率，并按实测均速选择码率档次
    private void adjustResolution(int average) {
        int recordResolution = getVideoResolution();
        AppLogger.error(TAG, "adjustResolution:" + "average=" + average + " resolution=" + recordResolution);
        // From 3 the step is to 2 with level 160 or 200 when the average beats getBitrate at 720
        // by 1080 and 20 fps for that level; otherwise it goes straight to 1, with a level chosen
        // against 360 by 640 at 30 fps.
        if (recordResolution == 3) {
            if (average > VideoBitrateUtils.getBitrate(720, 1080,
                    20, 160)) {
                mLiveShowManager.video_info.bitrateLevel = 160;
                setVideoResolution(2, false);
            } else if (average > VideoBitrateUtils.getBitrate(720, 1080,
                    20, 200)) {
                mLiveShowManager.video_info.bitrateLevel = 200;
                setVideoResolution(2, false);
            } else {
                if (average > VideoBitrateUtils.getBitrate(360, 640,
                        30, 120)) {
                    mLiveShowManager.video_info.bitrateLevel = 120;
                } else if (average > VideoBitrateUtils.getBitrate(360, 640,
                        30, 160)) {
                    mLiveShowManager.video_info.bitrateLevel = 160;
                } else {
                    mLiveShowManager.video_info.bitrateLevel = 200;
                }
                setVideoResolution(1, false);
            }
        } else if (recordResolution == 2) {
            // From 2 the step is always to 1, with the first of levels 120, 160 and 200 whose 360
            // by 640, 30 fps rate the average beats, or 200 if none; other resolutions leave
            // everything unchanged.
            if (average > VideoBitrateUtils.getBitrate(360, 640,
                    30, 120)) {
                mLiveShowManager.video_info.bitrateLevel = 120;
            } else if (average > VideoBitrateUtils.getBitrate(360, 640,
                    30, 160)) {
                mLiveShowManager.video_info.bitrateLevel = 160;
            } else {
                mLiveShowManager.video_info.bitrateLevel = 200;
            }
            setVideoResolution(1, false);
        }
    }

    /**
     * Fixed bitrate table keyed only on width, with the figures worked out at
     * defaultEncodeBitrate.
     */
    private void setVideoBitrate(int encode_width) {
        if (encode_width == defaultEncodeWidth) {
            mLiveShowManager.video_info.encoder_bitrate = (int) (defaultEncodeBitrate * 1.3);
        } else if (encode_width == 1080) {
            mLiveShowManager.video_info.encoder_bitrate = (int) (defaultEncodeBitrate * 2.5);
        } else {
            mLiveShowManager.video_info.encoder_bitrate = defaultEncodeBitrate;
        }
    }

    /**
     * Level 0 means none chosen: width 720 takes 160, 1080 takes 200 and any other width 120; a
     * non-zero level is stored as is. encoder_bitrate is then getBitrate for the size, the current
     * capture_framerate and that level, so the frame rate must be set first.
     */
    private void setVideoBitrate(int encode_width, int encode_height, int bitrateLevel){
        if(bitrateLevel == 0){
            if(encode_width == defaultEncodeWidth){
                mLiveShowManager.video_info.bitrateLevel = 160;
            }else if(encode_width == 1080){
                mLiveShowManager.video_info.bitrateLevel = 200;
            }else{
                mLiveShowManager.video_info.bitrateLevel = 120;
            }
        } else{
            mLiveShowManager.video_info.bitrateLevel = bitrateLevel;
        }

        mLiveShowManager.video_info.encoder_bitrate =
                VideoBitrateUtils.getBitrate(encode_width, encode_height, capture_framerate,
                        mLiveShowManager.video_info.bitrateLevel);
    }

    /**
     * Software-path frame rates by encoder width: 720 gives 20, 1080 gives 15 and any other width
     * 25, e.g. 360 gives 25.
     */
    private void setCaptureFrameRate(int encode_width) {
        if (encode_width == defaultEncodeWidth) {
            capture_framerate = 20;
        } else if (encode_width == 1080) {
            capture_framerate = 15;
        } else {
            capture_framerate = 25;
        }
    }

    /**
     * Hardware-path frame rates: 720 and 1080 both give 20 and any other width 30; StartLiveShow
     * calls this only when MediaCodec is available, overriding the software value.
     */
    private void setMediaCodecCaptureFrameRate(int encode_width) {
        if (encode_width == defaultEncodeWidth) {
            capture_framerate = 20;
        } else if (encode_width == 1080) {
            capture_framerate = 20;
        } else {
            capture_framerate = 30;
        }
    }

    public LiveShowRecoderFuLive() {

    }

    /**
     * The lock object given here is the one every restart task synchronizes on.
     */
    public LiveShowRecoderFuLive(Context context, Object object) {
        mContext = context;
        mLock = object;
    }

    // 此构造不传入context，mContext为空
    public LiveShowRecoderFuLive(Object object) {
        // The context stays null here until Setview supplies one.
        mLock = object;
    }

    /**
     * The display renders into the GLSurfaceView from Setview and reports preview-size changes to
     * mCameraPreviewSizeListener; its output size is set to the current encoder size, so raw
     * frames arrive at encoder_width by encoder_height.
     */
    private void initCameraDisplay(final Context context) {
        mCameraDisplay = new FUCameraDisplay(context,
                mCameraPreviewSizeListener,
                mLiveShowManager.video_info.mGLSurfaceView);
        mCameraDisplay.onResume();
        mCameraDisplay.setImageOutSize(mLiveShowManager.video_info.encoder_width,
                mLiveShowManager.video_info.encoder_height);
        mCameraDisplay.setLiveRecordInfoRefreshListener(mLiveRecordInfoRefreshListener);
    }

    /**
     * The view must be a GLSurfaceView; any other SurfaceView makes the cast throw
     * ClassCastException. The display is built right away, so StartPreview finds it ready.
     */
    @Override
    public void Setview(final Context context, SurfaceView sf, final boolean face_on) {
        this.mContext = context;
        mLiveShowManager.bFaceBeauty = face_on;
        mLiveShowManager.video_info.mGLSurfaceView = (GLSurfaceView) sf;
        mLiveShowManager.application_context = context;
        initCameraDisplay(context);
    }

    /**
     * No view restoration is needed for this recorder.
     */
    @Override
    public void RecoverView() {

    }

    /**
     * Always reports a usable preview size; preview sizes come from the display's callbacks
     * instead.
     */
    @Override
    public boolean GetProperPreviewSize() {
        return true;
    }

    /**
     * Sticker calls are dropped while no display exists, for example after StopPreview.
     */
    @Override
    public void startSticker(String sticker, String eventType, int index) {
        if (null != mCameraDisplay) {
            mCameraDisplay.startSticker(sticker, eventType, index);
        }
    }

    @Override
    public void stopSticker() {
        if (null != mCameraDisplay) {
            mCameraDisplay.stopSticker();
        }
    }

    /**
     * Each effect setter forwards the 0 to 1 level to the display and records it in the statistics
     * as a whole percent, e.g. 0.5 becomes 50, with the fraction cut off by the int cast.
     */
    @Override
    public void setSmoothLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setSmoothLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setSmoothPercent((int)(level * 100));
        }
    }

    @Override
    public void setBrightenLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setBrightenLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setBrightenPercent((int)(level * 100));
        }
    }

    /**
     * Toning and both beauty-level setters are passed to the display only and are not recorded in
     * the statistics.
     */
    @Override
    public void setToningLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setToningLevel(level);
        }
    }

    @Override
    public void setBeautyLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setBeautyLevel(level);
        }
    }

    @Override
    public void setBeautyLevel(float blurLevel, float colorLevel, float brightLeve) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setBeautyLevel(blurLevel, colorLevel, brightLeve);
        }
    }

    @Override
    public void setEyeRatioLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setEyeRatioLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setEnlargeEyePrecent((int)(level * 100));
        }
    }

    @Override
    public void setFaceRatioLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setFaceRatioLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setShrinkFacePrecent((int)(level * 100));
        }
    }

    @Override
    public void setIntensityNoseLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setIntensityNoseLevel(level);
        }

        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setIntensityNosePercent((int)(level * 100));
        }
    }

    @Override
    public void setRedLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setRedLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setRedLevelPercent((int)(level * 100));
        }
    }

    @Override
    public void setToothWhitenLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setToothWhitenLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setToothWhitenPercent((int)(level * 100));
        }
    }

    @Override
    public void setIntensityChinLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setIntensityChinLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setIntensityChinPercent((int)(level * 100));
        }
    }

    @Override
    public void setIntensityForeheadlevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setIntensityForeheadlevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setIntensityForeheadPercent((int)(level * 100));
        }
    }

    @Override
    public void setIntensityMouthLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setIntensityMouthLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setIntensityMouthPercent((int)(level * 100));
        }
    }

    @Override
    public void setEyeBrightLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setEyeBrightLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setEyeBrightPercent((int)(level * 100));
        }
    }

    /**
     * The filter name is forwarded and recorded as is; its level follows the percent rule of the
     * other setters.
     */
    @Override
    public void setFilterName(String name) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setFilterName(name);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setFilterName(name);
        }
    }

    @Override
    public void setFilterLevel(float level) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setFilterLevel(level);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.setFilterLevel((int)(level * 100));
        }
    }

    /**
     * Only the bitrate argument is kept, as the audio encoder bitrate used by the next
     * StartLiveShow; video settings come from the display and setVideoBitrate.
     */
    @Override
    public void SetOutPutInfo(int width, int height, int framerate, int bitrate) {
        mLiveShowManager.audio_info.encoder_bitrate = bitrate;
    }

    /**
     * Rebuilds the display if StopPreview cleared it, creates the statistics once, and registers
     * this object for raw frames; it always returns true.
     */
    @Override
    public boolean StartPreview() {
        if (null == mCameraDisplay) {
            initCameraDisplay(mContext);
        }
        if (null == mLiveRecordInfoStat) {
            mLiveRecordInfoStat = new LiveRecordInfoStatistics(mContext, this);
        }
        mLiveShowManager.bIsPreview = true;
        mCameraDisplay.setRawBytesCallback(this);
        return true;
    }

    /**
     * Returns 5 on success, 1 if already live, 2 if there is no display or it is paused, 6 without
     * a preview size, 3 if the muxer handle is 0, and 4 if LoadMuxerFile fails, in which case the
     * preview is stopped too.
     */
    @Override
    public int StartLiveShow(final String stream_url, final LiveShowMuxerNative.OnMessageCallback extramessagepass) {
        AppLogger.info(TAG, "StartLiveShow:begin bIsLiving=" + mLiveShowManager.bIsLiving
                + " bIsPreview=" + mLiveShowManager.bIsPreview + " stream_url=" + stream_url);
        if (null == mCameraDisplay || mCameraDisplay.isPause()) {
            StatReporter.startPage(MainActivity.getInstance(), "StartLiveShow: mCameraDisplay isNull = "
                    + (null == mCameraDisplay) + " isPause= " + (null != mCameraDisplay ? mCameraDisplay.isPause() : false));
            return 2;
        }
        // A start always clears any pending pause, so a later resume is not taken for a long one.
        mPauseLiveTime = 0;
        if (mLiveShowManager.bIsLiving) {
            return 1;
        }

        // StartPreview always returns true, so a stopped preview is restarted here rather than
        // refused.
        if (mLiveShowManager.bIsPreview || StartPreview()) {
            Camera.Size previewsize = null;
            previewsize = mCameraDisplay.getPreviewSize();
            if (previewsize == null) {
                return 6;
            }
            AppLogger.info(TAG, "surfaceCreated cameraName complete");

            mLiveShowManager.muxer_instance = new LiveShowMuxerNative();
            AppLogger.info(TAG, "surfaceCreated new LiveShowMuxerNative() complete");

            // Muxer log path; the directory comes from FileUtils.getDirPath.
            String muxer_logpath = FileUtils.getDirPath(10) + "/Muxer.log";
            // Source size is the preview size rotated, e.g. 1280 by 720 gives source 720 by 1280;
            // 640 by 480 instead gives 360 by 640.
            if (previewsize.width == 640 && previewsize.height == 480) {
                mLiveShowManager.video_info.source_width = 360;
            } else {
                mLiveShowManager.video_info.source_width = previewsize.height;
            }
            mLiveShowManager.video_info.source_height = previewsize.width;
            int encodeType = ConfigMgr.getInt("appconfig", "record_encode_type", -1);
            AppLogger.info(TAG, "StartLiveShow：encodeType = " + encodeType + ",RECORD_ENCODE_TYPE = " + AppConfig.recordEncodeType);
            // && binds tighter than ||. Hardware encoding is chosen when the remote config is 0,
            // or when it is unset (-1) and AppConfig.recordEncodeType is -1 or 0. Any other
            // value leaves mAvcEncoder as it was.
            if (encodeType == 0 || encodeType == -1 && (AppConfig.recordEncodeType == -1 || AppConfig.recordEncodeType == 0)) {
                AppLogger.error(TAG, "StartLiveShow： record encode = hard-coding");
                mAvcEncoder = new SyncAvcEncoder(this, mCameraDisplay.getImageByteFmt());
                mAvcEncoder.setLiveRecordInfoRefreshListener(mLiveRecordInfoRefreshListener);
            }
            // With no hardware encoder this is false and the muxer is told to encode in software.
            boolean isMediaCodecAvailable = mAvcEncoder == null ? false : mAvcEncoder.isMediaCodecAvailable();
            AppLogger.info(TAG, "StartLiveShow：isMediaCodecAvailable=" + isMediaCodecAvailable + " encodeType=" + encodeType);
            // On the hardware path the frame rate and bitrate are recomputed for the current
            // encoder size before configuring, e.g. width 720 with level 0 gives 20 fps and level
            // 160; the encoder is configured with the source size.
            if (isMediaCodecAvailable) {
                setMediaCodecCaptureFrameRate(mLiveShowManager.video_info.encoder_width);
                setVideoBitrate(mLiveShowManager.video_info.encoder_width,
                        mLiveShowManager.video_info.encoder_height,
                        mLiveShowManager.video_info.bitrateLevel);
                mAvcEncoder.configure(mLiveShowManager.video_info.source_width, mLiveShowManager.video_info.source_height,
                        capture_framerate,
                        mLiveShowManager.video_info.encoder_bitrate);
            } else {
                // The hardware encoder is dropped here so that isUseMediaCodec sends frames down
                // the software path.
                if (mAvcEncoder != null) {
                    mAvcEncoder.mediaCodecFailed();
                    mAvcEncoder = null;
                }
            }
            // A handle of 0 means the native muxer could not be created; the hardware encoder is
            // then released and 3 is returned.
            mLiveShowManager.muxer_handle = mLiveShowManager.muxer_instance.GetMuxerInsantce(mLiveShowManager.video_info.source_width,
                    mLiveShowManager.video_info.source_height,
                    mLiveShowManager.video_info.encoder_width,
                    mLiveShowManager.video_info.encoder_height,
                    mLiveShowManager.video_info.encoder_bitrate,
                    mLiveShowManager.audio_info.encoder_bitrate,
                    capture_framerate,
                    muxer_logpath, mLiveShowManager.bFaceBeauty,
                    isMediaCodecAvailable);
            if (mLiveShowManager.muxer_handle == 0) {
                if (mAvcEncoder != null) {
                    mAvcEncoder.release();
                    mAvcEncoder = null;
                }
                return 3;
            }

            // The URL is stored on the muxer object because restarts read it back from there.
            mLiveShowManager.muxer_instance.stream_url = stream_url;
            AppLogger.info(TAG, "surfaceCreated muxer_instance.GetMuxerInsantce complete");

            // Audio starts only once a valid handle exists, since the recorder writes into that
            // handle.
            mLiveShowManager.audioRecorder =
                    new AudioRecordJni(mLiveShowManager.muxer_handle,
                            mLiveShowManager.audio_info.samplerate,
                            mLiveShowManager.audio_info.bytepersample,
                            mLiveShowManager.audio_info.channels,
                            mLiveShowManager.audio_info.bytesperframe);// audio recording module
            mLiveShowManager.audioRecorder.start();
            AppLogger.info(TAG, "StartPreview audioRecorder.start() complete");

            mLiveShowManager.mVideoObserver = new VideoCaptureObserver();
            AppLogger.info(TAG, "StartPreview new VideoCaptureObserver complete");
            // Without a caller callback the muxer gets no message handler, so message 7 restarts
            // and -1 reports are not wired up.
            if (extramessagepass != null) {
                mOnMessageCallback = extramessagepass;
                mLiveShowManager.muxer_instance.setOnMessageCallback(localcallback);
            }
            // LoadMuxerFile failure stops both preview and stream through StopRalteLix, so the
            // caller must call StartPreview again.
            if (!mLiveShowManager.muxer_instance.LoadMuxerFile(mLiveShowManager.muxer_instance,
                    stream_url, mLiveShowManager.muxer_handle)) {
                AppLogger.info(TAG, "StartLiveShow LoadMuxerFile fail");
                StopRalteLix(true);
                return 4;
            }
            // bIsLiving turns true only after the muxer has loaded, and it gates every frame path,
            // so no frame reaches a half-built muxer.
            mLiveShowManager.bIsLiving = true;
            if (isUseMediaCodec()) {
                mAvcEncoder.startEncoder();
            }
            // A fresh counter per stream, so a restart begins counting bad samples from zero.
            mBadCount = new AtomicInteger();
            transmitDataMonitor = new TransmitDataMonitor(mCallback);
            transmitDataMonitor.startSampling();
            // statistics setting and start
            if (mLiveRecordInfoStat != null) {
                // The statistics record encode mode 0 with the encoder's color format on the
                // hardware path, and mode 1 with -1 on the software path, plus the raw preview
                // size.
                if(mAvcEncoder != null){
                    mLiveRecordInfoStat.setEncodeInfo(mLiveShowManager.video_info.encoder_bitrate,
                            0, mAvcEncoder.getColorFormat(),
                            previewsize.width, previewsize.height); // statistic format info
                }else{
                    mLiveRecordInfoStat.setEncodeInfo(mLiveShowManager.video_info.encoder_bitrate,
                            1, -1,
                            previewsize.width, previewsize.height); // statistic format info
                }
                mLiveRecordInfoStat.start();
            }

            AppLogger.info(TAG, "StartLiveShow:end");
            return 5;
        }

        return 2;
    }

    /**
     * Created in StartLiveShow; the transmit callback reads it, and that callback only runs once
     * sampling has started.
     */
    private AtomicInteger mBadCount;
    /**
     * The muxer and hardware encoder pause only when a handle exists, and the pause time is
     * recorded only then; sampling and statistics pause in every case.
     */
    @Override
    public void PauseLiveShow() {
        AppLogger.error(TAG, "PauseLiveShow:" + "mPauseLiveTime = " + mPauseLiveTime);
        if (mLiveShowManager.muxer_handle != 0) {
            mPauseLiveTime = SystemClock.uptimeMillis();
            mLiveShowManager.muxer_instance.PauseMuxer(mLiveShowManager.muxer_handle);
            if (isUseMediaCodec()) {
                mAvcEncoder.pause();
            }
            AppLogger.error(TAG, "PauseLiveShow：" +
                    "mPauseLiveTime = " + mPauseLiveTime);

        }
        if (null != transmitDataMonitor) {
            transmitDataMonitor.stopSampling();
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.pause();
        }
    }

    /**
     * Only a resume with encodeDataOnly and a live muxer touches the stream; otherwise only the
     * display and statistics resume.
     */
    @Override
    public void ResumeLiveShow(boolean encodeDataOnly) {
        if (null != mCameraDisplay) {
            mCameraDisplay.resumeLiveShow(encodeDataOnly);
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.resume();
        }
        if (mLiveShowManager.muxer_handle != 0 && encodeDataOnly) {
            long time = SystemClock.uptimeMillis();
            long diff = time - mPauseLiveTime;
            AppLogger.error(TAG, "ResumeLiveShow：" +
                    "diff = " + diff + " time = " + time);
            // Example: paused at uptime 10000 and resumed at 75000 gives diff 65000, at least
            // 60000, so the stream is restarted instead of resumed.
            if (mPauseLiveTime > 0 && diff >= 60 * 1000) {
                // paused for a minute or more: restart the stream
                mLiveShowManager.isChangingPreviewSize = true;
                // URL and callback are copied now because StopLiveStream inside the task clears
                // the muxer object.
                final String stream_url = mLiveShowManager.muxer_instance.stream_url;
                final LiveShowMuxerNative.OnMessageCallback extramsg = mOnMessageCallback;
                HttpClient.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLock) {
                            AppLogger.error(TAG, "ResumeLiveShow：" +
                                    "restart 0 bIsPreview=" + mLiveShowManager.bIsPreview);
                            if (!mLiveShowManager.bIsPreview) {
                                mPauseLiveTime = 0;
                                mLiveShowManager.isChangingPreviewSize = false;
                                return;
                            }
                            StopLiveStream();
                            AppLogger.error(TAG, "ResumeLiveShow：" +
                                    "restart: 1");
                            int isStartLiveShowOK = StartLiveShow(stream_url, extramsg);
                            mLiveShowManager.isChangingPreviewSize = false;
                            if (isStartLiveShowOK != 5 && localcallback != null) {
                                localcallback.onMessageCallback(-1);
                            }
                            AppLogger.error(TAG, "ResumeLiveShow：" +
                                    "restart: 2 isStartLiveShowOK=" + isStartLiveShowOK);
                        }
                    }
                });
            } else {
                // For a short pause the same muxer simply continues and throughput sampling
                // restarts.
                mLiveShowManager.muxer_instance.ResumeMuxer(mLiveShowManager.muxer_handle);
                if (null != transmitDataMonitor) {
                    transmitDataMonitor.startSampling();
                }
            }
            // Runs on the calling thread right after the restart task is handed off, so the
            // encoder resumed here may be the one that task then stops and replaces.
            if (isUseMediaCodec()) {
                mAvcEncoder.resume();
            }
        }
    }

    /**
     * Shared restart used for muxer message 7 and for transmit adaptation: it stops and restarts
     * the stream with the current URL and caller callback, and reports failure as message -1.
     */
    private void restart() {
        AppLogger.debug(TAG, "restart:isChangingPreviewSize=" + mLiveShowManager.isChangingPreviewSize);
        // A raised flag means a restart or size change is already running, so duplicate requests
        // are dropped rather than queued.
        if (mLiveShowManager.isChangingPreviewSize) {
            return;
        }
        // The flag is raised before the task is handed off, so requests arriving meanwhile are
        // refused; the task clears it on every path.
        mLiveShowManager.isChangingPreviewSize = true;
        // Reads muxer_instance, so this must only run while a stream exists, as the callers that
        // reach it do.
        final String stream_url = mLiveShowManager.muxer_instance.stream_url;
        final LiveShowMuxerNative.OnMessageCallback extramsg = mOnMessageCallback;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    AppLogger.error(TAG, "restart：" +
                            "restart 0 bIsPreview=" + mLiveShowManager.bIsPreview);
                    if (!mLiveShowManager.bIsPreview) {
                        mPauseLiveTime = 0;
                        mLiveShowManager.isChangingPreviewSize = false;
                        return;
                    }
                    StopLiveStream();
                    AppLogger.error(TAG, "restart：" +
                            "restart: 1");
                    int isStartLiveShowOK = StartLiveShow(stream_url, extramsg);
                    mLiveShowManager.isChangingPreviewSize = false;
                    if (isStartLiveShowOK != 5 && localcallback != null) {
                        localcallback.onMessageCallback(-1);
                    }
                    AppLogger.error(TAG, "restart：" +
                            "restart: 2 isStartLiveShowOK=" + isStartLiveShowOK);
                }
            }
        });
    }

    /**
     * Marks the preview stopped first so pending restart tasks bail out, then pauses and drops the
     * display; the next StartPreview builds a new one from mContext.
     */
    public boolean StopPreview() {
        AppLogger.info(TAG, "StopPreview begin");
        try {
            mLiveShowManager.bIsPreview = false;

            if (null != mCameraDisplay) {
                mCameraDisplay.onPause();
                mCameraDisplay = null;
            }
            AppLogger.info(TAG, "StopPreview end");
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Teardown order: stop frame intake, the hardware encoder, sampling and statistics, then
     * audio, then unload the muxer, and release audio last after a 100 ms pause; muxer_handle is 0
     * afterwards, which later calls test.
     */
    @Override
    public void StopLiveStream() {
        AppLogger.info(TAG, "StopLiveStream:begin");

        // Cleared first so the frame callbacks stop feeding the encoder and muxer that are about
        // to be released.
        mLiveShowManager.bIsLiving = false;
        if (isUseMediaCodec()) {
            mAvcEncoder.stopEncoder();
            mAvcEncoder.release();
        }
        if (null != transmitDataMonitor) {
            transmitDataMonitor.stopSampling();
            transmitDataMonitor.release();
        }
        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.stop();
        }
        AppLogger.info(TAG, "StopLiveStream:0");
        if (mLiveShowManager.audioRecorder != null) {
            mLiveShowManager.audioRecorder.stop();
        }
        AppLogger.info(TAG, "StopLiveStream:1");
        // The handle is zeroed after unloading, so pause, resume, picture and mix calls that test
        // it become no-ops.
        if (mLiveShowManager.muxer_handle != 0) {
            mLiveShowManager.muxer_instance.UnLoadMuxerFile(mLiveShowManager.muxer_handle);
            mLiveShowManager.muxer_handle = 0;
        }
        AppLogger.info(TAG, "StopLiveStream:2");

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mLiveShowManager.audioRecorder != null) {
            mLiveShowManager.audioRecorder.release();
            mLiveShowManager.audioRecorder = null;
        }
        AppLogger.info(TAG, "StopLiveStream:3");
        // Dropping the muxer object makes the mixing methods return their not-ready codes.
        mLiveShowManager.muxer_instance = null;

        if (mLiveRecordInfoStat != null) {
            mLiveRecordInfoStat.stop();
        }
        AppLogger.info(TAG, "StopLiveStream:end");
    }

    /**
     * Returns false and does nothing when no preview is running; otherwise the preview stops
     * before the stream.
     */
    @Override
    public boolean StopRalteLix(boolean bclosepreviewtooks) {
        AppLogger.info(TAG, "StopRalteLix");
        if (mLiveShowManager.bIsPreview == false) {
            return false;
        }

        StopPreview();
        StopLiveStream();
        return true;
    }

    /**
     * Ignored unless previewing; after the switch the front flag is read back from the display
     * instead of toggled.
     */
    @Override
    public void SwitchCamera() {
        if (mLiveShowManager.bIsPreview == false) {
            return;
        }
        mCameraDisplay.switchCamera();
        mLiveShowManager.bfront_camera = mCameraDisplay.isUseFrontCamera();
    }

    /**
     * The pixel array holds one int per encoder pixel, e.g. 720 by 1280 gives 921600; it is null
     * when no stream is running.
     */
    @Override
    public int[] TakePicture() {
        if (mLiveShowManager.muxer_handle != 0) {
            int arr[]
                    = new int[mLiveShowManager.video_info.encoder_height * mLiveShowManager.video_info.encoder_width];
            mLiveShowManager.muxer_instance.TakePicture(mLiveShowManager.muxer_handle, arr);
            return arr;
        } else {
            return null;
        }
    }

    @Override
    public int GetCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Defaults to front camera while no display exists.
     */
    @Override
    public boolean IsUsingFrontCamera() {
        if (null != mCameraDisplay) {
            return mCameraDisplay.isUseFrontCamera();
        }
        return true;
    }

    @Override
    public void setFlashMode(boolean open) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setFlashMode(open);
        }
    }

    /**
     * The new URL is also stored on the muxer object so that later restarts use it.
     */
    @Override
    public void SetReconnectUrl(String stream) {
        if (mLiveShowManager.muxer_handle != 0) {
            AppLogger.debug(TAG, "muxer_instance.stream_url = "
                    + mLiveShowManager.muxer_instance.stream_url + " stream_url = " + stream);
            mLiveShowManager.muxer_instance.stream_url = stream;
            mLiveShowManager.muxer_instance.SetReconnectUrl(stream, mLiveShowManager.muxer_handle);
        }
    }

    /**
     * Reconnects the current muxer to a new URL without rebuilding it; returns false if no stream
     * is running. The callback argument is not used here.
     */
    @Override
    public boolean ResetLiveShow(String stream_url,
                                 LiveShowMuxerNative.OnMessageCallback extramessagepass) {
        boolean bIsReconnect = false;
        if (mLiveShowManager.muxer_handle != 0) {
            mLiveShowManager.muxer_instance.stream_url = stream_url;
            bIsReconnect = mLiveShowManager.muxer_instance.Reconnect(stream_url, mLiveShowManager.muxer_handle);
        }

        return bIsReconnect;
    }

    /**
     * Returns -21 with no muxer object and -22 with no handle; otherwise the muxer's own result.
     */
    @Override
    public int AMixStart(int port) {
        if (mLiveShowManager.muxer_instance == null) {
            return -21;
        }

        if (mLiveShowManager.muxer_handle == 0) {
            return -22;
        }
        AppLogger.debug("testdemo.LiveShowRecorderFuLive", "AMixStart: port=" + port);
        return mLiveShowManager.muxer_instance.AMixStart(mLiveShowManager.muxer_handle, port);
    }

    /**
     * The mixing getters and setters follow the same guards, returning null, false or nothing
     * while no stream is running.
     */
    @Override
    public String AMixGetError() {
        if (mLiveShowManager.muxer_instance == null) return null;
        if (mLiveShowManager.muxer_handle == 0) return null;
        return mLiveShowManager.muxer_instance.AMixGetError(mLiveShowManager.muxer_handle);
    }

    @Override
    public void AMixPause(boolean pauseMusic) {
        if (mLiveShowManager.muxer_instance == null) return;
        if (mLiveShowManager.muxer_handle == 0) return;
        AppLogger.debug("testdemo.LiveShowRecorderFuLive", "AMixPause");
        mLiveShowManager.muxer_instance.AMixPause(mLiveShowManager.muxer_handle, pauseMusic);
    }

    @Override
    public boolean AMixStop() {
        if (mLiveShowManager.muxer_instance == null) return false;
        if (mLiveShowManager.muxer_handle == 0) return false;

        return mLiveShowManager.muxer_instance.AMixStop(mLiveShowManager.muxer_handle);
    }

    @Override
    public void AMixSetMusicVolume(float musicVolume) {
        if (mLiveShowManager.muxer_instance == null) return;
        if (mLiveShowManager.muxer_handle == 0) return;

        mLiveShowManager.muxer_instance.AMixSetMusicVolume(mLiveShowManager.muxer_handle, musicVolume);
    }

    @Override
    public void AMixSetRecordVolume(float micVolume) {
        if (mLiveShowManager.muxer_instance == null) return;
        if (mLiveShowManager.muxer_handle == 0) return;

        mLiveShowManager.muxer_instance.AMixSetRecordVolume(mLiveShowManager.muxer_handle, micVolume);
    }

    @Override
    public void setCallBack(ILiveShowMediaRecorder.ILiveShowCallBack callback) {
        mShowFpsCallBack = callback;
    }

    /**
     * Set and cleared by the communication start and stop calls; outputBytes(byte[], int) uses the
     * client and proxy being non-null to decide whether to convert frames when not streaming.
     */
    private ZegoVideoCaptureDevice.Client clientZego;
    private FrameListener mVideoProxy;

    /**
     * Requires a display, since it is used without a null check.
     */
    @Override
    public void startZegoCommunication(ZegoVideoCaptureDevice.Client client) {
        AppLogger.info(TAG, "startZegoCommunication");
        clientZego = client;
        mCameraDisplay.enableRctAdapter();
    }

    @Override
    public void startJoinSdkCommunication(FrameListener videoProxy) {
        AppLogger.debug(TAG, "startJoinSdkCommunication:mVideoProxy=" + mVideoProxy + " client=" + videoProxy);
        mVideoProxy = videoProxy;
    }

    /**
     * Also requires a display; clearing both client and proxy stops the convert-and-rotate path in
     * outputBytes(byte[], int).
     */
    @Override
    public void stopZegoCommunication() {
        AppLogger.debug(TAG, "stopZegoCommunication:mVideoProxy=" + mVideoProxy);
        clientZego = null;
        mVideoProxy = null;
        mCameraDisplay.disableRctAdapter();
    }

    /**
     * Planar YUV frames are pushed to the muxer at the encoder size only while live; other frames
     * are dropped, and the fps is reported only for delivered frames.
     */
    @Override
    public void outputBytes(byte[] data) {
        if (mLiveShowManager.bIsLiving && data != null) {
            int data_len = data.length;
            mLiveShowManager.mVideoObserver.ProvideVideoFrameYUV420P(data, mLiveShowManager.video_info.encoder_width,
                    mLiveShowManager.video_info.encoder_height, data_len, mLiveShowManager.muxer_handle);
            if (null != mShowFpsCallBack) {
                mShowFpsCallBack
                        .FrameRateCallBack(mCameraDisplay.getFpsInfo());
            }
        }
    }

    /**
     * Opened lazily by saveYuvData and kept open, so each call appends to the same file.
     */
    FileOutputStream fos = null;

    /**
     * Raises the changing flag around a room start, holding back frames, throughput samples and
     * restarts until the start has finished or stopped.
     */
    public LiveRoomApi.LiveStateListener liveRecordListener = new LiveRoomApi.LiveStateListener() {
        @Override
        public void onBeforeStart() {
            mLiveShowManager.isChangingPreviewSize = true;
        }

        @Override
        public void onAfterStart() {
            mLiveShowManager.isChangingPreviewSize = false;
        }

        @Override
        public void onStop() {
            mLiveShowManager.isChangingPreviewSize = false;
        }
    };

    /**
     * Appends raw frame bytes to a fixed file, opening it on first use; write and open errors are
     * only printed.
     */
    private void saveYuvData(byte[] data) {
        try {
            if (fos == null) {
                fos = new FileOutputStream("/mnt/sdcard/camera.yuv");
            }
            fos.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * While live and not mid-change, frames go to the hardware encoder if one exists, or else to
     * the muxer; otherwise, when a communication client or proxy is set, frames are converted for
     * the proxy instead.
     */
    @Override
    public void outputBytes(byte[] data, int format) {
        if (mLiveShowManager.bIsLiving && !mLiveShowManager.isChangingPreviewSize) {
            if (data != null) {
                if (isUseMediaCodec()) { // 硬编码
                    mAvcEncoder.putFrameData(data);
                } else { // 软编码
                    int data_len = data.length;
                    int pixel_type = 0;
                    // Only display formats 1, 2 and 3 are mapped to muxer pixel types 0, 4 and 26;
                    // any other format returns early, skipping the fps report too.
                    switch (format) {
                        case 1:
                            pixel_type = 0;
                            break;
                        case 2:
                            pixel_type = 4;
                            break;
                        case 3:
                            pixel_type = 26;
                            break;
                        default:
                            return;
                    }
                    mLiveShowManager.mVideoObserver.ProvideVideoFrameEx(
                            data, mLiveShowManager.video_info.encoder_width,
                            mLiveShowManager.video_info.encoder_height, data_len,
                            mLiveShowManager.muxer_handle, pixel_type);
                }
            }
        } else if (clientZego == null && mVideoProxy == null) {
        } else {
            // Reached when not live, or mid-change, and a client or proxy exists; the buffer is
            // reused while the frame length is unchanged.
            if ((null == mConvertAndRotateBytes) || (mConvertAndRotateBytes.length != data.length)) {
                mConvertAndRotateBytes = new byte[data.length];
            }
            final int srcFormat = 26;
            final int dstFormat = 1;
            // Source dimensions are the encoder size swapped, e.g. an encoder size of 720 by 1280
            // converts a 1280 by 720 source from format 26 to 1; the proxy then receives width 720
            // and height 1280.
            final int srcWidth = mLiveShowManager.video_info.encoder_height;
            final int srcHeight = mLiveShowManager.video_info.encoder_width;
            VideoCaptureObserver.ConvertAndRotate(data, srcFormat,
                    srcWidth, srcHeight,
                    mConvertAndRotateBytes, dstFormat);

            if (null != mVideoProxy) {
                mVideoProxy.onFrameCaptured(mConvertAndRotateBytes, srcHeight, srcWidth, format, 0);
            }
        }
        // The fps is reported after every frame that reaches this point, whichever path it took.
        if (null != mShowFpsCallBack && null != mCameraDisplay) {
            mShowFpsCallBack
                    .FrameRateCallBack(mCameraDisplay.getFpsInfo());
        }
    }

    @Override
    public void setMirror(boolean isMirror) {
        if (null != mCameraDisplay) {
            mCameraDisplay.setMirror(isMirror);
        }
    }

    /**
     * Returns -1 with no display; otherwise the display's own result.
     */
    @Override
    public int setVideoResolution(int resolution, boolean isResetPreview) {
        if (null != mCameraDisplay) {
            return mCameraDisplay.setVideoResolution(resolution, isResetPreview);
        }
        return -1;
    }

    @Override
    public int getVideoResolution() {
        return null == mCameraDisplay ? -1 : mCameraDisplay.getVideoResolution();
    }

    /**
     * Shares the flag that the restart paths use, so outside code can hold off or resume frame
     * delivery.
     */
    @Override
    public boolean isChangingPreviewSize() {
        return mLiveShowManager.isChangingPreviewSize;
    }

    @Override
    public void setChangingPreviewSize(boolean changingPreviewSize) {
        mLiveShowManager.isChangingPreviewSize = changingPreviewSize;
    }

    @Override
    public void setOnResolutionChangeListener(ILiveShowMediaRecorder.OnResolutionChangeListener onResolutionChangeListener) {
        this.onResolutionChangeListener = onResolutionChangeListener;
    }

    /**
     * Lifecycle calls are ignored while no display exists.
     */
    @Override
    public void activityPause() {
        if (null == mCameraDisplay) {
            return;
        }
        mCameraDisplay.activityPause();
    }

    @Override
    public void activityResume() {
        if (null == mCameraDisplay) {
            return;
        }
        mCameraDisplay.activityResume();
    }

    /**
     * Only takes effect while a stream's audio recorder exists; it is not remembered for the next
     * stream.
     */
    @Override
    public void enableAudioEcho(boolean audioEcho) {
        if (mLiveShowManager.audioRecorder != null) {
            mLiveShowManager.audioRecorder.enableAudioEcho(audioEcho);
        }
    }

    /**
     * True only between a successful StartLiveShow and the next StopLiveStream.
     */
    public boolean isRalteLixLiving() {
        return mLiveShowManager.bIsLiving;
    }

    public boolean isPreviewLiving(){
        return mLiveShowManager.bIsPreview;
    }

    /**
     * Encoded packets from the hardware encoder are passed to the muxer with their pts only while
     * live; the method returns true in every case.
     */
    @Override
    public boolean frameEncodeCallBack(byte[] data, int data_size, int pts) {
        if (mLiveShowManager.bIsLiving) {
            mLiveShowManager.mVideoObserver.ProvideEncodedVideoPacket(data, pts,
                    mLiveShowManager.muxer_handle);
        }
        return true;
    }

    /**
     * SEI text is written into the stream only while live; it is dropped otherwise.
     */
    public void writeSEI(String s) {
        if (mLiveShowManager.bIsLiving) {
            mLiveShowManager.mVideoObserver.WriteSEI(s, mLiveShowManager.muxer_handle);
        }
    }

    /**
     * Non-null means the hardware path is used; StartLiveShow creates or drops it, and every
     * encoder call first tests isUseMediaCodec.
     */
    private SyncAvcEncoder mAvcEncoder;
    private boolean isUseMediaCodec() {
        return mAvcEncoder != null;
    }
}
