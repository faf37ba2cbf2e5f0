/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc.live;

import java.util.ArrayList;

/** Layout and output settings of the mixed stream pushed to a CDN. */
public class LiveTranscoding {
    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public VideoCodecProfileType videoCodecProfile;
    public AudioSampleRateType audioSampleRate;
    public int audioBitrate;
    public int audioChannels;
    public int userCount;

    private final ArrayList<TranscodingUser> users = new ArrayList<>();

    public enum AudioSampleRateType {
        TYPE_44100
    }

    public enum VideoCodecProfileType {
        HIGH
    }

    /** One user's place in the layout. */
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public float alpha;
        public int audioChannel;
    }

    public int addUser(TranscodingUser user) {
        users.add(user);
        return 0;
    }
}
