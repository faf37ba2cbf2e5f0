/*
 * Broadcasts ranking results to the AllRankListener observers under OBSERVER_QT_RANKING, passing
 * the success flag, list, hour value and uid unchanged. List loads reach listeners through
 * onAllRankLoaded and history loads through onAllRankUpdated.
 */
package cn.zenrevik.show.mod.ranking;

import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.callback.AllRankListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.ArrayList;

public final class RankingNotifier {

	public static void notifySingerRankList(
			final boolean success, final ArrayList<QTAllRankBean> list, final long hourSystm, final String uid) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_RANKING, new ObserverManager.ObserverCallback<AllRankListener>() {
			@Override
			public void call() {
				ob.onAllRankLoaded(success, list, hourSystm, uid);
			}
		});
	}

	/**
	 * Carries the same payload as notifySingerRankList but goes to onAllRankUpdated, so listeners
	 * can tell a history reply from a list reply.
	 */
	public static void notifySingerRankHistory(
			final boolean success, final ArrayList<QTAllRankBean> list, final long hourSystm, final String uid) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_RANKING, new ObserverManager.ObserverCallback<AllRankListener>() {
			@Override
			public void call() {
				ob.onAllRankUpdated(success, list, hourSystm, uid);
			}
		});
	}

}
