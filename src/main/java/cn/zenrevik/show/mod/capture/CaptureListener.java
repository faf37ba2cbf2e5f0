/*
 * Callbacks a capture host receives about capture lifecycle, stream state, flags, torch and
 * errors; setFrameListener is where CameraCaptureDevice hands over the FrameListener that frames
 * must be pushed into.
 */
package cn.zenrevik.show.mod.capture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.util.HashMap;

public interface CaptureListener {
    void onCaptureStart();

    void onResolutionChanged(String url, int width, int height);

    void onStreamStateChanged(String url, boolean started);

    void onFlagsUpdated(HashMap<String, Boolean> flags);

    void onTorchChanged(boolean on);

    void onCaptureStop();

    void setFrameListener(FrameListener frameListener);

    void onDeviceAllocated(ZegoVideoCaptureDevice.Client client);

    void onError(String errMsg);

    void onPreviewToggled(boolean preview);

    void onCaptureReset();
}
