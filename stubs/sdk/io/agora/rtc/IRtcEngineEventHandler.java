/* Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served but its engine needs native code that never loads here): only the members this app calls; no media is sent. */
package io.agora.rtc;

/** Engine events; override the ones of interest. The stand-in engine sends them on the main thread. */
public abstract class IRtcEngineEventHandler {

    /** Statistics of the call, given when leaving the channel. */
    public static class RtcStats {
        public int users;
    }

    public static class LocalAudioStats {
    }

    public static class RemoteAudioStats {
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int encoderOutputFrameRate;
        public int targetFrameRate;
        public int encodedBitrate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int receivedBitrate;
        public int decoderOutputFrameRate;
        public int rendererOutputFrameRate;
        public int totalFrozenTime;
    }

    public static class AudioVolumeInfo {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRequestToken() {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    /** state: 710 playing, 711 paused, 713 stopped, 714 failed. */
    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    public void onLocalVideoStateChanged(int state, int error) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    public void onTranscodingUpdated() {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }
}
