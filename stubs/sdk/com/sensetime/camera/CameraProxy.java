/* Stand-in for the SenseTime sample's CameraProxy (a sample-app class, not served): only the members this app calls, over android.hardware.Camera. */
package com.sensetime.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens one camera at a time and runs its NV21 preview into a SurfaceTexture with callback
 * buffers. Sizes are written "WIDTHxHEIGHT" in the camera's own (landscape) orientation.
 */
public class CameraProxy {
    private static final int BUFFER_COUNT = 3;

    private Camera camera;
    private int cameraId = -1;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private volatile boolean open;
    private volatile boolean openFailed;

    public CameraProxy(Context context) {
    }

    public Camera getCamera() {
        return camera;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** Releases any open camera and opens the given one; cameraOpenFailed() tells the outcome. */
    public boolean openCamera(int id) {
        releaseCamera();
        openFailed = false;
        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, cameraInfo);
            cameraId = id;
            open = camera != null;
        } catch (RuntimeException e) {
            camera = null;
            open = false;
        }
        openFailed = !open;
        return open;
    }

    public boolean isCameraOpen() {
        return open;
    }

    public boolean cameraOpenFailed() {
        return openFailed;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getOrientation() {
        return cameraInfo.orientation;
    }

    public boolean isFrontCamera() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Front camera images are mirrored. */
    public boolean isFlipHorizontal() {
        return isFrontCamera();
    }

    /** Returns those of the wanted sizes that the open camera supports, in the order given. */
    public ArrayList<String> getSupportedPreviewSize(String[] wanted) {
        ArrayList<String> result = new ArrayList<>();
        if (camera == null) {
            return result;
        }
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        for (String size : wanted) {
            for (Camera.Size s : sizes) {
                if (size.equals(s.width + "x" + s.height)) {
                    result.add(size);
                    break;
                }
            }
        }
        return result;
    }

    public void setPreviewSize(int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(width, height);
        params.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(params);
    }

    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    /** Starts the preview into texture, handing frames to callback through reused buffers. */
    public boolean startPreviewWithBuffer(SurfaceTexture texture, Camera.PreviewCallback callback) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < BUFFER_COUNT; i++) {
                camera.addCallbackBuffer(new byte[bufferSize]);
            }
            camera.setPreviewTexture(texture);
            camera.setPreviewCallbackWithBuffer(callback);
            camera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void setFlashMode(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        open = false;
    }
}
