/*
 * A single callback passing a visibility flag for a game config.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface VisibilityListener extends EventObserver {
    void onGetGameConfig(boolean visible);
}
