package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * onResultCode puts the int code last, after the message, unlike other callbacks here that put
 * it first.
 */
public interface RoomActionCallback extends EventObserver {
    void onStart();

    void onResultCode(boolean success, String message, int code);
}
