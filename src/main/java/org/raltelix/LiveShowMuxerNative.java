/*
 * Declares the Java side of a native streaming muxer, and its static block loads three native
 * libraries when the class initializes. The two GetMuxerInsantce factories return a long handle,
 * and the other native methods take that handle as their Amixer argument. The private
 * nativeOnMessageCallback forwards an integer message to the listener set by setOnMessageCallback.
 */
package org.raltelix;

public class LiveShowMuxerNative {

    public String stream_url;

    static {
        // Loaded in this order during class initialization; if any library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("yuv");
        System.loadLibrary("SDL2");
        System.loadLibrary("RalteLix");
    }

    /**
     * The returned long is the handle that the methods below expect as Amixer; Java keeps no copy
     * of it here.
     */
    public native long GetMuxerInsantce(int videoBitrate, int videoWidth, int videoHeight, int videoFps,
                                        int audioBitrate, int audioSampleRate, int audioChannelCount, String url, boolean audioOnly, boolean isPortrait);

    public native long GetMuxerInsantceAudio(int numOutputs, String url);

    public native int AMixStart(long Amixer, int mode);

    public native boolean AMixStop(long Amixer);

    public native boolean  LoadMuxerFile(Object fileDescriptor, String url, long Amixer);

    public native void  UnLoadMuxerFile(long Amixer);

    public native void  PauseMuxer(long Amixer);

    public native void  ResumeMuxer(long Amixer);

    public  native  int AMixGetStatus(long Amixer);

    public  native  void AMixSetMusicVolume(long Amixer, float value);

    public  native  void AMixSetRecordVolume(long Amixer, float value);

    public  native  void AMixPause(long Amixer, boolean flag);

    public native boolean  SetReconnectUrl(String url,long Amixer);

    public native boolean  Reconnect(String orig_url, long Amixer);

    public native boolean  AMixSetMusicDelay(long Amixer, int delay);

    public native String   AMixGetError(long Amixer);

    public native void TakePicture(long Amixer, int[] pixels);

    /**
     * Plain int message codes; UNKNOWNERROR is the only negative one.
     */
    public static final int STARTSUCCES = 0;
    public static final int STARTFAILED = 1;
    public static final int STOPSUCCES = 2;
    public static final int STOPFAILED = 3;
    public static final int NETWORKRECOVERY = 4;
    public static final int NETWORKDISCONNECT = 5;
    public static final int NETWORKSLOW = 6;
    public static final int REQUIRERESTART = 7;
    public static final int UNKNOWNERROR = -1;

    public OnMessageCallback mOnMessageCallback;
    public void setOnMessageCallback(final OnMessageCallback callback) {
        mOnMessageCallback = callback;
    }

    /**
     * A message that arrives before setOnMessageCallback has stored a listener, or after it stored
     * null, is dropped.
     */
    private void nativeOnMessageCallback(final int message) {
        if (mOnMessageCallback != null) {
            mOnMessageCallback.onMessageCallback(message);
        }
    }

    /**
     * Both of these callbacks have empty bodies, so any message, param or audio frame passed to
     * them is discarded.
     */
    private void nativeOnMessageCallbackWithIntMessage(final int message, final int param) {}

    private void nativeOnMixedAudioFrameCallback(final byte[] data, final int sampleRate, final int channelCount, final int bytesPerSample, final int nbSamples) {}

    public interface OnMessageCallback {
        void onMessageCallback(final int message);
    }
}
