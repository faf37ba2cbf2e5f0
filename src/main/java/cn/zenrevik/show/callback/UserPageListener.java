/*
 * Callbacks for sending gifts and graffiti, loading gift and bag lists, and showing, hiding or
 * changing the gift panel.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.event.EventObserver;

public interface UserPageListener extends EventObserver {
    void onGiftPanelHidden();

    /**
     * The list arrives as a plain array, unlike the varargs form of onShowGiftPanel.
     */
    void onDoubleHitGiftSent(int giftId, int count, boolean isBag, UserPageInfo[] receivers);

    void onGiftListLoaded(boolean success);

    void onGraffitiSent(boolean success, GraffitiInfo info, int status);

    /**
     * giftId is a String here but an int in onDoubleHitGiftSent, and count is a long rather than
     * an int.
     */
    void onGiftSent(boolean success, String giftId, long count, int status);

    void onStockGiftSent(boolean success, String userId, String giftId, int count);

    void onShowGiftPanel(UserPageInfo... receivers);

    void onGiftChanged();

    void onBagGiftListLoaded(boolean success);

    void onDisplayGiftChanged(boolean display);
}
