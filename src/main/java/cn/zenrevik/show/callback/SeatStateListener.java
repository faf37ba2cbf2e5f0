/*
 * Callbacks reporting the keyboard or the navigation bar being shown or hidden, each with an int
 * height.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface SeatStateListener extends EventObserver {
    void onKeyboardShown(int height);

    void onKeyboardHidden(int height);

    void onNavigationBarShown(int height);

    void onNavigationBarHidden(int height);
}
