/*
 * Receives each raw frame as bytes with its size, pixel format type code and rotation.
 */
package cn.zenrevik.show.mod.capture;

public interface FrameListener {
    void onFrameCaptured(byte[] data, int width, int height, int pixelFormatType,int rotation);
}
