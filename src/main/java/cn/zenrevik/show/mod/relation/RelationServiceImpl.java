package cn.zenrevik.show.mod.relation;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.QTRelationShipResult;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.util.HashMap;

/**
 * Each request runs in the background. Its result reaches FollowListListener observers through
 * RelationNotifier. A failed request reports success false and a null list.
 */
public class RelationServiceImpl implements RelationService {

	@Override
	public void init() {
	}

	@Override
	public void loadFansPage(String uid, String sessionId, int pageno, int pageSize) {
		// Page number and size are sent as decimal strings, so pageno 2 and pagesize 20 become "2"
		// and "20".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", uid);
		params.put("pageno", "" + pageno);
		params.put("pagesize", "" + pageSize);
		String url = LiveUrls.buildMyFocusMapUrl(params);

		NetRequestTask<QTRelationShipResult> task = new NetRequestTask<QTRelationShipResult>(url, HttpMethod.GET,
				QTRelationShipResult.class, true) {
			@Override
			public void onFailure(String errorMessage, Throwable e) {
				RelationNotifier.notifyFansPage(false, null);
			}

			@Override
			public void onSuccess(QTRelationShipResult result) {
				// A response that parsed but reports failure still reaches listeners, with
				// isSuccess() false and whatever list it carried.
				RelationNotifier.notifyFansPage(result.isSuccess(), result.mUserList);
			}
		};
		// The session id goes in the websid cookie, not in the URL parameters.
		task.addCookie("websid", sessionId);
		HttpClient.execute(task);
	}

	@Override
	public void loadRelation(String uid, String sessionId) {
		// Only the user id is sent; this list has no page parameters.
		HashMap<String, String> params = new HashMap<String, String>();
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
	public void loadFollowPage(String uid, String sessionId, int pageno, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", uid);
		params.put("pageno", "" + pageno);
		params.put("pagesize", "" + pageSize);

		String url = LiveUrls.buildMyFansMapUrl(params);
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

}
