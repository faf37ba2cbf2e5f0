package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * Four int callbacks of identical shape, so a value routed to the wrong callback still compiles.
 */
public interface SeatStateListener extends EventObserver {
    void onModeChanged(int mode);

    void onLevelChanged(int level);

    void onCountChanged(int count);

    void onStatusChanged(int status);
}
