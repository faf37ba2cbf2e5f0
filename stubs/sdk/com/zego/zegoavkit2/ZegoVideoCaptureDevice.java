/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2;

import android.view.View;

/**
 * An external video source. The engine calls allocateAndStart with a Client when capture is
 * needed and stopAndDeAllocate when it is no longer needed; the device pushes frames to the Client.
 */
public abstract class ZegoVideoCaptureDevice {

    /** Describes one frame pushed to the Client. */
    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int[] strides = new int[4];
        public int rotation;
        public int pixel_format;
    }

    /** The engine side that takes the captured frames. */
    public interface Client {
        void destroy();

        void onByteBufferFrameCaptured(byte[] data, int size, VideoCaptureFormat format, long referenceTime, int referenceTimeScale);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int enableTorch(boolean enable);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int setFrameRate(int frameRate);

    protected abstract int setFrontCam(int front);

    protected abstract int setPowerlineFreq(int freq);

    protected abstract int setResolution(int width, int height);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);

    protected abstract int setViewRotation(int rotation);

    protected abstract int takeSnapshot();

    protected abstract int supportBufferType();
}
