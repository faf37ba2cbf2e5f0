package org.raltelix;

import java.nio.ByteBuffer;

/**
 * Frame exchange with a renderer. VideoCaptureObserver fills the I420 planes of a frame that the
 * renderer lends it, and hands the frame back for display once native code has written it.
 */
public class VideoRenderer {

    /**
     * One I420 frame: yuvPlanes holds the Y, U and V planes in that order.
     */
    public static class I420Frame {
        public ByteBuffer[] yuvPlanes;
    }

    /**
     * The renderer's side of the exchange.
     */
    public interface Callbacks {
        /**
         * A frame waiting to be filled and shown, or null when there is none.
         */
        I420Frame getFrame();

        /**
         * A frame that may be filled without being shown, or null when none is free.
         */
        I420Frame getFreeFrame();

        /**
         * Shows a filled frame.
         */
        void renderFrame(I420Frame frame);
    }
}
