/*
 * Argument-less callbacks for an idle state and a phone call.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface StartStopListener extends EventObserver {
    void onIdle();

    void onPhoneCall();
}
