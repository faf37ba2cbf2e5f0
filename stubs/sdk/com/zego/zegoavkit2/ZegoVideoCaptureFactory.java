/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoavkit2;

/** Makes the external capture device for a channel; see ZegoExternalVideoCapture. */
public abstract class ZegoVideoCaptureFactory {
    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
