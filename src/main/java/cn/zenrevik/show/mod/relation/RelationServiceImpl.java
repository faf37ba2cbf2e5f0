/*
 * Serves relationship queries in two ways. The fans, mutual-follow and follow pages and the
 * followed anchors are GET requests built here; each sends the session id as the websid cookie and
 * reports through RelationNotifier. Following, follow state, the paged follow list, the black
 * list, recommendations and the user relation are handed to the user-centre manager from
 * RoomManager. Network callbacks only notify observers, so callers learn results by registering
 * listeners. The subscribeMap lives here and is handed out by reference.
 */
package cn.zenrevik.show.mod.relation;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.QTRelationShipResult;
import cn.zenrevik.show.base.bean.setting.FollowAnchorNetRequestResult;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;

import java.util.HashMap;

public class RelationServiceImpl implements RelationService {

	@Override
	public void init() {
	}

	@Override
	public void fetchFansList(String uid, String sessionId, int pageno, int pageSize) {
		// Paging values are concatenated into strings unchanged, so page 2 of size 20 is sent as
		// pageno=2 and pagesize=20, and zero or negative values reach the server as they are.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", uid);
		params.put("pageno", "" + pageno);
		params.put("pagesize", "" + pageSize);
		String url = LiveUrls.buildMyFansUrl(params);

		NetRequestTask<QTRelationShipResult> task = new NetRequestTask<QTRelationShipResult>(url, HttpMethod.GET,
				QTRelationShipResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				RelationNotifier.notifyFansPage(false, null);
			}

			@Override
			public void onSuccess(QTRelationShipResult result) {
				// A reply that parses but reports failure still passes its user list; the flag
				// from isSuccess tells listeners how to treat it.
				RelationNotifier.notifyFansPage(result.isSuccess(), result.mUserList);
			}
		};
		// The cookie is attached before execute so the request carries the session; the URL itself
		// holds only the paging and user parameters.
		task.addCookie("websid", sessionId);
		HttpClient.execute(task);
	}

	@Override
	public void fetchMutualFollowList(String uid, String sessionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Mutual follows are not paged, so only the user id is sent.
		params.put("userid", uid);

		String url = LiveUrls.buildMyFriendsUrl(params);
		NetRequestTask<QTRelationShipResult> task = new NetRequestTask<QTRelationShipResult>(url, HttpMethod.GET,
				QTRelationShipResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				RelationNotifier.notifyRelation(false, null);
			}

			@Override
			public void onSuccess(QTRelationShipResult result) {
				RelationNotifier.notifyRelation(result.isSuccess(), result.mUserList);
			}
		};
		task.addCookie("websid", sessionId);
		HttpClient.execute(task);
	}

	@Override
	public void fetchFollowList(String uid, String sessionId, int pageno, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", uid);
		params.put("pageno", "" + pageno);
		params.put("pagesize", "" + pageSize);

		// Same shape as fetchFansList, but it targets the follow-list URL and reports the result
		// as a follow page.
		String url = LiveUrls.buildMyFocusUrl(params);
		NetRequestTask<QTRelationShipResult> task = new NetRequestTask<QTRelationShipResult>(url, HttpMethod.GET,
				QTRelationShipResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				RelationNotifier.notifyFollowPage(false, null);
			}

			@Override
			public void onSuccess(QTRelationShipResult result) {
				RelationNotifier.notifyFollowPage(result.isSuccess(), result.mUserList);
			}
		};
		task.addCookie("websid", sessionId);
		HttpClient.execute(task);
	}

	@Override
	public void release() {
	}

	/**
	 * Kept per service instance. getSubscribeMap returns this same object, so changes made through
	 * one caller are seen by the next.
	 */
	private final HashMap<String, String> subscribeMap = new HashMap<String, String>();

	/*
	 * Following, the follow list and the black list are requests of the user-centre module, which
	 * also keeps the followed uids; these methods hand over to it so both see one follow state.
	 */

	@Override
	public void follow(String sessionId, String uid, String tid, String type) {
		RoomManager.getQTUserInfoMgr().focusOrCancelFocus(sessionId, uid, tid, type);
	}

	@Override
	public boolean isFollowed(String tid) {
		return RoomManager.getQTUserInfoMgr().isFocused(tid);
	}

	@Override
	public void fetchFollowList(boolean isRefresh, String sessionId, String uid, int pageno, int pagesize) {
		RoomManager.getQTUserInfoMgr().getMyFocusList(isRefresh, sessionId, uid, pageno, pagesize);
	}

	@Override
	public void manageBlackList(String uid, String sessionId, String type, String op, String tid) {
		RoomManager.getQTUserInfoMgr().operateBlackList(uid, sessionId, type, op, tid);
	}

	@Override
	public void loadRecommendSingers(String uid, String pageno, String pagesize) {
		RoomManager.getQTUserInfoMgr().loadRecommendSingers(uid, pageno, pagesize);
	}

	@Override
	public void requestRelation(String sessionId, String uid, String singerUid) {
		// The singer uid fills both of the last two arguments of requestUserPageInfo.
		RoomManager.getQTUserInfoMgr().requestUserPageInfo(sessionId, uid, singerUid, singerUid);
	}

	@Override
	public void requestFollowAnchors(int pageno) {
		// Logged out there is no follow list, so nothing is requested.
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Unlike the other fetches here, the user id and the session come from the logged-in user
		// rather than from the caller.
		params.put("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
		params.put("pageno", "" + pageno);
		String url = LiveUrls.buildGetLiveSetUrl(params);
		NetRequestTask<FollowAnchorNetRequestResult> task = new NetRequestTask<FollowAnchorNetRequestResult>(url,
				HttpMethod.GET, FollowAnchorNetRequestResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				// A network failure sends null, which differs from the list that the success path
				// sends.
				RelationNotifier.notifyFollowAnchors(null);
			}

			@Override
			public void onSuccess(FollowAnchorNetRequestResult result) {
				// A failed reply parses no anchors, so listeners get an empty list.
				RelationNotifier.notifyFollowAnchors(result.getFollowAnchors());
			}
		};
		task.addCookie("websid", RoomManager.getUserInfoMgr().getSessionId());
		HttpClient.execute(task);
	}

	@Override
	public HashMap<String, String> getSubscribeMap() {
		return subscribeMap;
	}

}
