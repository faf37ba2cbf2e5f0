/* Stand-in for the FaceUnity beauty renderer (not served; native libnama): only the members this app calls; no face tracking or beauty is applied. */
package com.faceunity.utils;

import android.graphics.RectF;

/**
 * Crops a semi-planar YUV 4:2:0 frame (NV21/NV12) to a rectangle given as fractions of the frame.
 * Mode 0: width and height are those of the buffer and the rectangle is in buffer coordinates.
 * Mode 1: width, height and the rectangle describe the frame turned a quarter turn, so width is
 * the buffer's height and left/right cut the buffer's rows.
 */
public class YuvCroper {
    private final int srcWidth;
    private final int srcHeight;
    private final int x;
    private final int y;
    private final int cropWidth;
    private final int cropHeight;

    public YuvCroper(int mode, int width, int height, RectF rect) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        if (mode == 1) {
            int w = width;
            width = height;
            height = w;
            left = rect.top;
            top = rect.left;
            right = rect.bottom;
            bottom = rect.right;
        }
        if (width <= 0 || height <= 0 || left < 0 || top < 0 || right > 1 || bottom > 1 || left >= right || top >= bottom) {
            throw new IllegalArgumentException("bad crop " + rect + " of " + width + "x" + height);
        }
        srcWidth = width;
        srcHeight = height;
        // Even offsets and sizes keep each 2x2 block with its chroma pair.
        x = (Math.round(width * left)) & ~1;
        y = (Math.round(height * top)) & ~1;
        cropWidth = (Math.round(width * right) - x) & ~1;
        cropHeight = (Math.round(height * bottom) - y) & ~1;
    }

    /** Returns the cropped frame in a new buffer. */
    public byte[] crop(byte[] frame) {
        byte[] out = new byte[cropWidth * cropHeight * 3 / 2];
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(frame, (y + row) * srcWidth + x, out, row * cropWidth, cropWidth);
        }
        int srcChroma = srcWidth * srcHeight;
        int dstChroma = cropWidth * cropHeight;
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(frame, srcChroma + (y / 2 + row) * srcWidth + x, out, dstChroma + row * cropWidth, cropWidth);
        }
        return out;
    }
}
