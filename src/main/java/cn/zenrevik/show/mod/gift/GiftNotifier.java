package cn.zenrevik.show.mod.gift;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.UserPageListener;
import cn.zenrevik.show.base.bean.GraffitiInfo;

/**
 * Static helpers that broadcast gift events to every UserPageListener registered under
 * OBSERVER_QT_GIFT. Each method only forwards its arguments, unchanged, to the listener callback
 * of the same name.
 */
public final class GiftNotifier {

    public static void notifyGiftSent(final boolean z, final String str, final String str2, final int i) {
        // The arguments are captured as finals. The callback therefore sees the values passed in
        // this call, even if delivery happens later.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGraffitiDeleted(z, str, str2, i);
            }
        });
    }

    public static void notifyGiftSentById(final boolean z, final String str, final long j, final int i) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGraffitiSent(z, str, j, i);
            }
        });
    }

    public static void notifyGraffiti(final boolean z, final GraffitiInfo graffitiInfo, final int i) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGraffitiLoaded(z, graffitiInfo, i);
            }
        });
    }

    public static void notifyGiftDisabled(final boolean z) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onBagGiftListLoaded(z);
            }
        });
    }

    public static void notifyGiftEnabled(final boolean z) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onGiftListLoaded(z);
            }
        });
    }

    public static void notifyGiftUpdated(final boolean z) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_GIFT, new ObserverManager.ObserverCallback<UserPageListener>() {
            @Override
            public void call() {
                ob.onPageFollowed(z);
            }
        });
    }
}
