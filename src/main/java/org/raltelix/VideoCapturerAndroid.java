package org.raltelix;

/**
 * The camera capturer that hands frames to native code. LiveShowRecoderFuLive keeps a field of
 * this type for it, but frames now come from the FaceUnity display, so only the observer contract
 * below is in use.
 */
public class VideoCapturerAndroid {

    /**
     * Receives what a capturer produces. VideoCaptureObserver implements it to pass byte-buffer
     * frames on to the native muxer.
     */
    public interface CapturerObserver {
        /**
         * The capturer has started, or failed to start when success is false.
         */
        void onCapturerStarted(boolean success);

        /**
         * One frame in a byte buffer, in pixelFormat, still to be turned by rotation degrees.
         */
        void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, int pixelFormat,
                                       long timestamp);

        /**
         * One frame in the OES texture oesTextureId, with the texture's transform matrix.
         */
        void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix,
                                    int rotation, long timestamp);

        /**
         * The consumer asks for frames of this size and rate.
         */
        void onOutputFormatRequest(int width, int height, int framerate);
    }
}
