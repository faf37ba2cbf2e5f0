/*
 * Implements RankingService. The singer rank list and the user rank history are fetched with GET
 * requests, and each outcome is pushed through RankingNotifier. The hour rank is handed to the
 * user-info manager. Requests run asynchronously through HttpClient, so results arrive only
 * through observers and none of these methods return data.
 */
package cn.zenrevik.show.mod.ranking;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.ranking.QTSingerRankResult;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;

public class RankingServiceImpl implements RankingService {

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void requestSingerRank(final String uid) {
		String url = LiveUrls.buildAllSingerRankUrl(uid);
		HttpClient.execute(new NetRequestTask<QTSingerRankResult>(url, HttpMethod.GET, QTSingerRankResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				// On failure, listeners still get the uid, but with success false, a null list and
				// hour 0, so any listener reading the list has to handle null.
				RankingNotifier.notifySingerRankList(false, null, 0, uid);
			}

			@Override
			public void onSuccess(QTSingerRankResult result) {
				RankingNotifier.notifySingerRankList(true, result.singerRankList, result.hourSystm, uid);
			}
		});
	}

	@Override
	public void requestUserRank(final String uid) {
		// Uses the same request shape and the same QTSingerRankResult type as requestSingerRank;
		// only the URL and the notifier event differ.
		String url = LiveUrls.buildAllUserRankUrl(uid);
		HttpClient.execute(new NetRequestTask<QTSingerRankResult>(url, HttpMethod.GET, QTSingerRankResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				RankingNotifier.notifySingerRankHistory(false, null, 0, uid);
			}

			@Override
			public void onSuccess(QTSingerRankResult result) {
				RankingNotifier.notifySingerRankHistory(true, result.singerRankList, result.hourSystm, uid);
			}
		});
	}

	/**
	 * The hour rank request lives with the other room rank requests in the user-centre module.
	 */
	@Override
	public void requestHourRank(String singerUid, boolean fromRoomLive) {
		RoomManager.getQTUserInfoMgr().loadHourRank(singerUid, fromRoomLive);
	}

}
