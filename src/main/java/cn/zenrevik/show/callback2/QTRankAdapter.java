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
    @Override public void onSingerListRefreshed(boolean success) {}
    /**
     * page and hasMore are not read here, so a paging subclass must use them itself.
     */
    @Override public void onSingerPageLoaded(boolean success, int page, boolean hasMore, ArrayList<Singer> singers) {}
    @Override public void onSingerRankLoaded(boolean success, QTRankBean rank) {}
    /**
     * onSingerListLoaded and onSingerListMore are separate, so overriding only the first leaves
     * further results unhandled.
     */
    @Override public void onSingerListLoaded(boolean success, ArrayList<Singer> singers) {}
    @Override public void onSingerListMore(boolean success, ArrayList<Singer> singers, boolean hasMore) {}
    @Override public void onFollowListLoaded(boolean success, boolean isError, int followCount, ArrayList<QTFollowBean> follows) {}
    @Override public void onFavoriteSingersLoaded(boolean success, boolean refresh, ArrayList<Singer> singers) {}
    @Override public void onBannersLoaded(boolean success, ArrayList<Banner> banners) {}
}
