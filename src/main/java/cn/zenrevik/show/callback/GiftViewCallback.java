/*
 * Declares one method that hands a GiftPanelView to an observer.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.ui.controller.gift.view.GiftPanelView;

public interface GiftViewCallback extends EventObserver {
    public void setGiftView(GiftPanelView view);
}
