/*
 * Callbacks for ranking data: tab changes, a single tab's list, one page with its total, or daily,
 * weekly, monthly and yearly lists together.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.ranking.RankInfo;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;
import java.util.List;

public interface RankDataListener extends EventObserver {
    void onRankTabChanged(String tabType, int total, int scope);

    /**
     * Takes an ArrayList, unlike the List parameters of the other loads here.
     */
    void onRankLoaded(boolean success, ArrayList<RankInfo> list, int tab);

    void onRankPageLoaded(boolean success, List<RankInfo> list, int total, int tab);

    void onRankAllLoaded(boolean success, List<RankInfo> daily, List<RankInfo> weekly,
                         List<RankInfo> monthly, List<RankInfo> yearly, int total, int tab);
}
