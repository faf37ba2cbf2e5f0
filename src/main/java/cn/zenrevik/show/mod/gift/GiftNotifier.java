/*
 * Gift outcomes reach the UI through these methods: each wraps its arguments in an anonymous
 * ObserverManager.ObserverCallback and hands it to ObserverManager.notifyObservers under
 * OBSERVER_QT_GIFT, whose call() then invokes the matching UserPageListener method. The class
 * keeps no state of its own, so the methods can be called in any order. ObserverManager decides
 * when and on which thread call() runs.
 */
package cn.zenrevik.show.mod.gift;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.UserPageListener;
import cn.zenrevik.show.base.bean.GraffitiInfo;

/**
 * Static helpers that broadcast gift events to every UserPageListener registered under
 * OBSERVER_QT_GIFT. Each method only forwards its arguments, unchanged, to one listener callback.
 */
public final class GiftNotifier {

    /**
     * The parameters are final so the anonymous callback can capture them. call() reads these
     * captured values and recomputes nothing.
     */
    public static void notifyStockGiftSent(final boolean success, final String userId, final String giftId, final int count) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onStockGiftSent(success, userId, giftId, count);
            }
        });
    }

    public static void notifyGiftSent(final boolean success, final String giftId, final long count, final int status) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGiftSent(success, giftId, count, status);
            }
        });
    }

    /**
     * Only the GraffitiInfo reference is captured, not a copy, so listeners see whatever that
     * object holds at the moment call() runs.
     */
    public static void notifyGraffitiSent(final boolean success, final GraffitiInfo graffitiInfo, final int status) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGraffitiSent(success, graffitiInfo, status);
            }
        });
    }

    /**
     * Listeners receive this event through onBagGiftListLoaded, not through a method with a
     * stock-list name, so that is the callback to implement when reacting to it.
     */
    public static void notifyStockListLoaded(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onBagGiftListLoaded(success);
            }
        });
    }

    public static void notifyGiftListLoaded(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGiftListLoaded(success);
            }
        });
    }

    public static void notifyDisplayGiftChanged(final boolean display) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onDisplayGiftChanged(display);
            }
        });
    }
}
