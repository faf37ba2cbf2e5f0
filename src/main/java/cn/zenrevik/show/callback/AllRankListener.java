/*
 * Callbacks that deliver the full ranking list on first load or on update, each with a success
 * flag, a timestamp and a paging cursor.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.event.EventObserver;

import java.util.List;

public interface AllRankListener extends EventObserver {
    void onAllRankLoaded(boolean success, List<QTAllRankBean> ranks, long timestamp, String cursor);

    void onAllRankUpdated(boolean success, List<QTAllRankBean> ranks, long timestamp, String cursor);
}
