/*
 * Defines what a streaming engine wrapper offers the rest of the app: access to the underlying
 * RtcEngine, room and publishing control, remote views, audio settings, preview, and state and
 * volume queries.
 */
package cn.zenrevik.show.mod.capture;

import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;

public interface VideoEngine {
    /**
     * Interface fields are implicitly public static final, so enabled is a constant false that
     * implementers cannot change.
     */
    boolean enabled = false;

    RtcEngine getRtcEngine();

    void setRemoteView(String uid, SurfaceView subSurfaceView);

    boolean muteRemoteStream(String uid, boolean muted);

    int setAudioProfile(int audio);

    void pause();

    void reset();

    int joinRoom(String token);

    int setMicMuted(boolean muted);

    int setSpeakerphone(boolean on);

    int publishStream(String token, String channel, String url, int uid, boolean record);

    int setVideoProfile(int prof);

    int setCropRegion(int x, int y, int width, int height);

    void release();

    void startPreview();

    String getCurrentUrl();

    void enableLoopback(boolean enable);

    int joinRoomWithListener(String rtmpUrl, MixStreamCallback callback);

    int getState();

    int getMaxVolume();

    int removePublishStreamUrl();

    float getVolume();
}
