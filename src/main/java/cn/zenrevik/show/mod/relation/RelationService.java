package cn.zenrevik.show.mod.relation;

import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Both loaders return nothing; callers get the result only through listeners, after the request
 * finishes.
 */
public interface RelationService extends AccompanyDownloader {

	/**
	 * 获取关注关系
	 * @param uid 情天号
	 * @param sessionId sessionId
	 */
	public void loadRelation(String uid, String sessionId);

	/**
	 * 获取粉丝信息
	 * @param uid 情天号
	 * @param sessionId sessionId
	 * @param pageno 第几页
	 * @param pagesize 每页大小
	 */
	public void loadFansPage(String uid, String sessionId, int pageno, int pagesize);

	/**
	 * 获取关注信息
	 * @param uid 情天号
	 * @param sessionId sessionId
	 * @param pageno 第几页
	 * @param pagesize 每页大小
	 */
	void loadFollowPage(String uid, String sessionId, int pageno, int pagesize);

}
