/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc.video;

/** Local video encoder settings; a bitrate of 0 lets the engine choose. */
public class VideoEncoderConfiguration {
    public VideoDimensions dimensions;
    public int frameRate;
    public int minFrameRate;
    public int bitrate;

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
