/*
 * Declares one notification reporting whether a refresh succeeded.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface RefreshCallback extends EventObserver {
    void onRefreshed(boolean success);
}
