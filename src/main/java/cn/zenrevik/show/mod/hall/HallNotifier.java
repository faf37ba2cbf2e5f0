/*
 * Broadcasts results of hall data loads to observers registered under OBSERVER_QT_HALL as
 * SingerListListener. Each static method captures its arguments in final locals, wraps a single
 * listener call in an ObserverManager.ObserverCallback and passes it to
 * ObserverManager.notifyObservers, which supplies the ob the callback calls. The class holds no
 * state, so calls need no order; lists and beans reach observers as the same objects the caller
 * passed, so callers should leave them unchanged afterwards.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.callback.SingerListListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.ArrayList;

public final class HallNotifier {

    /**
     * Forwards to onSearchResultLoaded, not onFollowRecommendLoaded.
     */
    public static void notifySearchResults(final boolean success, final ArrayList<Singer> singers, final boolean isRefresh) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onSearchResultLoaded(success, singers, isRefresh);
            }
        });
    }

    /**
     * The refresh flag comes first and the success flag second, followed by the total follow
     * count.
     */
    public static void notifyFollowList(final boolean isRefresh, final boolean success, final int total, final ArrayList<QTFollowBean> follows) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onFollowListLoaded(isRefresh, success, total, follows);
            }
        });
    }

    /**
     * Reports the follow recommendation result; it carries no refresh flag, unlike
     * notifySearchResults.
     */
    public static void notifyFollowRecommend(final boolean success, final ArrayList<Singer> singers) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onFollowRecommendLoaded(success, singers);
            }
        });
    }

    /**
     * Passes the banner list with its success flag; a failed load still reaches observers with
     * whatever list the caller gave.
     */
    public static void notifyBanners(final boolean success, final ArrayList<Banner> banners) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onBannersLoaded(success, banners);
            }
        });
    }

    /**
     * Goes to onHomeRecommendLoaded.
     */
    public static void notifyHomeRecommend(final boolean success, final boolean isRefresh, final ArrayList<Singer> singers) {
        // Here success comes before isRefresh, the reverse of notifyFollowList, so the two
        // booleans are easy to swap at call sites.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onHomeRecommendLoaded(success, isRefresh, singers);
            }
        });
    }

    /**
     * Passes one QTRankBean rather than a list.
     */
    public static void notifyRank(final boolean success, final QTRankBean rank) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onSingerRankLoaded(success, rank);
            }
        });
    }

    /**
     * Reports whether the singer categories loaded, through onSingerCategoryLoaded. It carries no
     * data.
     */
    public static void notifySingerCategories(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onSingerCategoryLoaded(success);
            }
        });
    }

    /**
     * requestType is forwarded untouched; the notifier never reads it, and success, requestType
     * and isRefresh keep this order in the listener call.
     */
    public static void notifyCategoryList(final boolean success, final int requestType, final boolean isRefresh, final ArrayList<Singer> singers) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_HALL, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onCategoryListLoaded(success, requestType, isRefresh, singers);
            }
        });
    }
}
