package cn.zenrevik.show.mod.capture;

/**
 * The outcome of a mix-stream request handed to VideoEngine.joinRoomWithListener. Codes: 0 mix
 * started, 1 mix start failed, 2 mix stopped, 3 mix stop failed, 5 the relay of the mixed
 * stream to the CDN broke.
 */
public interface MixStreamCallback {
    void onMixStreamStateChanged(int state);
}
