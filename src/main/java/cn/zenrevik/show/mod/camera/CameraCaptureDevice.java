/*
 * Acts as an external video capture source for the Zego engine: it opens no camera itself but
 * receives raw byte-array frames through a FrameListener and pushes them to the engine's Client.
 * allocateAndStart stores the Client and registers the frame listener with the CaptureListener.
 * From then on each frame with a recognised pixel format type is described, timestamped and
 * forwarded. stopAndDeAllocate destroys and clears the Client, then tells the CaptureListener that
 * capture stopped. The capture, preview and setting overrides do no device work and report 0.
 */
package cn.zenrevik.show.mod.camera;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.mod.capture.CaptureListener;
import cn.zenrevik.show.mod.capture.FrameListener;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.util.concurrent.TimeUnit;

public class CameraCaptureDevice extends ZegoVideoCaptureDevice {

    private static final String TAG = "VideoCaptureFromCamera";

    /**
     * Set by allocateAndStart and cleared by stopAndDeAllocate; frames are forwarded only while it
     * is non-null, so frames arriving after stop are dropped.
     */
    public Client client = null;

    private TextureView textureView = null;
    private SurfaceTexture surfaceTexture = null;

    /**
     * Turns each incoming frame into one call on the Client, building a new VideoCaptureFormat per
     * frame.
     */
    private FrameListener frameListener = new FrameListener() {
        @Override
        public void onFrameCaptured(byte[] data, int width, int height, int pixelFormatType, int rotation) {
            if (client != null) {
                ZegoVideoCaptureDevice.VideoCaptureFormat format = new VideoCaptureFormat();
                format.width = width;
                format.height = height;
                // Both plane strides equal the width, e.g. 640 for a 640x480 frame, so rows in
                // data are taken to be packed with no padding.
                format.strides[0] = width;
                format.strides[1] = width;
                format.rotation = rotation;
                long nano;
                // elapsedRealtimeNanos exists only from API 17; older devices fall back to the
                // millisecond clock scaled to nanoseconds, e.g. 1500 ms becomes 1500000000 ns,
                // losing sub-millisecond precision.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    nano = SystemClock.elapsedRealtimeNanos();
                } else {
                    nano = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                }
                // Only the two known frame types are forwarded; other frames are dropped
                switch (pixelFormatType) {
                    case 1:
                        format.pixel_format = 1;
                        break;
                    case 2:
                        format.pixel_format = 5;
                        break;
                    default:
                        return;
                }
                // data.length is given as the buffer size, so the whole array counts as one frame.
                client.onByteBufferFrameCaptured(data, data.length, format, nano, 1000000000);
            }
        }
    };


    private CaptureListener captureListener;

    public CameraCaptureDevice(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    @Override
    protected void allocateAndStart(Client client) {
        AppLogger.info(getClass().getSimpleName(), "allocateAndStart");
        this.client = client;
        // Without a CaptureListener no frame listener is registered, so no frames ever reach the
        // client.
        if (captureListener != null) {
            captureListener.setFrameListener(frameListener);
        }
    }

    @Override
    protected void stopAndDeAllocate() {
        AppLogger.info(getClass().getSimpleName(), "stopAndDeAllocate");
        // destroy runs before the reference is cleared, so a second call finds it null and does
        // not destroy the Client again.
        if (client != null) {
            client.destroy();
            client = null;
        }

        if (captureListener != null) {
            captureListener.onCaptureStop();
        }
    }

    @Override
    protected int startCapture() {
        AppLogger.info(getClass().getSimpleName(), "startCapture");
        return 0;
    }

    @Override
    protected int stopCapture() {
        AppLogger.info(getClass().getSimpleName(), "stopCapture");
        return 0;
    }

    @Override
    protected int startPreview() {
        return startCapture();
    }

    @Override
    protected int stopPreview() {
        return stopCapture();
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setFrameRate(int frameRate) {
        return 0;
    }

    @Override
    protected int setFrontCam(int front) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }


    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 1;    // BYTE_ARRAY
    }
}
