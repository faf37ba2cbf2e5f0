/*
 * Implements each hall load by building a request URL from LiveUrls, wrapping a typed parser class
 * in an anonymous NetRequestTask and handing it to HttpClient.execute; the call returns at once
 * and the result arrives later in onSuccess or onFailure. Those callbacks report outcomes through
 * static HallNotifier methods, mostly passing the parser's isSuccess flag with the parsed data, or
 * false and null on failure. Two loads also cache state in fields: loadBanners keeps the
 * location-2 banners for getBanners, and loadSingerCategories refills the list returned by
 * getQTSingerCategory, so readers see only what the latest completed response left there.
 */
package cn.zenrevik.show.mod.hall;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.QTSingerCategory;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.util.ArrayList;
import java.util.HashMap;

public class HallManagerImpl implements HallManager {
    
    private final static String TAG = "QTHallMgrImpl";
    
    /**
     * Slide banners from the last banner load; null until the first store with a non-null list,
     * and left as it was whenever the list passed in is null.
     */
    private ArrayList<Banner> banners;
    /**
     * Never reassigned, so getQTSingerCategory always hands out this same instance, which each
     * completed category load clears and refills.
     */
    private ArrayList<QTSingerCategory> singerCategories = new ArrayList<QTSingerCategory>();

    /**
     * Returns a new list of the banners whose location is 1, keeping input order; a null input
     * gives an empty list, never null. For example, locations [1, 2, 1] keep the first and third
     * banners.
     */
    private ArrayList<Banner> filterHomeBanners(ArrayList<Banner> b) {
        ArrayList<Banner> result = new ArrayList<Banner>();
        if (b != null) {
            for (int i = 0; i < b.size(); i++) {
                Banner banner = b.get(i);
                if (banner.location == 1)
                    result.add(banner);
            }
        }
        return result;
    }

    /**
     * Replaces the cached banners with those whose location is 2. A null input is ignored so the
     * previous cache survives, while an empty input clears it.
     */
    private void storeSlideBanners(ArrayList<Banner> b) {
        if (b != null) {
            if (banners == null)
                banners = new ArrayList<Banner>();
            // Clearing reuses the existing list, so a caller holding the list from getBanners sees
            // its contents change.
            banners.clear();
            for (int i = 0; i < b.size(); i++) {
                Banner banner = b.get(i);
                if (banner.location == 2) {
                    banners.add(banner);
                }
            }
        }
    }

    @Override
    public void loadBanners() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("src", LiveUrls.SOURCE);
        String url = LiveUrls.buildBannerListUrl(params);
        AppLogger.info(TAG, "焦点图url: " + url);
        NetRequestTask<BannerListParser> netRequestTask = new NetRequestTask<BannerListParser>(url, HttpMethod.GET, BannerListParser.class, true) {
            @Override
            public void onSuccess(BannerListParser bannerListParser) {
                AppLogger.info(TAG, "getBannerListResult -- onRequestSuccess");
                // A null parser is reported as a failure with no banners, and the cached slide
                // banners are left untouched.
                if (bannerListParser == null) {
                    HallNotifier.notifyBanners(false, null);
                    return;
                }
                
                // Filter banners by the viewer's login state, rich level and singer status
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    // When the user is logged in but no LoginInfo is available, the banners pass
                    // through unfiltered in the else branch below.
                    LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                    if (loginInfo != null) {
                        String rl = loginInfo.getRichlvl();
                        // An empty rich level counts as 0, while a non-numeric one makes
                        // Integer.parseInt throw NumberFormatException inside the callback.
                        if (TextUtils.isEmpty(rl)) {
                            rl = "0";
                        }
                        int richlvl = Integer.parseInt(rl);
                        ArrayList<Banner> banners = new ArrayList<Banner>();
                        if (bannerListParser.banners != null) {
                            for (int i = 0; i < bannerListParser.banners.size(); i++) {
                                Banner banner = bannerListParser.banners.get(i);
                                // A banner needs a level at or below the viewer's rich level: with
                                // richlvl 3, a level-2 banner passes and a level-5 banner is
                                // dropped.
                                if (richlvl >= banner.level) {
                                    // Status "2" adds a second gate, so those viewers only get
                                    // banners flagged singershow == 1; every other status skips
                                    // that check.
                                    if ("2".equals(loginInfo.getStatus())) {
                                        if (1 == banner.singershow) {
                                            banners.add(banner);
                                        }
                                    } else {
                                        banners.add(banner);
                                    }
                                }
                            }
                        }
                        // The notifier gets only the location-1 subset, while the cache keeps the
                        // location-2 subset of the same filtered list, so both come from one
                        // filtering pass; storeSlideBanners runs after the notification.
                        HallNotifier.notifyBanners(bannerListParser.isSuccess(), filterHomeBanners(banners));
                        storeSlideBanners(banners);
                    } else {
                        HallNotifier.notifyBanners(bannerListParser.isSuccess(), filterHomeBanners(bannerListParser.banners));
                        storeSlideBanners(bannerListParser.banners);
                    }
                } else {
                    // Logged-out viewers only see banners with level 0 and loginshow 0; any other
                    // value in either field hides the banner.
                    ArrayList<Banner> banners = new ArrayList<Banner>();
                    if (bannerListParser.banners != null) {
                        for (int i = 0; i < bannerListParser.banners.size(); i++) {
                            Banner banner = bannerListParser.banners.get(i);
                            if (banner.level == 0) {
                                if (banner.loginshow == 0) {
                                    banners.add(banner);
                                }
                            }
                        }
                    }
                    HallNotifier.notifyBanners(bannerListParser.isSuccess(), filterHomeBanners(banners));
                    storeSlideBanners(banners);
                }
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "getBannerListResult -- onRequestFailed");
                HallNotifier.notifyBanners(false, null);
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void loadHomeRecommend(boolean isRefresh, int pageNo, int pageSize) {
        // The page number and size go into the URL as decimal strings; for example, page 2 of size
        // 20 becomes "2" and "20".
        String url = LiveUrls.buildHallIndexListUrl(String.valueOf(pageNo), String.valueOf(pageSize));
        AppLogger.info(TAG, "首页推荐主播列表url: " + url);
        NetRequestTask<HomeRecommendParser> netRequestTask = new NetRequestTask<HomeRecommendParser>(url, HttpMethod.GET, HomeRecommendParser.class, true) {
            @Override
            public void onSuccess(HomeRecommendParser recommendResult) {
                AppLogger.info(TAG, "getHomeRecommendResult -- onRequestSuccess");
                if (recommendResult != null) {
                    // isRefresh is passed back unchanged with the result. The anonymous task can
                    // capture it because the parameter is never reassigned, which makes it
                    // effectively final.
                    HallNotifier.notifyHomeRecommend(recommendResult.isSuccess(), isRefresh, recommendResult.singers);
                } else {
                    HallNotifier.notifyHomeRecommend(false, isRefresh, null);
                }
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "getHomeRecommendResult -- onRequestFailed");
                HallNotifier.notifyHomeRecommend(false, isRefresh, null);
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void searchResults(String key, int pageNo, int pageSize, boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The search key is passed through StringUtils.encode before it goes into the query
        // parameters, and the page values are sent as decimal strings.
        params.put("querywords", StringUtils.encode(key));
        params.put("pageno", String.valueOf(pageNo));
        params.put("pagesize", String.valueOf(pageSize));
        String url = LiveUrls.buildSearchSingerListUrl(params);
        AppLogger.info(TAG, "搜索url: " + url);
        NetRequestTask<SearchResultParser> netRequestTask = new NetRequestTask<SearchResultParser>(url, HttpMethod.GET, SearchResultParser.class, true) {
            @Override
            public void onSuccess(SearchResultParser recommendResult) {
                AppLogger.info(TAG, "getSearchResult -- onRequestSuccess");
                // A null parser on success sends no notification at all, unlike the failure path,
                // which reports false with a null list.
                if (recommendResult != null) {
                    HallNotifier.notifySearchResults(recommendResult.isSuccess(), recommendResult.singers, isRefresh);
                }
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "getSearchResult -- onRequestFailed");
                HallNotifier.notifySearchResults(false, null, isRefresh);
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void loadFollowList(boolean isRefresh, String userid, String websid, int pageNo, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("pageno", String.valueOf(pageNo));
        params.put("pagesize", String.valueOf(pageSize));
        String url = LiveUrls.buildMyFocusLiveUrl(params);
        AppLogger.info(TAG, "开播的主播列表url: " + url);
        NetRequestTask<FollowListParser> netRequestTask = new NetRequestTask<FollowListParser>(url, HttpMethod.GET, FollowListParser.class) {
            @Override
            public void onSuccess(FollowListParser followListResult) {
                AppLogger.info(TAG, "getFollowResult -- onRequestSuccess");
                // As with search, a null parser produces no callback, while a transport failure
                // reports total 0 and a null list.
                if (followListResult != null) {
                    HallNotifier.notifyFollowList(isRefresh, followListResult.isSuccess(), followListResult.total, followListResult.follows);
                }
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "getFollowResult -- onRequestFailed");
                HallNotifier.notifyFollowList(isRefresh, false, 0, null);
            }

        };
        // websid is added to the task through addParam rather than built into the URL like userid
        // and the paging values, and it is added before the task is handed to HttpClient.execute.
        netRequestTask.addParam("websid", websid);
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void loadFollowRecommend(int counts) {
        // The random-singer URL is always built with page "1" and only the count varies; for
        // example, counts 6 gives "1" and "6".
        String url = LiveUrls.buildRandomSingerListUrl(String.valueOf(1), String.valueOf(counts));
        AppLogger.info(TAG, "关注随机推荐url: " + url);
        NetRequestTask<FollowRecommendParser> netRequestTask = new NetRequestTask<FollowRecommendParser>(url, HttpMethod.GET, FollowRecommendParser.class) {
            @Override
            public void onSuccess(FollowRecommendParser recommendResult) {
                AppLogger.info(TAG, "getFollowRecommendResult -- onRequestSuccess");
                // A null parser sends nothing; only onFailure reports a failure.
                if (recommendResult != null) {
                    HallNotifier.notifyFollowRecommend(recommendResult.isSuccess(), recommendResult.singers);
                }
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "getFollowRecommendResult -- onRequestFailed");
                HallNotifier.notifyFollowRecommend(false, null);
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public ArrayList<Banner> getBanners() {
        // Returns the cached field directly: null before any successful store, and otherwise the
        // live list that later banner loads clear and refill.
        return banners;
    }

    @Override
    public void loadRankList() {
        String url = LiveUrls.buildAllRankTop3Url();
        AppLogger.info(TAG, "getRankList --> Top3排行榜得url: " + url);
        NetRequestTask<RankListParser> netRequestTask = new NetRequestTask<RankListParser>(url, HttpMethod.GET, RankListParser.class) {
            @Override
            public void onSuccess(RankListParser rankListResult) {
                AppLogger.info(TAG, "getRankList -- onRequestSuccess");
                // Both a null parser and a transport failure report false with a null rank.
                // Otherwise rank can still be null if the response had no "data" object.
                if (rankListResult == null) {
                    HallNotifier.notifyRank(false, null);
                    return;
                }
                HallNotifier.notifyRank(rankListResult.isSuccess(), rankListResult.rank);
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "getRankList -- onRequestFailed");
                HallNotifier.notifyRank(false, null);
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void loadSingerCategories(final boolean fromMain) {
        String url = LiveUrls.buildSingerCategoryUrl(null);
        AppLogger.info(TAG, "getSingerCategory --> 主播分类标签列表url: " + url + " isFromMain: " + fromMain);
        NetRequestTask<SingerCategoryParser2> netRequestTask = new NetRequestTask<SingerCategoryParser2>(url, HttpMethod.GET, SingerCategoryParser2.class) {
            @Override
            public void onSuccess(SingerCategoryParser2 categoryResult) {
                AppLogger.info(TAG, "onRequestSuccess --> result: " + categoryResult);
                // The cache is emptied before any check, so a null or empty response leaves
                // getQTSingerCategory returning an empty list.
                singerCategories.clear();
                // With fromMain false, a null parser, a null list or an empty list each report
                // false and stop. With fromMain true no notification is sent in any case, and the
                // cache is simply refilled from whatever was parsed.
                if (!fromMain) {
                    if (categoryResult == null) {
                        HallNotifier.notifySingerCategories(false);
                        return;
                    }
                    if (categoryResult.singerCategories == null) {
                        HallNotifier.notifySingerCategories(false);
                        return;
                    }
                    if (categoryResult.singerCategories.size() <= 0) {
                        HallNotifier.notifySingerCategories(false);
                        return;
                    }
                }
                // These null checks cover the fromMain path, which reaches this line without the
                // early returns above.
                if (categoryResult != null && categoryResult.singerCategories != null) {
                    singerCategories.addAll(categoryResult.singerCategories);
                }
                if (!fromMain) {
                    // Reaching here with fromMain false means categoryResult passed the checks
                    // above, so isSuccess can be called on it.
                    HallNotifier.notifySingerCategories(categoryResult.isSuccess());
                }
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "onRequestFailed --> ");
                // A failed request also empties the cache, so categories from an earlier load do
                // not outlive a failed reload.
                singerCategories.clear();
                if (!fromMain) {
                    HallNotifier.notifySingerCategories(false);
                }
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public ArrayList<QTSingerCategory> getQTSingerCategory() {
        return singerCategories;
    }

    @Override
    public void loadCategoryList(final int requestType, final boolean isRefresh, int pageNo, int pageSize) {
        AppLogger.info(TAG, "getCategoryListByType --> requestType: " + requestType + " ,isRefresh: " + isRefresh + " ,page: " + pageNo + " ," +
                "number: " + pageSize);
        // The request type, page number and size are all sent as decimal strings in the URL, and
        // requestType is also passed back to the notifier along with isRefresh.
        String url = LiveUrls.buildHallIndexListByTypeUrl(String.valueOf(requestType), String.valueOf(pageNo), String.valueOf(pageSize));
        AppLogger.info(TAG, "分类具体列表接口url: " + url);
        NetRequestTask<SingerCategoryParser> netRequestTask = new NetRequestTask<SingerCategoryParser>(url, HttpMethod.GET, SingerCategoryParser.class) {
            @Override
            public void onSuccess(SingerCategoryParser categoryResult) {
                AppLogger.info(TAG, "onRequestSuccess --> result: " + categoryResult);
                if (categoryResult == null) {
                    HallNotifier.notifyCategoryList(false, requestType, isRefresh, null);
                    return;
                }
                // A parsed result without a singers list is reported as a failure even when
                // isSuccess would be true.
                if (categoryResult.singers == null) {
                    HallNotifier.notifyCategoryList(false, requestType, isRefresh, null);
                    return;
                }
                HallNotifier.notifyCategoryList(categoryResult.isSuccess(), requestType, isRefresh, categoryResult.singers);
            }

            @Override
            public void onFailure(String headers, Throwable e) {
                AppLogger.info(TAG, "onRequestFailed --> ");
                HallNotifier.notifyCategoryList(false, requestType, isRefresh, null);
            }

        };
        HttpClient.execute(netRequestTask);
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

}
