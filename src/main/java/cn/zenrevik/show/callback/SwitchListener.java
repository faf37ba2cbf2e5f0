/*
 * A single callback that reports payment success with an enabled flag.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface SwitchListener extends EventObserver {
    void onPaySuccess(boolean enabled);
}
