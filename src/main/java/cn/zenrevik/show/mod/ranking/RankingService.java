package cn.zenrevik.show.mod.ranking;

import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Both loaders return nothing; results reach listeners asynchronously.
 */
public interface RankingService extends AccompanyDownloader {

	/**
	 * 获取排行榜
	 * @param uid 要查看的用户id
	 */
	public void requestSingerRank(String uid);

	/**
	 * 获取排行榜历史记录
	 * @param uid 要查看的用户id
	 */
	public void requestUserRank(String uid);

	/**
	 * 获取房间小时榜；结果经 UserInfoNotifier.notifyHourRank 带回 fromRoomLive
	 * @param singerUid 主播id
	 * @param fromRoomLive 是否由直播间发起
	 */
	public void requestHourRank(String singerUid, boolean fromRoomLive);

}
