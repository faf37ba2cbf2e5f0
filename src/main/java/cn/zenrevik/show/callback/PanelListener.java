/*
 * Callbacks that report a panel being opened, closed or reset.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface PanelListener extends EventObserver {
    void onPanelOpened();

    void onPanelClosed();

    void onPanelReset();
}
