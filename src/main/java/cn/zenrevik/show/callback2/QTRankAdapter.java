package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.callback.SingerListListener;

import java.util.ArrayList;

/**
 * SingerListListener/歌手列表与排行回调接口空实现适配器
 */
public class QTRankAdapter implements SingerListListener {
    @Override public void onSingerCategoryLoaded(boolean success) {}
    /**
     * requestType and isRefresh are not read here, so a paging subclass must use them itself.
     */
    @Override public void onCategoryListLoaded(boolean success, int requestType, boolean isRefresh, ArrayList<Singer> singers) {}
    @Override public void onSingerRankLoaded(boolean success, QTRankBean rank) {}
    /**
     * onFollowRecommendLoaded and onSearchResultLoaded are separate, so overriding only the first
     * leaves search results unhandled.
     */
    @Override public void onFollowRecommendLoaded(boolean success, ArrayList<Singer> singers) {}
    @Override public void onSearchResultLoaded(boolean success, ArrayList<Singer> singers, boolean isRefresh) {}
    @Override public void onFollowListLoaded(boolean isRefresh, boolean success, int total, ArrayList<QTFollowBean> follows) {}
    @Override public void onHomeRecommendLoaded(boolean success, boolean refresh, ArrayList<Singer> singers) {}
    @Override public void onBannersLoaded(boolean success, ArrayList<Banner> banners) {}
}
