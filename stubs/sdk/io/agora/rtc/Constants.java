/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    /** Audio sample rate, channels and encoding quality; passed to the engine by ordinal. */
    public enum AudioProfile {
        MUSIC_HIGH_QUALITY_STEREO
    }

    /** The kind of session the audio is tuned for; passed to the engine by ordinal. */
    public enum AudioScenario {
        GAME_STREAMING
    }
}
