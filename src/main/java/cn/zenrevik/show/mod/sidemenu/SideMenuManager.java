package cn.zenrevik.show.mod.sidemenu;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.hall.HomeRecommendParser;

import java.util.ArrayList;

/**
 * The in-room side menu (drawer): pages of singers recommended for the room's singer, reported to
 * OBSERVER_SIDEMENU observers as SideMenuListener.onSideMenuListLoaded.
 */
public class SideMenuManager implements AccompanyDownloader {
    private static final String TAG = "SideMenuManager";

    /**
     * Loads page pageNo (from 1) of pageSize singers for the room of singerId. isRefresh is passed
     * back as isFirstLoad, so the drawer replaces its list for a first page or a refresh and
     * appends otherwise. A failed request reports false with a null list.
     */
    public void loadOnlineSingers(String singerId, int pageNo, int pageSize, final boolean isRefresh) {
        String url = LiveUrls.buildRecommendSingerByUidUrl(singerId, String.valueOf(pageNo), String.valueOf(pageSize));
        AppLogger.info(TAG, "loadOnlineSingers url: " + url);
        HttpClient.execute(new NetRequestTask<HomeRecommendParser>(url, HttpMethod.GET, HomeRecommendParser.class, true) {
            @Override
            public void onSuccess(HomeRecommendParser parser) {
                notifyLoaded(parser.isSuccess(), isRefresh, parser.isSuccess() ? parser.singers : null);
            }

            @Override
            public void onFailure(String err, Throwable e) {
                AppLogger.error(TAG, "loadOnlineSingers failed: " + err);
                notifyLoaded(false, isRefresh, null);
            }
        });
    }

    private static void notifyLoaded(final boolean success, final boolean isFirstLoad, final ArrayList<Singer> list) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SIDEMENU, new ObserverManager.ObserverCallback<SideMenuListener>() {
            @Override
            public void call() {
                ob.onSideMenuListLoaded(success, isFirstLoad, list);
            }
        });
    }
}
