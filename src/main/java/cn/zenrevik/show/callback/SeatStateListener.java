package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

/**
 * Four int callbacks of identical shape, so a value routed to the wrong callback still compiles.
 */
public interface SeatStateListener extends EventObserver {
    void onKeyboardShown(int mode);

    void onKeyboardHidden(int level);

    void onNavigationBarShown(int count);

    void onNavigationBarHidden(int status);
}
