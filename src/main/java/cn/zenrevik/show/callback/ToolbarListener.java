/*
 * Argument-less callbacks to show, hide or resume a suspension.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface ToolbarListener extends EventObserver {
    void onResumeSuspension();

    void onHideSuspension();

    void onShowSuspension();
}
