/*
 * Implements every CaptureListener method as a no-op, so subclasses override only the callbacks
 * they need.
 */
package cn.zenrevik.show.mod.capture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.util.HashMap;

public class CaptureListenerAdapter implements CaptureListener {
    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onResolutionChanged(String streamId, int width, int height) {

    }

    @Override
    public void onStreamStateChanged(String streamId, boolean started) {

    }

    @Override
    public void onFlagsUpdated(HashMap<String, Boolean> flags) {

    }

    @Override
    public void onTorchChanged(boolean enabled) {

    }

    @Override
    public void onCaptureStop() {

    }

    @Override
    public void onPreviewToggled(boolean preview) {

    }

    @Override
    public void onCaptureReset() {

    }

    /**
     * This default drops the listener, so a subclass used with CameraCaptureDevice must override
     * it and feed frames into the FrameListener, or the client receives none.
     */
    @Override
    public void setFrameListener(FrameListener frameListener) {

    }

    @Override
    public void onDeviceAllocated(ZegoVideoCaptureDevice.Client client) {

    }

    @Override
    public void onError(String errMsg) {

    }
}
