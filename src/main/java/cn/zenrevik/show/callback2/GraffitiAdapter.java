/*
 * Supplies empty bodies for UserPageListener's gift panel, gift sending and graffiti events, so a
 * subclass overrides only what it reacts to and every other event is silently dropped. The class
 * keeps no state.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.callback.UserPageListener;

/**
 * UserPageListener/用户页与涂鸦回调接口空实现适配器
 */
public class GraffitiAdapter implements UserPageListener {
    /**
     * Every body is empty, so gift and graffiti events not overridden are ignored.
     */
    @Override public void onGiftPanelHidden() {}
    @Override public void onDoubleHitGiftSent(int giftId, int count, boolean isBag, UserPageInfo[] receivers) {}
    @Override public void onGiftListLoaded(boolean success) {}
    @Override public void onGraffitiSent(boolean success, GraffitiInfo info, int status) {}
    @Override public void onGiftSent(boolean success, String giftId, long count, int status) {}
    @Override public void onStockGiftSent(boolean success, String userId, String giftId, int count) {}
    /**
     * receivers is a varargs parameter, so callers may pass zero, one or several UserPageInfo
     * values, and an override sees an empty array when none are given.
     */
    @Override public void onShowGiftPanel(UserPageInfo... receivers) {}
    @Override public void onGiftChanged() {}
    @Override public void onBagGiftListLoaded(boolean success) {}
    @Override public void onDisplayGiftChanged(boolean display) {}
}
