/*
 * Encodes raw video frames to H.264 ("video/avc") with MediaCodec and passes each encoded buffer
 * to a callback, using up to three HandlerThreads as a pipeline. putFrameData copies each caller
 * frame into a pooled array and routes it one of two ways: through the convert thread, which
 * rewrites it into the encoder's color format, or straight to the encode thread. The encode thread
 * queues frames in mFrameData, feeds MediaCodec and drains its output into reusable
 * EncodeFrameItem buffers. Those buffers go to the send thread, which calls IFrameEncodeCallBack,
 * times the call and returns the buffers to mEncodeDataPool. Byte arrays circulate among
 * mOriginalPool, mConvertDataPool and mEncodeDataPool so steady-state frames reuse memory.
 * Timestamps written by each stage let earlier stages drop frames when a later thread stalls.
 */
package org.raltelix;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 功能描述：视频编码
 */
public class SyncAvcEncoder {
    private static final String TAG = "SyncAvcEncoder";
    /**
     * MIME type used both to create the encoder and to find its capabilities in
     * chooseVideoEncoder.
     */
    private static final String VCODEC = "video/avc";
    /**
     * When true, logDebug forwards its messages to AppLogger.debug; otherwise they are discarded.
     */
    private boolean DEBUG_ENCODER = false;
    /**
     * Enables the test path: the constructors open an H.264 dump file and record input timestamps
     * in inputPts, and sendEncodeData also writes each output to that dump and to an MP4 muxer.
     */
    private boolean isTest = false;
    /**
     * Destination of convertData, sized width*height*3/2 bytes, one 4:2:0 frame; e.g. 1280x720
     * gives 1,382,400 bytes. Its contents are copied out right after each conversion, so one array
     * serves every frame.
     */
    private byte[] yuvBuffer;
    // basic parameters.
    private int mWidth;//图像宽度
    private int mHeight;//图像高度
    private int mFps;//帧率
    private int mBitrate;//码率

    private IFrameEncodeCallBack mCallback;//编码回调
    private HandlerThread mEncodeThread;//编码线程
    private EncodeHandler mEncodeHandler;//编码
    private HandlerThread mSendFrameThread;//发帧线程
    private SendFrameHandler mSendFrameHandler;//发帧
    private HandlerThread mDataThread;//数据转换线程
    private DataConvertHandler mDataConvertHandler;//数据转换
    /**
     * Stays null when creation fails; isMediaCodecAvailable and release check for this.
     */
    private MediaCodec mMediaCodec;
    private BufferedOutputStream outputStream;
    private MediaMuxer mediaMuxer;
    private int videoTrackIndex;
    /**
     * Test only: maps each queued pts to its wall-clock input time in microseconds so handleEncode
     * can log per-frame encode latency.
     */
    private HashMap<Long, Long> inputPts;
    /**
     * A zero timeout makes every dequeue call return at once with a negative index when no buffer
     * is ready, so the encode thread never blocks inside MediaCodec.
     */
    private static final int TIMEOUT_USEC = 0;
    //编码器缓存帧数量上限
    private static final int FRAME_BUFFER_SIZE = 10;
    /**
     * Frames waiting for an encoder input buffer. Only the encode thread touches this list;
     * handlePutFrameData caps it at FRAME_BUFFER_SIZE by dropping the oldest frame.
     */
    private LinkedList<byte[]> mFrameData = new LinkedList<>();
    //数据源池
    private LinkedBlockingQueue<byte[]> mOriginalPool = new LinkedBlockingQueue<>(15);
    //转换后数据池
    private LinkedBlockingQueue<byte[]> mConvertDataPool = new LinkedBlockingQueue<>(10);
    //编码结果池
    private LinkedBlockingQueue<EncodeFrameItem> mEncodeDataPool = new LinkedBlockingQueue<>();
    /**
     * Capacity of pooled output arrays. SendFrameHandler returns an item to mEncodeDataPool only
     * if its array is at least this large, so arrays left over from before resetEncodeDataPool
     * raised the size are discarded rather than recycled.
     */
    private int mEncodeBufferSize;
    //关键帧间隔(秒)
    private static final int KEY_I_FRAME_INTERVAL = 2;
    /**
     * Decided in each constructor from mDataType and mColorFormat. It selects whether the convert
     * thread and mConvertDataPool are used, and which pool consumed input arrays return to.
     */
    private boolean isDataConvert;
    /**
     * Count of frames queued to the codec since the last configure; while it is zero the next
     * input sets startEncodeTime, so pts restart at zero after each reconfigure.
     */
    private long generateIndex = 0;
    private long startEncodeTime = 0;
    /**
     * Volatile because release sets it on the caller's thread while the handler threads poll it to
     * stop work early.
     */
    private volatile boolean isRelease;
    /**
     * Set by the first handlePutFrameData, which starts the MSG_ENCODE loop; stopEncoder clears it
     * so the next frame restarts the loop.
     */
    private boolean isStartEncode;
    /**
     * Shared metadata for the most recently dequeued output buffer; handleEncode and saveMp4 both
     * read it, so it describes only the current output.
     */
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Matches AVCProfileBaseline; only the levels reported for this profile are collected into
     * supportLevelList.
     */
    private static final int DEFAULT_AVC_PROFILE = 1;
    /**
     * Filled by chooseVideoEncoderColorFormat from the capabilities of the first encoder that
     * lists VCODEC.
     */
    private ArrayList<Integer> supportColorFormatList = new ArrayList<>();
    private ArrayList<Integer> supportLevelList = new ArrayList<>();
    /**
     * Holds the same list object as supportLevelList under the baseline key, or nothing when no
     * baseline levels were reported; handleConfig uses it only to decide whether to set a profile
     * and level at all.
     */
    private HashMap<Integer, ArrayList<Integer>> supportProfileLevels = new HashMap<>();
    /**
     * Zero means no usable format was found. The constructors then return early, and
     * isMediaCodecAvailable returns false.
     */
    private int mColorFormat;
    /**
     * Values 1 and 3 select different conversions in convertData, and 3 also makes handleConfig
     * swap the width and height it stores in mWidth and mHeight.
     */
    private int mDataType;
    private LiveRecordInfoStatistics.ILiveRecordInfoRefreshListener mLiveRecordInfoRefreshListener;
    /**
     * Wall-clock stamps in milliseconds for the start of the last encode pass, input-buffer
     * dequeue and conversion; zero means not measured. putFrameData and handleConvertData compare
     * them with the current time to detect a stalled later stage, and resume and handleConfig
     * clear them.
     */
    private volatile long mCurrentHandleEncodeTime;
    private volatile long mCurrentDequeueInputBufferTime;
    private volatile long mCurrentConvertDataTime;
    /**
     * Times each send callback and shows a poor-network toast when the callbacks are too slow or
     * too rare.
     */
    private TimeConsumingMonitorManager timeConsumingMonitorManager;
    /**
     * Number of reusable output items and the bound of the send queue. handleConfig sets it to
     * fps*KEY_I_FRAME_INTERVAL*1.2; e.g. 25 fps gives 60, about 2.4 seconds of output.
     */
    private int mEncodeBufferPoolSize;

    /**
     * Creates, configures and starts the encoder at once with the given size, frame rate and
     * bitrate, then starts the handler threads. Each early return leaves mMediaCodec null or
     * mColorFormat zero, so isMediaCodecAvailable reports false and no handler threads exist.
     */
    @TargetApi(16)
    public SyncAvcEncoder(int width, int height, int fps, int bitrate, IFrameEncodeCallBack callback, int dataType) {
        if (Build.VERSION.SDK_INT < 16)
            return;
        try {
            mMediaCodec = MediaCodec.createEncoderByType(VCODEC);
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "video/avc init failed.error = " + e.getMessage());
            return;
        }
        // mDataType must be set before chooseVideoEncoderColorFormat and isDataConvert, because
        // both read it.
        this.mDataType = dataType;
        this.mCallback = callback;
        mColorFormat = chooseVideoEncoderColorFormat();
        if (mColorFormat == 0) {
            AppLogger.error(TAG, "chooseVideoEncoderColorFormat failed.");
            return;
        }
        // isDataConvert must be decided before initHandler, which creates the convert thread only
        // when it is true.
        isDataConvert = isDataConvert();
        mWidth = width;
        mHeight = height;
        mFps = fps;
        mBitrate = bitrate;
        yuvBuffer = new byte[width * height * 3 / 2];
        AppLogger.debug(TAG, "SyncAvcEncoder:mColorFormat = " + mColorFormat);
        MediaFormat format = MediaFormat.createVideoFormat(VCODEC, mWidth, mHeight);
        // set default config.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, KEY_I_FRAME_INTERVAL);
        // Unlike handleConfig, this path sets no profile or level and runs on the caller's thread.
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        initHandler();
        if (isTest) {
            createFile();
            inputPts = new HashMap<>();
        }
        timeConsumingMonitorManager = new TimeConsumingMonitorManager();
    }

    /**
     * Prepares the encoder and its threads without configuring MediaCodec. configure must be
     * called before frames are fed; it posts MSG_CONFIG, which configures and starts the codec on
     * the encode thread.
     */
    @TargetApi(16)
    public SyncAvcEncoder(IFrameEncodeCallBack callback, int dataType) {
        if (Build.VERSION.SDK_INT < 16)
            return;
        try {
            mMediaCodec = MediaCodec.createEncoderByType(VCODEC);
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "video/avc init failed.error = " + e.getMessage());
            return;
        }
        this.mDataType = dataType;
        AppLogger.error(TAG, "SyncAvcEncoder:mDataType =" +mDataType);
        this.mCallback = callback;
        mColorFormat = chooseVideoEncoderColorFormat();
        if (mColorFormat == 0) {
            AppLogger.error(TAG, "chooseVideoEncoderColorFormat failed.");
            return;
        }
        isDataConvert = isDataConvert();
        initHandler();
        if (isTest) {
            createFile();
            inputPts = new HashMap<>();
        }
        timeConsumingMonitorManager = new TimeConsumingMonitorManager();
    }

    /**
     * Starts the encode thread, the optional convert thread and the send thread. Each Handler is
     * bound to its own thread's Looper, so all work of one stage runs serially on that thread.
     */
    private void initHandler(){
        mEncodeThread = new HandlerThread("VideoEncoder",
                android.os.Process.THREAD_PRIORITY_DEFAULT);
        mEncodeThread.start();
        mEncodeHandler = new EncodeHandler(mEncodeThread.getLooper());
        if (isDataConvert) {
            mDataThread = new HandlerThread("DataConvert",
                    android.os.Process.THREAD_PRIORITY_DEFAULT);
            mDataThread.start();
            mDataConvertHandler = new DataConvertHandler(mDataThread.getLooper());
        }
        mSendFrameThread = new HandlerThread("CallbackThread",
                android.os.Process.THREAD_PRIORITY_DEFAULT);
        mSendFrameThread.start();
        mSendFrameHandler = new SendFrameHandler(mSendFrameThread.getLooper());
    }
    //是否对数据进行转换
    private boolean isDataConvert() {
        // Conversion is skipped only when the input is type 1 and the encoder takes
        // COLOR_FormatYUV420Planar, so raw frames can be queued as they are; any other pairing
        // goes through convertData.
        return (mDataType!=1 || mColorFormat!= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
    }

    public boolean isMediaCodecAvailable() {
        return mMediaCodec != null && mColorFormat != 0;
    }

    /**
     * Releases the codec without stopping the handler threads or setting isRelease.
     */
    public void mediaCodecFailed() {
        if (mMediaCodec != null) {
            mMediaCodec.release();
        }
    }

    public void setFrameEncodeCallBack(IFrameEncodeCallBack callBack) {
        this.mCallback = callBack;
    }

    public void setLiveRecordInfoRefreshListener(LiveRecordInfoStatistics.ILiveRecordInfoRefreshListener listener) {
        this.mLiveRecordInfoRefreshListener = listener;
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    /**
     * Only posts MSG_CONFIG. The reconfigure therefore runs on the encode thread after any work
     * already queued there, and this call returns before the codec is ready.
     */
    public void configure(int width, int height, int fps, int bitrate) {
        AppLogger.error(TAG, "configure: width =" + width + " height = " + height + " fps = " + fps + " bitrate = " + bitrate+" mDataType = " +mDataType);
        mEncodeHandler.obtainMessage(EncodeHandler.MSG_CONFIG, new ConfigInfo(width, height, fps, bitrate)).sendToTarget();
    }

    /**
     * Runs on the encode thread. It clears every pool and queue, stops the codec and resets
     * counters before configuring again, so no frame sized for the old resolution reaches the new
     * configuration and pts restart at zero.
     */
    private void handleConfig(ConfigInfo info) {
        // Must be computed before mSendFrameHandler.reset and resetEncodeDataPool, which both read
        // it; e.g. 30 fps gives (int)(30*2*1.2) = 72.
        mEncodeBufferPoolSize = (int) (info.fps*KEY_I_FRAME_INTERVAL*1.2f);//动态调整缓存池大小
        mFrameData.clear();
        mOriginalPool.clear();
        if (isDataConvert) {
            mDataConvertHandler.clear();
            mConvertDataPool.clear();
        }
        mEncodeDataPool.clear();
        // Rebuilds the send queue with the new bound, dropping encoded frames not yet delivered.
        mSendFrameHandler.reset();
        mMediaCodec.stop();
        generateIndex = 0;
        mCurrentHandleEncodeTime = 0l;
        mCurrentDequeueInputBufferTime = 0l;
        mCurrentConvertDataTime = 0l;
        timeConsumingMonitorManager.reset();
        if (isTest) {
            inputPts.clear();
        }
        // For type 3 the stored mWidth and mHeight are the configured dimensions swapped.
        // convertData passes them to ConvertAndRotate, and the level check below tests the swapped
        // mWidth.
        if (mDataType == 3) {
            mWidth = info.height;
            mHeight = info.width;
        } else {
            mWidth = info.width;
            mHeight = info.height;
        }
        // Initial output array size is one 4:2:0 frame divided by 60; e.g. 1280x720 gives
        // 1280*720*1.5/60 = 23,040 bytes. Larger outputs later enlarge the pool in handleEncode.
        resetEncodeDataPool((int) (info.width * info.height* 1.5 / 60));
        yuvBuffer = new byte[info.width * info.height * 3 / 2];
        MediaFormat format = MediaFormat.createVideoFormat(VCODEC, info.width, info.height);
        // set default config.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, info.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, info.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, KEY_I_FRAME_INTERVAL);
        // supportLevels serves only as a gate; the membership tests below use supportLevelList.
        ArrayList<Integer> supportLevels = supportProfileLevels.get(DEFAULT_AVC_PROFILE);
        AppLogger.error(TAG, "handleConfig: supportLevels=" + supportLevels);
        if (supportLevels != null && supportLevels.size() > 0) {//选择编码profile
            // The level depends on mWidth: 720 selects level 3.2, 1080 selects level 4 and any
            // other width level 2.2. Each is set with the baseline profile only if the encoder
            // reported that level; otherwise no profile or level keys are added.
            if (720 == mWidth) {//720p 使用 3.2版本
                if (supportLevelList.contains(MediaCodecInfo.CodecProfileLevel.AVCLevel32)) {
                    format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
                    format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel32);
                }
            } else if (1080 == mWidth) {//1080p 使用 4 版本
                if (supportLevelList.contains(MediaCodecInfo.CodecProfileLevel.AVCLevel4)) {
                    format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
                    format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
                }
            } else {//其他分辨率使用2.2版本
                if (supportLevelList.contains(MediaCodecInfo.CodecProfileLevel.AVCLevel22)) {
                    format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
                    format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel22);
                }
            }
        }
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    /**
     * Replaces the output pool with mEncodeBufferPoolSize new arrays of encodeBufferSize bytes.
     * Items already handed to the send thread keep their old arrays and are not returned to the
     * pool if those arrays are smaller than the new size.
     */
    private void resetEncodeDataPool(int encodeBufferSize){
        mEncodeBufferSize = encodeBufferSize;
        mEncodeDataPool.clear();
        for (int i = 0; i < mEncodeBufferPoolSize; i++) {
            EncodeFrameItem item = new EncodeFrameItem(new byte[encodeBufferSize], 0, 0);
            mEncodeDataPool.offer(item);
        }
    }

    /**
     * Called on the producer thread. It drops the frame when the last encode pass began over 300
     * ms ago or the last conversion over 200 ms ago. Otherwise it copies data into a pooled array,
     * so the caller may reuse its buffer, and posts the copy to the next stage.
     */
    public void putFrameData(byte[] data) {
        logDebug("putFrameData: isRelease = " +isRelease);
        if (data == null || isRelease) return;
        long putDataTime = System.currentTimeMillis();
        // A zero stamp means not measured, so the first frames after start, configure or resume
        // are never dropped here. Dropping clears the convert and dequeue stamps but not the
        // encode stamp, so frames keep being dropped until the encode thread runs handleEncode
        // again.
        if (mCurrentHandleEncodeTime!=0 && putDataTime-mCurrentHandleEncodeTime>300){
            mCurrentConvertDataTime= 0l;
            mCurrentDequeueInputBufferTime= 0l;
            AppLogger.error(TAG, "putFrameData: handle encode thread is abnormal,drop this frame! state="+mEncodeThread.getState());
            return;
        }
        // mCurrentConvertDataTime is set only by handleConvertData, so this branch, which reads
        // mDataThread, runs only when the convert thread exists.
        if (mCurrentConvertDataTime!=0 && putDataTime-mCurrentConvertDataTime>200){
            mCurrentConvertDataTime = 0l;
            mCurrentDequeueInputBufferTime = 0l;
            AppLogger.error(TAG, "putFrameData: handle convert data thread is abnormal,drop this frame! state="+mDataThread.getState());
            return;
        }
        // Reuses an array returned by a later stage only when its length matches. After a
        // resolution change the old-size arrays fail this test, so a new array is allocated and
        // the pooled one is not returned.
        byte[] frameData = mOriginalPool.poll();//原始数据缓存池
        int length = data.length;
        if (frameData == null || frameData.length != length) {
            frameData = new byte[length];
        }
        System.arraycopy(data, 0, frameData, 0, length);
        if (isDataConvert) {
            mDataConvertHandler.putData(frameData);
        } else {
            mEncodeHandler.obtainMessage(EncodeHandler.MSG_PUT_FRAME_DATA, frameData).sendToTarget();
        }
    }

    /**
     * Runs on the convert thread. If the encoder last got an input buffer over 200 ms ago, it
     * drops the frame as if the encode thread were busy. Otherwise it converts the frame into
     * yuvBuffer, returns the source array to mOriginalPool and posts a pooled copy of yuvBuffer to
     * the encode thread.
     */
    private void handleConvertData(byte[] frameData) {
        logDebug("handleConvertData: isRelease = " +isRelease);
        if (isRelease) return;
        // Stamps the start of this conversion so putFrameData can spot a stalled convert thread.
        long convertDataTime = mCurrentConvertDataTime = System.currentTimeMillis();
        if (mCurrentDequeueInputBufferTime!=0 && convertDataTime-mCurrentDequeueInputBufferTime>200){//编码线程繁忙
            AppLogger.error(TAG, "handleConvertData: handle encode thread is busy,drop this frame! state="+mEncodeThread.getState());
            // Clearing the stamp limits the drop to one frame per detected stall; the next
            // conversion goes ahead until another dequeue sets the stamp again.
            mCurrentDequeueInputBufferTime = 0l;
            mOriginalPool.offer(frameData);
            return;
        }
        convertData(frameData);//对数据进行转换
        mOriginalPool.offer(frameData);
        int length = yuvBuffer.length;
        byte[] convertData = mConvertDataPool.poll();//转换后数据
        if (convertData==null || convertData.length!=length){
            convertData = new byte[length];
        }
        // The copy is needed because the next conversion overwrites yuvBuffer while this frame may
        // still wait in mFrameData.
        System.arraycopy(yuvBuffer,0,convertData,0,length);
        mEncodeHandler.obtainMessage(EncodeHandler.MSG_PUT_FRAME_DATA,convertData).sendToTarget();
    }

    /**
     * Runs on the encode thread. It appends the frame to mFrameData, first evicting the oldest
     * frame when FRAME_BUFFER_SIZE (10) frames are already waiting, and then triggers an encode
     * pass.
     */
    private void handlePutFrameData(byte[] data) {
        int size = mFrameData.size();
        logDebug("handlePutFrameData: size = " +size +" isRelease = " +isRelease);
        if (isRelease) return;
        if (size == FRAME_BUFFER_SIZE) {//当图像缓存帧数量超过采集帧数量时
            AppLogger.error(TAG, "handlePutFrameData: mFrameData is full!!!");
            byte[] removeData = mFrameData.removeFirst();
            // The evicted array goes back to the pool that produced it, the same choice
            // handleEncode makes for consumed frames.
            if (isDataConvert){
                mConvertDataPool.offer(removeData);
            }else{
                mOriginalPool.offer(removeData);
            }
        }
        mFrameData.add(data);
        // The first frame starts the encode loop. Later frames add an immediate MSG_ENCODE only
        // when none is pending; a pending delayed pass also counts, so a frame may wait up to
        // ENCODE_INTERVAL ms.
        if (!isStartEncode) {
            startEncoder();
            isStartEncode = true;
        } else {
            if (!mEncodeHandler.hasMessages(EncodeHandler.MSG_ENCODE)) {
                mEncodeHandler.sendEmptyMessage(EncodeHandler.MSG_ENCODE);
            }
        }
    }

    /**
     * Posts the first MSG_ENCODE, after which EncodeHandler keeps the loop going. Does nothing
     * once isStartEncode is set.
     */
    public void startEncoder() {
        if (isStartEncode)
            return;
        AppLogger.debug(TAG, "startEncoder:");
        mEncodeHandler.sendEmptyMessage(EncodeHandler.MSG_ENCODE);
    }

    /**
     * Removes pending passes and clears the flag, so the next handlePutFrameData restarts the
     * loop.
     */
    public void stopEncoder() {
        AppLogger.debug(TAG, "stopEncoder:");
        isStartEncode = false;
        mEncodeHandler.removeMessages(EncodeHandler.MSG_ENCODE);
    }

    /**
     * pause.don't stop and reset any state.
     */
    public void pause() {
        AppLogger.debug(TAG, "pause:");
    }

    /**
     * resume.don't start the encoder, only reset the timing state.
     */
    public void resume() {
        AppLogger.debug(TAG, "resume:");
        // Zeroed stamps turn off the stall checks in putFrameData and handleConvertData until each
        // stage runs again, so the first frames after a pause are not dropped as stale.
        mCurrentConvertDataTime = 0l;
        mCurrentHandleEncodeTime = 0l;
        mCurrentDequeueInputBufferTime = 0l;
    }

    /**
     * Runs on the encode thread as one pass that feeds and drains together. Each loop iteration
     * queues at most one waiting frame if an input buffer is free and delivers one output buffer
     * if one was ready. With zero timeouts it never blocks in MediaCodec.
     */
    private void handleEncode() {
        logDebug("handleEncode:begin isRelease = " +isRelease);
        if (isRelease) return;
        // Stamp read by putFrameData to detect a stalled encode thread.
        mCurrentHandleEncodeTime = System.currentTimeMillis();
        int size = mFrameData.size();
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        logDebug("handleEncode: begin" + " inputQueueSize = " + size + " outputBufferIndex = " + outputBufferIndex);
        while (outputBufferIndex >= 0 || size > 0) {
            ByteBuffer inputBuffer, outputBuffer;
            if (size > 0) {
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
                if (inputBufferIndex >= 0) {
                    // Before API 21 the legacy array getters are used, and the buffer is cleared
                    // so put starts at position zero.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        inputBuffer = mMediaCodec.getInputBuffers()[inputBufferIndex];
                        inputBuffer.clear();
                    } else {
                        inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
                    }
                    byte[] inputData = mFrameData.removeFirst();
                    inputBuffer.put(inputData);
                    // The frame bytes were copied into the codec buffer, so the array can go
                    // straight back to its pool.
                    if (isDataConvert){
                        mConvertDataPool.offer(inputData);
                    }else{
                        mOriginalPool.offer(inputData);
                    }
                    // Stamp read by handleConvertData to judge whether the encoder is accepting
                    // input.
                    mCurrentDequeueInputBufferTime = System.currentTimeMillis();
                    // Pts is wall-clock microseconds measured from the first frame after the last
                    // configure; e.g. frames queued 40 ms apart get pts 0 and 40000.
                    long inputTime = System.currentTimeMillis() * 1000;//微秒
                    if (generateIndex == 0) {
                        startEncodeTime = inputTime;
                    }
                    long pts = inputTime - startEncodeTime;
                    if (isTest){
                        inputPts.put(pts, inputTime);
                    }
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, inputData.length, pts, 0);
                    generateIndex += 1;
                    size = mFrameData.size();
                }
            }
            if (outputBufferIndex >= 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    outputBuffer = mMediaCodec.getOutputBuffers()[outputBufferIndex];
                } else {
                    outputBuffer = mMediaCodec.getOutputBuffer(outputBufferIndex);
                }
                // Takes a pooled output item. When the pool is empty, a new array sized to the
                // larger of mEncodeBufferSize and this output is allocated instead, and the send
                // thread may recycle it later.
                EncodeFrameItem item = mEncodeDataPool.poll();
                if (item == null) {
                    int length = mEncodeBufferSize >= bufferInfo.size ? mEncodeBufferSize : bufferInfo.size;
                    byte[] outData = new byte[length];
                    item = new EncodeFrameItem(outData, 0, bufferInfo.size);
                } else {
                    // An output larger than the pooled arrays rebuilds the whole pool at that size
                    // before an item is taken; e.g. a 40,000-byte key frame against 23,040-byte
                    // arrays resizes every pooled array to 40,000 bytes.
                    if (bufferInfo.size>item.aFrame.length){
                        resetEncodeDataPool(bufferInfo.size);
                        item= mEncodeDataPool.poll();
                    }
                    item.size = bufferInfo.size;
                }
                outputBuffer.get(item.aFrame, 0, bufferInfo.size);
                // Flags are compared for equality, so a buffer carrying more than one flag bit is
                // sent as DATA_TYPE_OTHER.
                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    item.dataType = IFrameEncodeCallBack.DATA_TYPE_CONFIG;
                    sendEncodeData(item);
                } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME) {
                    item.dataType = IFrameEncodeCallBack.DATA_TYPE_KEY_FRAME;
                    sendEncodeData(item);
                } else {
                    item.dataType = IFrameEncodeCallBack.DATA_TYPE_OTHER;
                    sendEncodeData(item);
                }
                // Test only: looks up the input time recorded for this pts and logs how long the
                // frame took to come out of the encoder.
                if (isTest){
                    Long inputPTSTime = inputPts.remove(bufferInfo.presentationTimeUs);
                    if (inputPTSTime!=null){
                        Long encodeUseTime = System.currentTimeMillis() * 1000 - inputPTSTime;
                        logDebug("handleEncode:inputPtsTime = "+inputPTSTime+" encodeUseTime = "+encodeUseTime+" bufferInfo.size ="+bufferInfo.size);
                    }
                }
                // The output buffer is released only after its bytes were copied into item.aFrame,
                // because the codec may reuse the buffer right away.
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                // Reports one encoded frame and its size in bits; e.g. a 5,000-byte output counts
                // 40,000 bits.
                if (mLiveRecordInfoRefreshListener != null) {
                    mLiveRecordInfoRefreshListener.refreshEncodeFrame();
                    mLiveRecordInfoRefreshListener.refreshEncodeBitrate(bufferInfo.size*8);
                }
            }
            // Drains the next output; the loop ends only when no output is ready and mFrameData is
            // empty.
            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        }
        logDebug("handleEncode: end");
    }

    /**
     * Maps the encoder color format to the target code ConvertAndRotate expects and writes the
     * result into yuvBuffer using mWidth and mHeight. Type 1 tells all four YUV420 layouts apart,
     * while type 3 folds them into planar and semi-planar. For other mDataType values, yuvBuffer
     * is left untouched.
     */
    private void convertData(byte[] source) {
        // target format passed to ConvertAndRotate
        int targetFormat = 0;
        if (mDataType == 1) {
            if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                targetFormat = 4;
            } else if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                targetFormat = 2;
            } else if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                targetFormat = 3;
            } else if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                targetFormat = 1;
            }
            VideoCaptureObserver.ConvertAndRotate(source, 0, mWidth, mHeight, yuvBuffer, targetFormat);
        } else if (mDataType == 3) {
            if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                targetFormat = 4;
            } else if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar || mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                targetFormat = 2;
            }
            VideoCaptureObserver.ConvertAndRotate(source, 26, mWidth, mHeight, yuvBuffer, targetFormat);
        }
    }
    /**
     * Passes the item to the send thread only when a callback is set.
     */
    private void sendEncodeData(EncodeFrameItem item){
        if (mCallback != null) {
            mSendFrameHandler.putData(item);
        }
        // Test only: appends the valid bytes to the H.264 dump and hands the array to the MP4
        // muxer.
        if (isTest) {
            try {
                outputStream.write(item.aFrame, 0, item.size);
            } catch (IOException e) {
                e.printStackTrace();
            }
            saveMp4(item.aFrame);
        }
    }

    /**
     * Runs on the send thread. It invokes the callback with the valid byte count, times the call
     * for TimeConsumingMonitorManager and updates the send statistics.
     */
    private void handleSendFrame(EncodeFrameItem item) {
        logDebug("sendEncodeData:frameEncodeCallBack: begin isRelease = " +isRelease);
        if (isRelease)return;
        long frameEncodeCallbackStartTime = System.currentTimeMillis();
        mCallback.frameEncodeCallBack(item.aFrame, item.dataType, item.size);
        long frameEncodeCallbackEndTime = System.currentTimeMillis();
        timeConsumingMonitorManager.update(frameEncodeCallbackStartTime,frameEncodeCallbackEndTime);
        if (mLiveRecordInfoRefreshListener != null) {
            mLiveRecordInfoRefreshListener.refreshSendFrame();
            mLiveRecordInfoRefreshListener.refreshSendBitrate(item.size*8);
        }
        logDebug("sendEncodeData:frameEncodeCallBack: end useTime = "+(frameEncodeCallbackEndTime-frameEncodeCallbackStartTime)+" size = "+item.size);
    }

    /**
     * Marks the encoder released at once so every stage stops taking work, and stops the convert
     * thread. It then posts MSG_RELEASE so the codec is torn down on the encode thread after work
     * already queued there. Does nothing if the codec was never created.
     */
    public void release() {
        if (mMediaCodec != null) {
            AppLogger.info(TAG, "release:");
            isRelease = true;
            if (isDataConvert){
                mDataConvertHandler.removeMessages(DataConvertHandler.MSG_CONVERT_DATA);
                mDataThread.quit();
            }
            mEncodeHandler.sendEmptyMessage(EncodeHandler.MSG_RELEASE);
            // Pending deliveries are discarded now instead of waiting for handleRelease.
            mSendFrameHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the encode thread. It stops and releases the codec, quits the encode and send
     * threads and empties every queue and pool. Each quit lets its Looper end after the current
     * message without handling any still queued.
     */
    private void handleRelease() {
        AppLogger.info(TAG, "handleRelease:");
        mFrameData.clear();
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
        }
        mEncodeHandler.removeMessages(EncodeHandler.MSG_PUT_FRAME_DATA);
        mEncodeHandler.removeMessages(EncodeHandler.MSG_ENCODE);
        mEncodeHandler.removeMessages(EncodeHandler.MSG_CONFIG);
        mEncodeThread.quit();
        mSendFrameHandler.removeCallbacksAndMessages(null);
        mSendFrameThread.quit();
        mOriginalPool.clear();
        mEncodeDataPool.clear();
        if (mConvertDataPool!=null){
            mConvertDataPool.clear();
        }
        if (mDataConvertHandler!=null){
            mDataConvertHandler.clear();
        }
        mSendFrameHandler.reset();
        if (isTest) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mediaMuxer != null) {
                mediaMuxer.stop();
                mediaMuxer.release();
                mediaMuxer = null;
            }
        }
    }

    private void logDebug(String msg){
        if (DEBUG_ENCODER){
            AppLogger.debug(TAG,msg);
        }
    }

    /**
     * Scans MediaCodecList in order and returns the first encoder listing VCODEC or, when name is
     * given, the first such encoder whose name contains it. Returns def when none matches, and
     * null below API 16.
     */
    private static MediaCodecInfo chooseVideoEncoder(String name, MediaCodecInfo def) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return null;
        int nbCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < nbCodecs; i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (!mci.isEncoder()) {
                continue;
            }
            String[] types = mci.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(VCODEC)) {
                    AppLogger.info(TAG, String.format("vencoder %s types: %s", mci.getName(), types[j]));
                    if (name == null) {
                        return mci;
                    }

                    if (mci.getName().contains(name)) {
                        return mci;
                    }
                }
            }
        }
        return def;
    }

    // choose the color format of the video encoder.
    public int chooseVideoEncoderColorFormat() {
        // Reads the capabilities of the first AVC encoder. Type 3 input prefers
        // COLOR_FormatYUV420PackedSemiPlanar when the encoder offers it; otherwise the first
        // format accepted by isRecognizedFormat, in the encoder's order, is used, and zero means
        // none matched. It also records the baseline-profile levels for handleConfig.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return 0;
        MediaCodecInfo mci = chooseVideoEncoder(null, null);
        selectColorFormat(mci, VCODEC);
        int matchedForamt = 0;
        if (mDataType!=1 && mDataType==3
                && supportColorFormatList.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar)) {
            matchedForamt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
        }
        if (matchedForamt == 0) {
            for (int i = 0; i < supportColorFormatList.size(); i++) {
                if (isRecognizedFormat(supportColorFormatList.get(i))) {
                    matchedForamt = supportColorFormatList.get(i);
                    break;
                }
            }
        }
        // Cleared first so that repeated calls do not add up levels from earlier scans.
        supportLevelList.clear();
        supportProfileLevels.clear();

        MediaCodecInfo.CodecCapabilities cc = mci.getCapabilitiesForType(VCODEC);
        for (int j = 0; j < cc.profileLevels.length; j++) {
            MediaCodecInfo.CodecProfileLevel pl = cc.profileLevels[j];
            if (DEFAULT_AVC_PROFILE == pl.profile)
                supportLevelList.add(pl.level);

            AppLogger.info(TAG, String.format("vencoder %s support profile %d, level %d", mci.getName(), pl.profile, pl.level));
        }
        if (supportLevelList.size() > 0) {
            supportProfileLevels.put(DEFAULT_AVC_PROFILE, supportLevelList);
        }

        AppLogger.warn(TAG, String.format("vencoder %s choose color format 0x%x(%d)", mci.getName(), matchedForamt, matchedForamt));
        return matchedForamt;
    }

    /**
     * Replaces supportColorFormatList with the encoder's color formats in the order the
     * capabilities list them, and that order is the preference order used by the caller.
     */
    private void selectColorFormat(MediaCodecInfo mci, String mimeType) {
        MediaCodecInfo.CodecCapabilities cc = mci.getCapabilitiesForType(mimeType);
        supportColorFormatList.clear();
        for (int i = 0; i < cc.colorFormats.length; i++) {
            int cf = cc.colorFormats[i];
            AppLogger.debug(TAG, String.format("vencoder %s supports color fomart 0x%x(%d)", mci.getName(), cf, cf));
            supportColorFormatList.add(cf);
        }
    }

    /**
     * Accepts semi-planar, packed semi-planar and packed planar YUV420; COLOR_FormatYUV420Planar
     * is not listed, so this fallback never picks it.
     */
    private boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                return true;
            default:
                return false;
        }
    }

    /**
     * Queue of encoded items drained on the send thread. When the queue is full and
     * AppConfig.recordDropFrame is 1, putData makes room by dropping a frame just before a key
     * frame, so the frames after the drop still decode from that key frame.
     */
    private class SendFrameHandler extends Handler {
        private static final int MSG_SEND_FRAME = 1;
        /**
         * Copied from mEncodeBufferPoolSize by reset; it stays zero until reset first runs in
         * handleConfig.
         */
        private int mBufferPoolSize;
        /**
         * Guards polls, the rewrite of the queue and its replacement, so the send thread never
         * sees a half-edited queue.
         */
        private Object mLock = new Object();
        private LinkedBlockingQueue<EncodeFrameItem> buffers = new LinkedBlockingQueue<>();
        public SendFrameHandler(Looper looper) {
            super(looper);
        }

        /**
         * Drains every queued item in one message, delivering each one and returning its array to
         * mEncodeDataPool when the array still fits the current size. Extra MSG_SEND_FRAME
         * messages then find the queue empty and do nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            boolean empty = false;
            EncodeFrameItem item = getPollItem();
            if (item != null) {
                handleSendFrame(item);
                if (item.aFrame.length >= mEncodeBufferSize) {
                    mEncodeDataPool.offer(item);
                }
            } else {
                empty = true;
            }
            while (!empty) {
                item = getPollItem();
                if (item != null) {
                    handleSendFrame(item);
                    if (item.aFrame.length >= mEncodeBufferSize) {
                        mEncodeDataPool.offer(item);
                    }
                } else {
                    empty = true;
                }
            }
        }

        private EncodeFrameItem getPollItem() {
            synchronized (mLock) {
                return buffers.poll();
            }
        }

        public void putData(EncodeFrameItem item) {
            // Works on a snapshot: it finds the first key frame (headIndex) and the second
            // (secondIndex). If the first key frame is not at the head and is not directly
            // preceded by a config buffer, the item before it is removed; otherwise the item
            // before the second key frame is removed. E.g. [P,P,K,P,K] drops index 1, and
            // [C,K,P,K] skips the first key frame and drops index 2.
            if (buffers.size() >= mBufferPoolSize && AppConfig.recordDropFrame == 1) {
              synchronized (mLock) {
                  EncodeFrameItem removeItem = null;
                  EncodeFrameItem[] items = buffers.toArray(new EncodeFrameItem[buffers.size()]);
                  LinkedList<EncodeFrameItem> bufferList = new LinkedList<>();
                  bufferList.addAll(Arrays.asList(items));
                  // 查找缓存池内符合丢帧条件的关键帧，丢弃其前一帧
                  int dataType = IFrameEncodeCallBack.DATA_TYPE_OTHER, headIndex = -1, secondIndex = -1;
                  boolean isFirstQualified = true;
                  int bufferSize = bufferList.size();
                  for (int i = 0; i < bufferSize; i++) {
                      dataType = bufferList.get(i).dataType;
                      if (dataType == IFrameEncodeCallBack.DATA_TYPE_KEY_FRAME) {
                          if (headIndex == -1) {
                              headIndex = i;
                          } else if (secondIndex == -1) {
                              secondIndex = i;
                          }
                          if (headIndex != -1 && headIndex != 0 && isFirstQualified) {
                              if (bufferList.get(i - 1).dataType != IFrameEncodeCallBack.DATA_TYPE_CONFIG) {
                                  break;
                              } else {
                                  isFirstQualified = false;
                              }
                          } else if ((headIndex == 0 || !isFirstQualified) && secondIndex != -1) {
                              break;
                          }
                      }
                  }
                  if (headIndex == -1) {
                      // When the snapshot holds no key frame, or only one at the head, these
                      // branches report the failure through Preconditions.check instead of
                      // dropping an item.
                      Preconditions.check(false, "SyncAvcEncoder putEncodedData failed: headIndex=-1");
                  } else if (headIndex != 0 && isFirstQualified) {
                      removeItem = bufferList.remove(headIndex - 1);
                      // Rewrites the live queue from the edited copy while mLock is held, so the
                      // send thread cannot poll in between.
                      setBuffers(bufferList);
                      AppLogger.error(TAG, "SendFrameHandler:putData headIndex=" + headIndex);
                  } else if (headIndex == 0 || !isFirstQualified) {
                      if (secondIndex != -1) {
                          removeItem = bufferList.remove(secondIndex - 1);
                          setBuffers(bufferList);
                          AppLogger.error(TAG, "SendFrameHandler:putData secondIndex=" + secondIndex);
                      } else {
                          Preconditions.check(false, "SyncAvcEncoder putEncodedData failed: headIndex=0,secondIndex=-1");
                      }
                  }
                  if (removeItem != null) {
                      // The dropped item's array goes back to the output pool.
                      mEncodeDataPool.offer(removeItem);
                  }
              }
            }
            buffers.offer(item);
            sendEmptyMessage(MSG_SEND_FRAME);
        }

        private void setBuffers(LinkedList<EncodeFrameItem> bufferList) {
            buffers.clear();
            for (EncodeFrameItem buffer : bufferList) {
                buffers.offer(buffer);
            }
        }

        /**
         * Replaces the queue with a new one bounded by mEncodeBufferPoolSize, discarding anything
         * not yet sent; handleConfig calls it after recomputing that size.
         */
        public void reset() {
            synchronized (mLock) {
                mBufferPoolSize = mEncodeBufferPoolSize;
                buffers = new LinkedBlockingQueue<>(mBufferPoolSize);
            }
        }
    }

    /**
     * Queue of raw frames, capped at ARRAY_SIZE (10), that the convert thread drains. When the
     * queue is full, putData moves the oldest frame back to mOriginalPool, so the newest frames
     * are kept.
     */
    private class DataConvertHandler extends Handler {
        private static final int MSG_CONVERT_DATA = 1;
        private static final int ARRAY_SIZE = 10;
        private LinkedBlockingQueue<byte[]> buffers;
        public DataConvertHandler(Looper looper) {
            super(looper);
            buffers = new LinkedBlockingQueue<>(ARRAY_SIZE);
        }

        @Override
        public void handleMessage(Message msg) {
            boolean empty = false;
            byte[] data = buffers.poll();
            if (data!=null){
                handleConvertData(data);
            }else{
                empty = true;
            }
            while (!empty){
                data = buffers.poll();
                if (data!=null){
                    handleConvertData(data);
                }else{
                    empty = true;
                }
            }
        }

        public void putData(byte[] data) {
            if (buffers.size()==ARRAY_SIZE){
                byte[] removeData = buffers.poll();
                mOriginalPool.offer(removeData);
            }
            buffers.offer(data);
            sendEmptyMessage(MSG_CONVERT_DATA);
        }

        public void clear(){
            buffers.clear();
        }
    }

    /**
     * Serializes all codec work on the encode thread: frame arrival, encode passes, reconfigure
     * and release. After each pass it re-posts MSG_ENCODE with a delay of ENCODE_INTERVAL (15 ms)
     * if none is pending, so output keeps draining even when no frames arrive, until stopEncoder
     * or handleRelease removes the message.
     */
    private class EncodeHandler extends Handler {
        private static final int MSG_PUT_FRAME_DATA = 1;
        private static final int MSG_ENCODE = 2;
        private static final int MSG_RELEASE = 3;
        private static final int MSG_CONFIG = 4;
        private static final int ENCODE_INTERVAL = 15;

        public EncodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUT_FRAME_DATA:
                    byte[] data = (byte[]) msg.obj;
                    handlePutFrameData(data);
                    break;
                case MSG_ENCODE:
                    handleEncode();
                    if (!hasMessages(MSG_ENCODE)) {
                        sendMessageDelayed(obtainMessage(MSG_ENCODE), ENCODE_INTERVAL);
                    }
                    break;
                case MSG_RELEASE:
                    handleRelease();
                    break;
                case MSG_CONFIG:
                    handleConfig((ConfigInfo) msg.obj);
                    break;
            }
        }
    }

    /**
     * aFrame is a reusable array that may be longer than the payload; size is the valid byte
     * count, and dataType is one of the IFrameEncodeCallBack DATA_TYPE values.
     */
    private class EncodeFrameItem {
        byte[] aFrame;
        int dataType;
        int size;

        public EncodeFrameItem(byte[] aFrame, int dataType, int size) {
            this.aFrame = aFrame;
            this.dataType = dataType;
            this.size = size;
        }
    }

    /**
     * Carries the arguments of configure to the encode thread.
     */
    private class ConfigInfo {
        int width;
        int height;
        int fps;
        int bitrate;

        public ConfigInfo(int width, int height, int fps, int bitrate) {
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
        }
    }

    /**
     * Receives each encoded buffer on the send thread. Only the first size bytes of data are
     * valid, and the array may be reused for later output once the call returns.
     */
    public interface IFrameEncodeCallBack {
        int DATA_TYPE_CONFIG = 0, DATA_TYPE_KEY_FRAME = 1, DATA_TYPE_OTHER = 2;

        boolean frameEncodeCallBack(byte[] data, int dataType, int size);
    }

    /*Test*/
    private void createFile() {
        // Test only: deletes any earlier dump file and opens a buffered stream that sendEncodeData
        // appends raw encoded output to.
        String path = FileUtils.getDirPath(10) + "/test3.h264";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one whole frame to one of two dump files chosen by isAfter, replacing the previous
     * file on each call.
     */
    private void saveFile(byte[] data, boolean isAfter) {
        String path;
        if (!isAfter) {
            path = FileUtils.getDirPath(10) + "/test1.yuv";
        } else {
            path = FileUtils.getDirPath(10) + "/test2.yuv";
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(data);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called lazily on the first test write. It creates the MP4 muxer and adds one track from the
     * codec's current output format before starting it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMediaMuxer() {
        try {
            mediaMuxer = new MediaMuxer(FileUtils.getDirPath(10) + "/test.mp4", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoTrackIndex = mediaMuxer.addTrack(mMediaCodec.getOutputFormat());
            mediaMuxer.start();
        } catch (IOException e) {
            AppLogger.debug(TAG, "initMediaMuxer:e=" + e);
            e.printStackTrace();
        }
    }

    /**
     * Writes the data using the shared bufferInfo, whose size, pts and flags describe the output
     * buffer just copied.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void saveMp4(byte[] data) {
        if (mediaMuxer == null) {
            initMediaMuxer();
        }
        mediaMuxer.writeSampleData(videoTrackIndex, ByteBuffer.wrap(data), bufferInfo);
    }

    /**
     * Tracks send-callback durations over windows of SECOND_TOTAL (30) seconds. It shows a
     * poor-network toast and restarts the window when calls average under 12 per second, when
     * calls slower than TIME_STANDARD (100 ms) add up to mReferenceTime, or when six calls exceed
     * 500 ms.
     */
    private class TimeConsumingMonitorManager{
        private  int SECOND_TOTAL = 30;
        private  int TIME_SECTION = SECOND_TOTAL*1000;
        private  float percentage = 0.13f; // 占时百分比
        private  int TIME_STANDARD = 100;
        /**
         * Roughly 13% of the 30,000 ms window, about 3,900 ms of slow-call time, triggers the
         * warning.
         */
        private  int mReferenceTime = (int)(percentage*TIME_SECTION);
        private  long mLastStartTime;
        private  int mTotalTime;
        private  int mFrameCount;
        private  int mPoorCount;
        private  ArrayList<Long> mRecords = new ArrayList<Long>();

        /**
         * Called after every callback with its start and end times in milliseconds; the first call
         * opens the window at startTime.
         */
        public void update (long startTime,long endTime){
            if (mLastStartTime == 0l){
                mLastStartTime = startTime;
                logDebug("update:time start");
            }
            // At the window end the rate is integer-divided; e.g. a count of 300 gives 300/30 = 10
            // per second, which is under 12, so the toast shows.
            if (endTime-mLastStartTime>=TIME_SECTION){
                mFrameCount++;
                int fps = mFrameCount/SECOND_TOTAL;
                logDebug("update:fps = "+fps);
                if (fps<12){
                    AppLogger.error(TAG, "update:time end");
                    showToast();
                    reset();
                    return;
                }
            }
            mFrameCount++;
            long diff = endTime-startTime;
            // Only calls slower than 100 ms are summed and recorded; e.g. 30 calls of 130 ms each
            // add up to 3,900 ms and trigger the warning.
            if (diff>TIME_STANDARD){
                mTotalTime = (int) (mTotalTime + diff);
                mRecords.add(diff);
                if (mTotalTime>=mReferenceTime){
                    logDebug("update:time end:ReferenceTime"+":Records="+getRecords());
                    showToast();
                    reset();
                    return;
                }
            }
            // Calls over 500 ms are counted separately, and the sixth one in a window triggers the
            // warning.
            if (diff>500){
                mPoorCount++;
                if (mPoorCount>=6){
                    logDebug("update:time end:mPoorCount"+":Records="+getRecords());
                    showToast();
                    reset();
                    return;
                }
            }
            // A window that ends without a warning logs any slow-call records and then starts
            // over.
            if (endTime-mLastStartTime>=TIME_SECTION){
                if (mRecords.size()>0){
                    AppLogger.abnormal(TAG,"update:time end"+":Records="+getRecords());
                }
                reset();
            }
        }

        /**
         * Runs through ObserverManager's async path and skips the toast after release or when the
         * network state is 1 or -1.
         */
        private void showToast(){
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    if (isRelease){
                        return;
                    }
                    int netState = RoomManager.getNetworkMgr().getNetworkState();
                    switch (netState) {
                        case 1:
                        case -1:
                            break;
                        default:
                            ToastUtils.show("当前网络差，请尝试降低直播画质.");
                            break;
                    }
                }
            });
        }

        /**
         * Formats the slow durations as TotalTime:<sum>[d1,d2,...], dropping the trailing comma;
         * returns an empty string when there are none.
         */
        private String getRecords(){
            String recordStr = "";
            if (mRecords.size()>0){
                StringBuilder builder = new StringBuilder("TotalTime:" +mTotalTime+"[");
                for (Long record : mRecords) {
                    builder.append(record+",");
                }
                builder.deleteCharAt(builder.length() - 1);
                recordStr = builder.append("]").toString();
            }
            return recordStr;
        }
        public void reset(){
            mLastStartTime = 0l;
            mTotalTime = 0;
            mFrameCount = 0;
            mPoorCount = 0;
            mRecords.clear();
        }
    }

}
