/*
 * Declares one notification reporting whether the gift view is visible.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface StatusCallback extends EventObserver {
    void onGiftStateChanged(boolean isVisible);
}
