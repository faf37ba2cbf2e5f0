/*
 * Feeds frames from a CaptureListener into the RTC engine as an external byte-array video source.
 * onInitialize stores the engine's consumer and registers frameListener with the capturer. Frames
 * pass on only between onStart and onStop, stamped with SystemClock.uptimeMillis(). onDispose
 * drops the consumer and tells the capturer to stop, after which arriving frames are discarded.
 */
package cn.zenrevik.show.mod.agora;

import android.os.SystemClock;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.mod.capture.CaptureListener;
import cn.zenrevik.show.mod.capture.FrameListener;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

public class AgoraVideoSource implements IVideoSource {

    private static final String TAG = "AgoraVideoCapture";

    /**
     * volatile so that onDispose clearing it is seen by the frame callback.
     */
    private volatile IVideoFrameConsumer videoConsumer;//视频消费者，消耗视频帧
    private CaptureListener capturer;//视频捕捉，捕捉视频帧
    private boolean isStarted;//判断是否开始
    //帧监听，定义回调方法onFrameCaptured
    private FrameListener frameListener = new FrameListener() {
        @Override
        public void onFrameCaptured(byte[] data, int width, int height, int stride, int rotation) {
        //消费者存在且已开始时传递帧
            IVideoFrameConsumer consumer = videoConsumer;
            // The field is read once, so the null check and the call see the same consumer even if
            // onDispose clears it meanwhile.
            if (consumer != null && isStarted) {
                //（数据，格式，宽度，高度，旋转角度，时间戳）
                consumer.consumeByteArrayFrame(data, 3, width, height, rotation, SystemClock.uptimeMillis());
            }
        }
    };

    public AgoraVideoSource(CaptureListener capturer) {
        this.capturer = capturer;
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer videoFrameConsumer) {
        AppLogger.debug(TAG, "onInitialize:");
        this.videoConsumer = videoFrameConsumer;
        if (capturer != null) {
            capturer.setFrameListener(frameListener);
        }
        return true;
    }
    //开始，开始捕捉
    @Override
    public boolean onStart() {
        AppLogger.debug(TAG, "onStart:");
        isStarted = true;
        return true;
    }
    //停止
    @Override
    public void onStop() {
        AppLogger.debug(TAG, "onStop:");
        isStarted = false;
    }
    //dispose视频源参数重置
    @Override
    public void onDispose() {
        AppLogger.debug(TAG, "onDispose:");
        this.videoConsumer = null;
        if (capturer != null) {
            capturer.onCaptureStop();
        }
    }
    //字节数组缓冲
    @Override
    public int getBufferType() {
        // Byte-array buffers, matching consumeByteArrayFrame in frameListener.
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    //捕捉方式
    @Override
    public int getCaptureType() {
        return MediaIO.CaptureType.CAMERA.intValue();
    }

    @Override
    public int getContentHint() {
        return 0;
    }
}
