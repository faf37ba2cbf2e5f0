/*
 * A single callback that signals something shown has been dismissed.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface DismissListener extends EventObserver {
    void onDismissed();
}
