/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity;

import android.content.Context;

import com.faceunity.entity.Effect;

/**
 * A renderer that passes frames through: onDrawFrame copies the input image into the read-back
 * buffer and returns the input texture. Beauty, filter, sticker, mirror and tracking settings are
 * accepted and not applied.
 */
public class FURenderer {
    private static volatile boolean libInit;

    /** Nothing to load; marks the renderer library as initialised. */
    public static void initFURenderer(Context context) {
        libInit = true;
    }

    public static boolean isLibInit() {
        return libInit;
    }

    /** Debug reports of the renderer; the stand-in sends none. */
    public interface OnFUDebugListener {
    }

    /** Face tracking status; the stand-in tracks nothing and sends none. */
    public interface OnTrackingStatusChangedListener {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            return this;
        }

        public Builder createEGLContext(boolean create) {
            return this;
        }

        public Builder defaultEffect(Effect effect) {
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            return this;
        }

        public FURenderer build() {
            return new FURenderer();
        }
    }

    private FURenderer() {
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceDestroyed() {
    }

    public void onCameraChange(int cameraId, int cameraOrientation) {
    }

    /**
     * Passes the frame through: img (w x h) is copied into readBackImg as far as both reach, and
     * texId is returned as the output texture.
     */
    public int onDrawFrame(byte[] img, int texId, int w, int h, byte[] readBackImg, int readBackW, int readBackH) {
        if (img != null && readBackImg != null && img != readBackImg) {
            System.arraycopy(img, 0, readBackImg, 0, Math.min(img.length, readBackImg.length));
        }
        return texId;
    }

    public void setMirror(boolean mirror) {
    }

    public void setTrackOrientation(int orientation) {
    }

    public void onEffectSelected(Effect effect) {
    }

    public void onFilterNameSelected(String filterName) {
    }

    public void onFilterLevelSelected(float level) {
    }

    public void onBlurLevelSelected(float level) {
    }

    public void onColorLevelSelected(float level) {
    }

    public void onRedLevelSelected(float level) {
    }

    public void onEyeEnlargeSelected(float level) {
    }

    public void onCheekThinningSelected(float level) {
    }

    public void onEyeBrightSelected(float level) {
    }

    public void onToothWhitenSelected(float level) {
    }

    public void onIntensityChinSelected(float level) {
    }

    public void onIntensityForeheadSelected(float level) {
    }

    public void onIntensityNoseSelected(float level) {
    }

    public void onIntensityMouthSelected(float level) {
    }
}
