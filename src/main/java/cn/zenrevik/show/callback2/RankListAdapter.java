/*
 * An empty RankDataListener. Tab changes and single, paged and four-list rank loads each reach a
 * body that does nothing, so subclasses override only what they show.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.ranking.RankInfo;
import cn.zenrevik.show.callback.RankDataListener;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter implements RankDataListener {
    @Override
    public void onRankTabChanged(String text, int value, int otherValue) {
    }

    @Override
    public void onRankLoaded(boolean flag, ArrayList<RankInfo> list, int value) {
    }

    @Override
    public void onRankPageLoaded(boolean flag, List<RankInfo> list, int value,
                                 int otherValue) {
    }

    /**
     * Takes four rank lists in one call. Any of them may be null or empty without effect here.
     */
    @Override
    public void onRankAllLoaded(boolean flag, List<RankInfo> firstList, List<RankInfo> secondList,
                                List<RankInfo> thirdList, List<RankInfo> fourthList, int value, int otherValue) {
    }
}
