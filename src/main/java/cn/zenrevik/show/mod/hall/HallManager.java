/*
 * Declares the hall module's data operations: load methods that start requests, and getters that
 * return whatever the last loads cached. In HallManagerImpl the load results are delivered through
 * HallNotifier rather than returned. The interface extends AccompanyDownloader, so implementations
 * also provide that contract.
 */
package cn.zenrevik.show.mod.hall;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.QTSingerCategory;
import cn.zenrevik.show.base.bean.banner.Banner;

import java.util.ArrayList;

public interface HallManager extends AccompanyDownloader {

    public void loadBanners();

    public void loadHomeRecommend(boolean isRefresh, int pageNo, int pageSize);

    public void searchResults(String key, int pageNo, int pageSize, boolean isRefresh);

    public void loadFollowList(boolean isRefresh, String userid, String websid, int pageNo, int pageSize);

    public void loadFollowRecommend(int pageSize);

    public ArrayList<Banner> getBanners();

    public void loadRankList();

    public void loadSingerCategories(boolean fromMain);

    public ArrayList<QTSingerCategory> getQTSingerCategory();

    public void loadCategoryList(int type, boolean isRefresh, int pageNo, int pageSize);

}
