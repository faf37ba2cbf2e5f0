/*
 * Gives both AllRankListener callbacks empty bodies, so a subclass overrides only the one it
 * needs. The two callbacks take the same parameter list.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.callback.AllRankListener;

import java.util.List;

public class AllRankAdapter implements AllRankListener {
    @Override
    public void onAllRankLoaded(boolean flag, List<QTAllRankBean> list, long value, String text) {
    }

    @Override
    public void onAllRankUpdated(boolean flag, List<QTAllRankBean> list, long value, String text) {
    }
}
