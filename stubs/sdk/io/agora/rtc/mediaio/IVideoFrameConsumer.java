/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc.mediaio;

/** Takes the frames of an external video source. */
public interface IVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
