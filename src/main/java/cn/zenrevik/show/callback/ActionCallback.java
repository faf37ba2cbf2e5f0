/*
 * Declares a single argument-free start notification for observers of this event type.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface ActionCallback extends EventObserver {
    void onStart();
}
