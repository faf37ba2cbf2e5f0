/*
 * Receives camera frames as byte arrays and passes each one, with the muxer handle and the three
 * plane buffers of a frame taken from the renderer, to native ProvideCameraFrame. The frame is
 * rendered only when getFrame supplied it and the native call returned true. The static block
 * loads the VideoRecorder library, and the texture-frame and lifecycle callbacks do nothing.
 */
package org.raltelix;

import java.nio.ByteBuffer;

public class VideoCaptureObserver implements VideoCapturerAndroid.CapturerObserver {
    final private String TAG = "VideoCaptureObserver";
    /**
     * Opaque native handle passed unchanged to ProvideCameraFrame; it stays 0 when the no-argument
     * constructor is used.
     */
    private long muxerObject = 0;
    private VideoRenderer.Callbacks video_render = null;

    /**
     * This constructor leaves video_render null, and onByteBufferFrameCaptured dereferences it, so
     * an instance built this way must not receive byte-buffer frames.
     */
    public VideoCaptureObserver() {

    }

    public VideoCaptureObserver(long _muxerObject, VideoRenderer.Callbacks _video_render) {
        muxerObject = _muxerObject;
        video_render = _video_render;
    }

    public static final int FMT_YUV420P                = 0;
    public static final int FMT_RGB24                  = 2;
    public static final int FMT_RGBA                   = 4;
    public static final int FMT_NV12                   = 25;    ///< planar YUV 4:2:0, 12bpp, 1 plane for Y and 1 plane for the UV components, which are interleaved (first byte U and the following byte V)
    public static final int FMT_NV21                   = 26;

    public static final int DEST_FORMAT_NV21            = 0x1;
    public static final int DEST_FORMAT_NV12            = 0x2;
    public static final int DEST_FORMAT_YV12            = 0x3;
    public static final int DEST_FORMAT_I420            = 0x4;

    static {
        System.loadLibrary("VideoRecorder");
    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix,
                                        int rotation, long timestamp){};

    @Override
    public void onByteBufferFrameCaptured(byte[] tempBuffer, int width, int height, int rotation,
                                                 int pixelFormat, long timestamp){
        VideoRenderer.I420Frame frame = video_render.getFrame();
        if (frame == null) {
            // No pending frame: fill a free one without rendering it
            frame = video_render.getFreeFrame();
            // When no free frame is available either, the capture is dropped and native code never
            // sees it.
            if(frame != null) {
                ProvideCameraFrame(tempBuffer, width, height, rotation, pixelFormat, timestamp, muxerObject, frame.yuvPlanes[0], frame.yuvPlanes[1], frame.yuvPlanes[2]);
            }
        } else {
            // A frame is rendered only when the native call reports success; on false it is
            // neither rendered nor returned here.
            if (ProvideCameraFrame(tempBuffer, width, height, rotation, pixelFormat, timestamp, muxerObject, frame.yuvPlanes[0], frame.yuvPlanes[1], frame.yuvPlanes[2])) {
                 video_render.renderFrame(frame);
            }
        }
    }

    public native boolean ProvideVideoFrameNV21(byte[] input, int width, int height, int rotationDegree, long object);

    /**
     * Takes height before width, unlike ProvideVideoFrameNV21.
     */
    public native boolean ProvideVideoFrameYUV420P(byte[] input, int height, int width, int rotationDegree, long object);

    public native boolean ProvideVideoFrameExWithWatermark(byte[] input, int width, int height, int rotationDegree, long object, int src_pix_fmt, String text, int text_x, int text_y, int text_color, int fontsize, float alpha);

    public native boolean ProvideVideoFrameEx(byte[] input, int width, int height, int rotationDegree, long object, int src_pix_fmt);

    /**
     * y, u and v are destination plane buffers that the native side writes into.
     */
    public native boolean ProvideCameraFrame(byte[] input, int width, int height, int rotationDegree, int pixelFormat, long timestamp, long object, ByteBuffer y, ByteBuffer u, ByteBuffer v);

    public native boolean ProvideEncodedVideoPacket(byte[] input, int size, long object);

    public native boolean WriteSEI(String sei_string, long object);

    /**
     * Like ProvideVideoFrameYUV420P, this takes height before width.
     */
    public static native void ConvertAndRotate(byte[] input, int height, int width, int rotation, byte[] output, int frameSize);

    @Override
    public void onCapturerStarted(boolean success) {

    }

    @Override
    public void onOutputFormatRequest(int width, int height, int framerate) {

    }
}
