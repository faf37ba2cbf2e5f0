/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2;

/**
 * Holds the external capture factory of each channel. The stand-in engine (ZegoLiveRoom) starts
 * the device through {@link #startDevice(int)} when preview or publishing begins and stops it
 * through {@link #stopDevice(int)}; the Client it gets drops every frame.
 */
public class ZegoExternalVideoCapture {
    private static final int CHANNELS = 2;
    private static final ZegoVideoCaptureFactory[] factories = new ZegoVideoCaptureFactory[CHANNELS];
    private static final ZegoVideoCaptureDevice[] devices = new ZegoVideoCaptureDevice[CHANNELS];

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channel) {
        factories[channel] = factory;
    }

    /** Stand-in engine hook: creates and starts the channel's device once, if a factory is set. */
    public static synchronized void startDevice(int channel) {
        if (factories[channel] == null || devices[channel] != null) {
            return;
        }
        ZegoVideoCaptureDevice device = factories[channel].create("channel" + channel);
        if (device == null) {
            return;
        }
        devices[channel] = device;
        device.allocateAndStart(new DroppingClient());
        device.startCapture();
    }

    /** Stand-in engine hook: stops the channel's device and hands it back to its factory. */
    public static synchronized void stopDevice(int channel) {
        ZegoVideoCaptureDevice device = devices[channel];
        if (device == null) {
            return;
        }
        devices[channel] = null;
        device.stopCapture();
        device.stopAndDeAllocate();
        if (factories[channel] != null) {
            factories[channel].destroy(device);
        }
    }

    /** No encoder or network is behind the stand-in, so every frame is dropped. */
    private static class DroppingClient implements ZegoVideoCaptureDevice.Client {
        @Override
        public void destroy() {
        }

        @Override
        public void onByteBufferFrameCaptured(byte[] data, int size, ZegoVideoCaptureDevice.VideoCaptureFormat format, long referenceTime, int referenceTimeScale) {
        }
    }
}
