package cn.zenrevik.show.mod.relation;

import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.HashMap;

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
	public void fetchMutualFollowList(String uid, String sessionId);

	/**
	 * 获取粉丝信息
	 * @param uid 情天号
	 * @param sessionId sessionId
	 * @param pageno 第几页
	 * @param pagesize 每页大小
	 */
	public void fetchFansList(String uid, String sessionId, int pageno, int pagesize);

	/**
	 * 获取关注信息
	 * @param uid 情天号
	 * @param sessionId sessionId
	 * @param pageno 第几页
	 * @param pagesize 每页大小
	 */
	void fetchFollowList(String uid, String sessionId, int pageno, int pagesize);

	/**
	 * 关注或取消关注；结果经 OBSERVER_QT_USER_INFO 的 onSettingResult 返回
	 * @param sessionId sessionId
	 * @param uid 情天号
	 * @param tid 被关注的用户id
	 * @param type "1" 关注，"2" 取消关注
	 */
	void follow(String sessionId, String uid, String tid, String type);

	/**
	 * 是否已关注该用户（登录后载入的关注列表）
	 */
	boolean isFollowed(String tid);

	/**
	 * 我关注的全部主播（分页）；结果经 OBSERVER_QT_USER_INFO 返回
	 */
	void fetchFollowList(boolean isRefresh, String sessionId, String uid, int pageno, int pagesize);

	/**
	 * 拉黑或解除拉黑
	 * @param type 名单类型
	 * @param op "1" 拉黑，"2" 解除
	 * @param tid 对方id
	 */
	void manageBlackList(String uid, String sessionId, String type, String op, String tid);

	/**
	 * 直播结束页的推荐主播
	 */
	void loadRecommendSingers(String uid, String pageno, String pagesize);

	/**
	 * 当前用户与主播的关系（用户卡片）
	 */
	void requestRelation(String sessionId, String uid, String singerUid);

	/**
	 * 开播提醒：关注的主播及各自的提醒开关；结果经 OBSERVER_QT_ISETTING 的 onFollowAnchorsLoaded 返回
	 */
	void requestFollowAnchors(int pageno);

	/**
	 * Uids followed in this session, as key and value; FollowCallback adds and removes entries.
	 */
	HashMap<String, String> getSubscribeMap();

}
