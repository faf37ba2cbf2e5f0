package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface SingerListListener extends EventObserver {
    void onSingerCategoryLoaded(boolean success);

    void onCategoryListLoaded(boolean success, int requestType, boolean isRefresh, ArrayList<Singer> singers);

    void onSingerRankLoaded(boolean success, QTRankBean rank);

    void onFollowRecommendLoaded(boolean success, ArrayList<Singer> singers);

    /**
     * isRefresh comes last here, unlike the other paged callbacks.
     */
    void onSearchResultLoaded(boolean success, ArrayList<Singer> singers, boolean isRefresh);

    /**
     * Here isRefresh comes first and success second, the reverse of the other callbacks; both are
     * boolean, so a swap still compiles.
     */
    void onFollowListLoaded(boolean isRefresh, boolean success, int total, ArrayList<QTFollowBean> follows);

    void onHomeRecommendLoaded(boolean success, boolean isRefresh, ArrayList<Singer> singers);

    void onBannersLoaded(boolean success, ArrayList<Banner> banners);
}
