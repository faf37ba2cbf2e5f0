package cn.zenrevik.show.mod.hall;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.callback.SingerListListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.ArrayList;

/**
 * Every method posts to OBSERVER_QT_HALL and casts the observer to SingerListListener, so every
 * observer registered under that type must implement it or the cast fails. The lists and beans are
 * handed over as given; this class makes no copy.
 */
public final class HallNotifier {

    /**
     * Forwards to onSingerListMore, not onSingerListLoaded. The method names here do not match the
     * callback names, so check the mapping before you reuse one.
     */
    public static void notifyHallSingers(final boolean success, final ArrayList<Singer> singers, final boolean hasMore) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onSingerListMore(success, singers, hasMore);
            }
        });
    }

    /**
     * The argument order (success, hasMore, from, list) differs from notifySingersPaged (success,
     * from, hasMore, list). Because both middle arguments are primitives of different types, a
     * swap only compiles if the call site is wrong in both places.
     */
    public static void notifyFollows(final boolean success, final boolean hasMore, final int from, final ArrayList<QTFollowBean> follows) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onFollowListLoaded(success, hasMore, from, follows);
            }
        });
    }

    public static void notifySingers(final boolean success, final ArrayList<Singer> singers) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onSingerListLoaded(success, singers);
            }
        });
    }

    public static void notifyBanners(final boolean success, final ArrayList<Banner> banners) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onBannersLoaded(success, banners);
            }
        });
    }

    /**
     * Goes to onFavoriteSingersLoaded.
     */
    public static void notifySingersWithFlag(final boolean success, final boolean hasMore, final ArrayList<Singer> singers) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onFavoriteSingersLoaded(success, hasMore, singers);
            }
        });
    }

    public static void notifyRank(final boolean success, final QTRankBean rank) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onSingerRankLoaded(success, rank);
            }
        });
    }

    /**
     * Reports a loading state through onSingerListRefreshed. It carries no data and no success
     * flag.
     */
    public static void notifyState(final boolean loading) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onSingerListRefreshed(loading);
            }
        });
    }

    public static void notifySingersPaged(final boolean success, final int from, final boolean hasMore, final ArrayList<Singer> singers) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ((SingerListListener) ob).onSingerPageLoaded(success, from, hasMore, singers);
            }
        });
    }
}
