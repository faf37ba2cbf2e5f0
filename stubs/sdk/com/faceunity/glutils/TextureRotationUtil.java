/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity.glutils;

/** Texture coordinates. */
public class TextureRotationUtil {
    /** Corners bottom-left, bottom-right, top-left, top-right of an unrotated texture. */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
}
