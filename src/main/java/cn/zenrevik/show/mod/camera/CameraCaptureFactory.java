/*
 * Builds the CameraCaptureDevice the Zego engine asks for, handing it the CaptureListener given at
 * construction, and keeps the last built device in the public device field.
 */
package cn.zenrevik.show.mod.camera;

import android.content.Context;

import cn.zenrevik.show.mod.capture.CaptureListener;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class CameraCaptureFactory extends ZegoVideoCaptureFactory {

    public interface CaptureMode {
        int MODE_DEFAULT = 0;
        int MODE_TEXTURE = 1;
        int MODE_SURFACE = 3;
        int MODE_CAMERA = 4;
        int MODE_RESERVED_5 = 5;
        int MODE_RESERVED_6 = 6;
    }

    private Context context = null;
    private int captureMode = CaptureMode.MODE_CAMERA;

    public CameraCaptureDevice device = null;

    private CaptureListener captureListener;

    public CameraCaptureFactory(int mode, CaptureListener captureListener) {
        captureMode = mode;
        this.captureListener = captureListener;
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        // Only MODE_CAMERA builds a device; in any other mode the current device value, null at
        // start, is returned.
        if (captureMode == CaptureMode.MODE_CAMERA) {
            device = new CameraCaptureDevice(captureListener);
        }

        return device;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice captureDevice) {
        // Only the reference is dropped; the device is not stopped here.
        device = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
