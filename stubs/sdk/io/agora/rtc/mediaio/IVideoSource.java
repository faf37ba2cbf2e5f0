/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc.mediaio;

/**
 * An external video source. The engine hands it a consumer in onInitialize, calls onStart when
 * it wants frames, onStop when it no longer does, and onDispose at the end.
 */
public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();

    int getCaptureType();

    int getContentHint();
}
