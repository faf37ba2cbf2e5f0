package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface SingerListListener extends EventObserver {
    void onSingerListRefreshed(boolean success);

    void onSingerPageLoaded(boolean success, int page, boolean hasMore, ArrayList<Singer> singers);

    void onSingerRankLoaded(boolean success, QTRankBean rank);

    void onSingerListLoaded(boolean success, ArrayList<Singer> singers);

    /**
     * hasMore comes last here, unlike the other paged callbacks.
     */
    void onSingerListMore(boolean success, ArrayList<Singer> singers, boolean hasMore);

    /**
     * Here hasMore precedes page, the reverse of onSingerPageLoaded; because the types differ, a
     * swap is a compile error.
     */
    void onFollowListLoaded(boolean success, boolean hasMore, int page, ArrayList<QTFollowBean> follows);

    void onFavoriteSingersLoaded(boolean success, boolean hasMore, ArrayList<Singer> singers);

    void onBannersLoaded(boolean success, ArrayList<Banner> banners);
}
