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
	public void loadSingerRankList(String uid);

	/**
	 * 获取排行榜历史记录
	 * @param uid 要查看的用户id
	 */
	public void loadSingerRankHistory(String uid);

}
