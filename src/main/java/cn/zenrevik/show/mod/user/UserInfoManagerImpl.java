/*
 * Sends user-related requests to the server, covering profiles, follows, rankings, bills,
 * blacklist, room admins, share packets, cars and image upload, and reports every outcome through
 * static UserInfoNotifier calls. Most methods put their parameters in a map, build a URL through
 * LiveUrls, wrap it in a NetRequestTask with onFailure and onSuccess callbacks, and pass it to
 * HttpClient.execute. The request methods return nothing, so callers must listen for the matching
 * notifier event. Three caches live in fields: followed uids, room managers, and province/city
 * data. Each is filled by a request callback and read through plain getters. The follow cache is
 * tied to login and logout through an observer that registerObserver attaches, and several methods
 * read the current LoginInfo from RoomManager and return quietly when there is none.
 */
package cn.zenrevik.show.mod.user;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTUploadImageResult;
import cn.zenrevik.show.base.bean.Result.BlackListResult;
import cn.zenrevik.show.base.bean.Result.MyMangeSingerResult;
import cn.zenrevik.show.base.bean.Result.RoomManagerResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomManagerInfo;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;
import cn.zenrevik.show.base.bean.user.QTIsNewUserSharePacketResult;
import cn.zenrevik.show.base.bean.user.QTOpenUserSharePacketResult;
import cn.zenrevik.show.base.bean.user.QTSharePacketListNumberResult;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.base.utils.ImageUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.mod.hall.HomeRecommendParser;
import cn.zenrevik.show.mod.api.RoomHourRankParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only getProvinces, getCities, isRoomManager, getFocusUidList, isFocused and isLocationSwitchOn
 * answer directly. Each of them reads a cached field and never waits for a request.
 */
public class UserInfoManagerImpl implements ApplySingerView {
	private static final String logTag = "QTUserInfoMgrImpl";
	/**
	 * This field is initialized before provinceCapacity is declared, but it still gets 500 slots
	 * because a static final int constant is resolved at compile time. It starts as 500 nulls, so
	 * its length is never 0 until setProvinces replaces it. The cache check in requestAreaData
	 * therefore really hinges on cities being non-empty.
	 */
	private String[] provinces = new String[provinceCapacity];
	private static final int provinceCapacity = 500;
	private ArrayList<BankDataBean> cities = new ArrayList<BankDataBean>();
	/**
	 * A null list means the follow list is not loaded for the current login. isFocused starts a
	 * fetch while it is null, and logout puts it back to null. An empty list means it was loaded
	 * and nothing is followed.
	 */
	private ArrayList<String> focusUids;
	/**
	 * This cache is replaced by loadRoomManagers, trimmed by updateRoomManagers for type "2" and
	 * emptied by clearRoomManagers. isRoomManager reads it.
	 */
	private ArrayList<RoomManagerInfo> roomManagers = new ArrayList<RoomManagerInfo>();
	/**
	 * The flag is only stored and reported by isLocationSwitchOn; no request in this class checks it.
	 */
	private boolean enabled = true;
	/**
	 * registerObserver and unregisterObserver both pass this single instance, so detach receives
	 * the same object that attach did.
	 */
	private UserAssetAdapter loginObserver = new UserAssetAdapter() {

		@Override
		public void onLoginInfoLoaded(boolean sucess,
				LoginInfo loginInfo) {
			AppLogger.info(logTag,
					"IUserInfoObserver_onLoginFinish --> sucess:" + sucess
							+ " ,loginInfo:" + loginInfo);
			// A login that lacks a sid or an id leaves focusUids as it was. If it is still null,
			// the first isFocused call will start the load instead.
			if (sucess && loginInfo != null
					&& !TextUtils.isEmpty(loginInfo.getSid())
					&& !TextUtils.isEmpty(loginInfo.getId())) {
				// loadFocusUidList takes the sid as the cookie and the id as userid.
				loadFocusUidList(loginInfo.getSid(), loginInfo.getId());
			}
		}

		@Override
		public void onLogoutFinished(boolean sucess,
				LoginInfo loginInfo) {
			AppLogger.info(logTag,
					"IUserInfoObserver_onOutloginFinish --> sucess:" + sucess
							+ " ,loginInfo:" + loginInfo);
			// A failed logout, or a logout before the follow list was ever loaded, changes nothing
			// here.
			if (sucess && focusUids!=null) {
				focusUids.clear();
				// Nulling the list, not just clearing it, makes isFocused treat it as unloaded and
				// fetch again for the next user.
				focusUids=null;
			}
		}
		
	};

	/**
	 * Until this is called, logins neither preload nor reset the follow cache. isFocused still
	 * loads it on demand.
	 */
	@Override
	public void registerObserver() {
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginObserver);
	}

	@Override
	public void unregisterObserver() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, loginObserver);
	}

	public void setProvinces(String[] provinces) {
		this.provinces = provinces;
	}

	public void setCities(ArrayList<BankDataBean> cities) {
		this.cities = cities;
	}

	@Override
	public void getUserInfo(String id) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", id);
		String url = LiveUrls.buildUserInfoUrl(params);
		AppLogger.info(logTag, "个人主页接口url:" + url);
		NetRequestTask<UserDetailParser> task = new NetRequestTask<UserDetailParser>(url,
				HttpMethod.GET, UserDetailParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getUserInfo -- onRequestFailed");
				UserInfoNotifier.notifyUserPage(false, null);
			}

			@Override
			public void onSuccess(UserDetailParser result) {
				AppLogger.info(logTag, "getUserInfo -- onRequestSuccess");
				if (result != null && result.userDetail != null) {
					UserInfoNotifier.notifyUserPage(result.isSuccess(),
							result.userDetail);
				}
			}
		};
		HttpClient.execute(task);
	}
	
	@Override
	public void getFansRank(final int reqFlag, String userId,final String type) {
		AppLogger.info(logTag, "getFansRank --> from:" + reqFlag + " ,uid: " + userId
				+ " ,type: " + type);
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("type", type);
		String url = LiveUrls.buildRankByTypeUrl(params);
		AppLogger.info(logTag, "getFansRank --> 贡献榜url:" + url);
		NetRequestTask<RankListParser> task = new NetRequestTask<RankListParser>(url,
				HttpMethod.GET, RankListParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getFansRank -- onRequestFailed");
				UserInfoNotifier.notifyRankList(false, reqFlag, type, null);
			}

			@Override
			public void onSuccess(RankListParser result) {
				AppLogger.info(logTag, "getFansRank -- onRequestSuccess");
				if (result != null) {
					UserInfoNotifier.notifyRankList(result.isSuccess(),
							reqFlag, type, result.rankList);
				}
			}
		};
		HttpClient.execute(task);
	}

	@Override
	public void focusOrCancelFocus(String cookie, String userid,
			final String singerUid,final String type) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("tid", singerUid);
		params.put("type", type);
		String url = LiveUrls.buildOpFavUrl(params);
		AppLogger.info(logTag, "关注接口url:" + url);
		NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url,
				HttpMethod.GET, SimpleNetResult.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				// Transport failures both notify listeners and show the raw error text as a toast.
				AppLogger.info(logTag, "getFocusOrCancelFocus -- onRequestFailed");
				UserInfoNotifier.notifyFocusResult(false, type, err);
				ToastUtils.show(err);
			}

			@Override
			public void onSuccess(SimpleNetResult result) {
				AppLogger.info(logTag, "getFocusOrCancelFocus -- onRequestSuccess");
				if(result != null){
					if (result.isSuccess()) {
						updateFocusUid(type, singerUid);
						FocusCacheUtils.update(singerUid, type);
						UserInfoNotifier.notifyFocusResult(true, type, result.getStrMsg());
						if(type.equals("1")){
							UserInfoNotifier.notifyFollowed(true, singerUid) ;
							}
					}else{
						if(type.equals("1")){
							// the server reports that the singer is already followed
							if(result.getStatus() == 6006){
								LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
								if (loginInfo != null
										&& !TextUtils.isEmpty(loginInfo.getSid())
										&& !TextUtils.isEmpty(loginInfo.getId())) {
									loadFocusUidList(loginInfo.getSid(), loginInfo.getId());
								}
								UserInfoNotifier.notifyFocusResult(true, type, result.getStrMsg());
							}else{
								UserInfoNotifier.notifyFocusResult(false, type, result.getStrMsg());
								ToastUtils.show(result.getStrMsg());
							}
						}else if(type.equals("2")){
							// the server reports that the singer is not followed anymore
							if(result.getStatus() == 6007){
								LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
								if (loginInfo != null
										&& !TextUtils.isEmpty(loginInfo.getSid())
										&& !TextUtils.isEmpty(loginInfo.getId())) {
									loadFocusUidList(loginInfo.getSid(), loginInfo.getId());
								}
								UserInfoNotifier.notifyFocusResult(true, type, result.getStrMsg());
							}else{
								UserInfoNotifier.notifyFocusResult(false, type, result.getStrMsg());
								ToastUtils.show(result.getStrMsg());
							}
						}
					}
				}else{
					// A null parsed result reports failure with an empty message and shows no
					// toast.
					UserInfoNotifier.notifyFocusResult(false, type, "");
				}
				
			}

		};
		// The caller's cookie argument becomes the websid cookie. Here it is sent only as a
		// cookie, not as a query parameter.
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void requestAreaData() {
		// On a cache hit the notification fires synchronously, before this method returns. On a
		// miss it arrives later from the request callback.
		if (provinces.length > 0 && cities.size() > 0) {
			AppLogger.info(logTag, "getAddressList -- 省市数据内存中已经存在,不再重复调用接口!");
			UserInfoNotifier.notifyAreaData(true);
			return;
		}
		String url = LiveUrls.buildAddressListUrl();
		AppLogger.info(logTag, "省市接口url:" + url);
		NetRequestTask<BankDataParser> task = new NetRequestTask<BankDataParser>(url,
				HttpMethod.GET, BankDataParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getAddressList -- onRequestFailed");
				UserInfoNotifier.notifyAreaData(false);
			}

			@Override
			public void onSuccess(BankDataParser result) {
				AppLogger.info(logTag, "getAddressList -- onRequestSuccess");
				// If the response lacks either list, nothing is stored and no notification is
				// sent, so a listener waiting on notifyAreaData hears nothing.
				if (result != null && result.provinceNames != null
						&& result.bankDataList != null) {
					// The data is stored before notifying, so listeners calling getProvinces or
					// getCities get the new lists.
					setProvinces(result.provinceNames);
					setCities(result.bankDataList);
					UserInfoNotifier.notifyAreaData(result.isSuccess());
				}
			}
		};
		HttpClient.execute(task);
	}

	@Override
	public String[] getProvinces() {
		// Returns the field itself rather than a copy. Before the first successful load that is
		// the preallocated array of 500 nulls.
		return provinces;
	}

	@Override
	public List<BankDataBean> getCities() {
		// The cached ArrayList itself is returned, so a caller that modifies it also changes what
		// later requestAreaData cache checks see.
		return cities;
	}

	@Override
	public void modifyUserInfo(String cookie, HashMap<String, String> paramsMap) {
		String url = LiveUrls.buildModifyInfoUrl();
		AppLogger.info(logTag, "编辑用户信息接口url:" + url);
		NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url,
				HttpMethod.POST, SimpleNetResult.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "modifyUserInfo -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyUserInfoModified(false, "修改失败!");
			}

			@Override
			public void onSuccess(SimpleNetResult result) {
				AppLogger.info(logTag, "modifyUserInfo -- onRequestSuccess");
				if (result != null) {
					UserInfoNotifier.notifyUserInfoModified(result
							.isSuccess(), result.getStrMsg());
				}
			}
		};
		task.addCookie("websid", cookie);
		task.addHeader("Content-Type", "application/x-www-form-urlencoded");
		// Guards the loop so that a null map does not throw. Ordering follows the HashMap, so
		// parameter order is not guaranteed.
		if (paramsMap != null && paramsMap.size() > 0) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				task.addParam(entry.getKey(), entry.getValue());
			}
		}
		HttpClient.execute(task);
	}

	@Override
	public void requestUserPageInfo(String cookie, String userid, String uid,
			String singerUid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("uid", uid);
		params.put("singeruid", singerUid);
		String url = LiveUrls.buildUserCardUrl(params);
		AppLogger.info(logTag, "获取用户卡片接口url:" + url);
		NetRequestTask<UserPageParser> task = new NetRequestTask<UserPageParser>(url,
				HttpMethod.GET, UserPageParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getUserCard -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier
						.notifyUserPageWithTag(false, null, err);
			}

			@Override
			public void onSuccess(UserPageParser result) {
				AppLogger.info(logTag, "getUserCard -- onRequestSuccess");
				if (result != null && result.userPage != null) {
					UserInfoNotifier.notifyUserPageWithTag(result
							.isSuccess(), result.userPage, result.getStrMsg());
				} else {
					UserInfoNotifier.notifyUserPageWithTag(false, null, "");
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void uploadImage(final String cookie, final String userid,
			final String sdSrcFile, final Bitmap bmp, final int type) {
		if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(userid)
				|| TextUtils.isEmpty(sdSrcFile) || bmp == null) {
			return;
		}
		HttpClient.execute(
				new ObserverManager.TaskCallback() {

					@Override
					public void call() {
						// 压缩保存到sd卡
						String filePath = ImageUtil.saveCompressedBitmap(bmp,
								5120);
						final HashMap<String, String> params = new HashMap<String, String>();
						params.put("userid", userid);
						params.put("type", sdSrcFile);
						params.put("src", LiveUrls.SOURCE);
						String url = LiveUrls.buildFileUploadUrl(params);
						AppLogger.info(logTag, "uploadImage --> 保存在sd卡上的图片路径filePath: " + filePath
								+ " ,baseUrl: " + url);
						// HttpSession.uploadImage returns the parsed result directly. A null
						// result is reported as a failure with a fixed message and an empty
						// picture URL.
						QTUploadImageResult result = HttpSession
								.uploadImage(url, filePath, cookie);
						AppLogger.info(logTag, "uploadImage --> result:  " + result);
						if (result == null) {
							UserInfoNotifier.notifyImageUploaded(false, "",
									sdSrcFile, "上传图片失败!", type);
						} else {
							// Only status 1 counts as success and passes the returned picture URL.
							// Any other status passes the server's statusdesc. sdSrcFile and type
							// are echoed back so the listener can match the upload it started.
							if (result.getStatus() == 1) {
								UserInfoNotifier.notifyImageUploaded(true, result
										.getPicUrl(), sdSrcFile, "", type);
							} else {
								UserInfoNotifier.notifyImageUploaded(false, "",
										sdSrcFile, result.getStatusdesc(), type);
							}
						}
					}

				});
	}

	@Override
	public void getMyFocusList(final boolean isRefresh, String cookie, String userid,
			int page, int limit) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("pageno", String.valueOf(page));
		params.put("pagesize", String.valueOf(limit));
		String url = LiveUrls.buildMyFocusListUrl(params);
		AppLogger.info(logTag, "获取我关注的所有数据接口url:" + url);
		NetRequestTask<FollowListParser> task = new NetRequestTask<FollowListParser>(url,
				HttpMethod.GET, FollowListParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getMyFocusTotal -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyFollowFlag(isRefresh, false, null);
			}

			@Override
			public void onSuccess(FollowListParser result) {
				AppLogger.info(logTag, "getMyFocusTotal -- onRequestSuccess");
				if (result != null) {
					UserInfoNotifier.notifyFollowFlag(isRefresh, result
							.isSuccess(), result.followList);

				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void getMyFansList(String cookie, String userid, int page, int limit) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("pageno", String.valueOf(page));
		params.put("pagesize", String.valueOf(limit));
		String url = LiveUrls.buildMyFansListUrl(params);
		AppLogger.info(logTag, "获取我粉丝列表接口url:" + url);
		NetRequestTask<FollowListParser> task = new NetRequestTask<FollowListParser>(url,
				HttpMethod.GET, FollowListParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getMyFansList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyFollowList(false, null);
			}

			@Override
			public void onSuccess(FollowListParser result) {
				AppLogger.info(logTag, "getMyFansList -- onRequestSuccess");
				if (result != null) {
					UserInfoNotifier.notifyFollowList(result.isSuccess(),
							result.followList);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void getBillList(final int billType, String cookie,
			String userid, int type, String tm, int page, int limit,
			final boolean isUp) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("type", String.valueOf(type));
		params.put("tm", String.valueOf(tm));
		params.put("pageno", String.valueOf(page));
		params.put("pagesize", String.valueOf(limit));
		String url = LiveUrls.buildPayRecordUrl(billType, params);
		AppLogger.info(logTag, "获取我的账单对应接口url:" + url);
		AppLogger.info(
				logTag,
				"参数:billType:" + billType + " ,userid:"
						+ userid + " ,monthType:" + type + " ,time:" + tm
						+ " ,pageno:" + page + " ,pagesize:" + limit);
		NetRequestTask<BillListParser> task = new NetRequestTask<BillListParser>(url,
				HttpMethod.GET, BillListParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getBillList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyBillList(false, isUp, billType, null);
			}

			@Override
			public void onSuccess(BillListParser result) {
				AppLogger.info(logTag, "getBillList -- onRequestSuccess");
				if (result != null) {
					UserInfoNotifier.notifyBillList(result.isSuccess(), isUp,
							billType, result.billList);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void getRecordContributionList(String cookie, String userid, String singerUid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("singeruid", singerUid);
		String url = LiveUrls.buildFansRankUrl(params);
		AppLogger.info(logTag, "本场贡献榜对应接口url:" + url);
		NetRequestTask<CurrentRankParser> task = new NetRequestTask<CurrentRankParser>(url,
				HttpMethod.GET, CurrentRankParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getRecordContributionList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.postCurrentRank(false, null);
			}

			@Override
			public void onSuccess(CurrentRankParser result) {
				AppLogger.info(logTag, "getRecordContributionList -- onRequestSuccess");
				if (result != null && result.currentRankInfo != null) {
					UserInfoNotifier.postCurrentRank(result
							.isSuccess(), result.currentRankInfo);
				} else {
					UserInfoNotifier.postCurrentRank(false, null);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void requestGiftRecords(final boolean mIsRefresh, String cookie,
			String userid, int page, int limit) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("pageno", String.valueOf(page));
		params.put("pagesize", String.valueOf(limit));
		String url = LiveUrls.buildRoomGiftUrl(params);
		AppLogger.info(logTag, "本场礼物列表对应接口url:" + url);
		NetRequestTask<CurrentGiftParser> task = new NetRequestTask<CurrentGiftParser>(url,
				HttpMethod.GET, CurrentGiftParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getRecordGiftList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyCurrentGift(false, mIsRefresh,
						null);
			}

			@Override
			public void onSuccess(CurrentGiftParser result) {
				AppLogger.info(logTag, "getRecordGiftList -- onRequestSuccess");
				if (result != null && result.currentGiftInfo != null) {
					UserInfoNotifier.notifyCurrentGift(result
							.isSuccess(), mIsRefresh, result.currentGiftInfo);
				} else {
					UserInfoNotifier
							.notifyCurrentGift(false, mIsRefresh, null);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void loadRoomManagers(String singerUid) {
		HashMap<String,String> map = new HashMap<String,String>();
  		map.put("singeruid", singerUid);
  		final String url = LiveUrls.buildCompanyAdminListUrl(map);
  		HttpClient.execute(new NetRequestTask<RoomManagerResult>(url, HttpMethod.GET, RoomManagerResult.class) {
  			@Override
  			public void onFailure(String err, Throwable cause) {
  				UserInfoNotifier.notifyManagerList(false, null, err);
  			}
  			
  			@Override
  			public void onSuccess(RoomManagerResult result) {
  				if(result.isSuccess()){
  					roomManagers = result.list;
  					UserInfoNotifier.notifyManagerList(true, result.list, null);
  				}else{
  					UserInfoNotifier.notifyManagerList(false, null, result.getStrMsg());
  				}
  			}
  		});
	}

	@Override
	public void clearRoomManagers() {
		// The null check covers the case where a load stored a null list.
		if(roomManagers!=null){
			roomManagers.clear();
		}
	}

	@Override
	public void loadFamilyEntrance() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo != null) {
			String userId = loginInfo.getId();
			String sid = loginInfo.getSid();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			params.put("websid", sid);
			String url = LiveUrls.buildFamilyEntranceUrl(params);
			HttpClient.execute(new NetRequestTask<SimpleNetResult>(url,
					HttpMethod.GET, SimpleNetResult.class) {
				@Override
				public void onFailure(String err, Throwable cause) {
					UserInfoNotifier.notifyFamilyEntrance(false, err);
				}

				@Override
				public void onSuccess(SimpleNetResult result) {
					UserInfoNotifier.notifyFamilyEntrance(result.isSuccess(),
							result.getStrMsg());
				}
			});

		}
	}

	@Override
	public void checkNewUserSharePacket() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo != null) {
			String userId = loginInfo.getId();
			String sid = loginInfo.getSid();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			params.put("websid", sid);
			String url = LiveUrls.buildExistNewUserRedPacketUrl(params);
			HttpClient.execute(new NetRequestTask<QTIsNewUserSharePacketResult>(url,
					HttpMethod.GET, QTIsNewUserSharePacketResult.class) {

				@Override
				public void onFailure(String err, Throwable cause) {
					UserInfoNotifier.notifyNewUserSharePacket(false, "", err);
				}

				@Override
				public void onSuccess(QTIsNewUserSharePacketResult result) {
					UserInfoNotifier.notifyNewUserSharePacket(result.isSuccess(),
							result.packetId, result.getStrMsg());
				}
			});
		}
	}

	@Override
	public void openSharePacket(String redPackId) {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo != null) {
			String userId = loginInfo.getId();
			String sid = loginInfo.getSid();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			params.put("websid", sid);
			params.put("id", redPackId);

			String url = LiveUrls.buildOpenRedPacketUrl(params);
			HttpClient.execute(new NetRequestTask<QTOpenUserSharePacketResult>(url,
					HttpMethod.GET, QTOpenUserSharePacketResult.class) {

				@Override
				public void onFailure(String err, Throwable cause) {
					UserInfoNotifier.notifySharePacketOpened(false, "", err);
				}

				@Override
				public void onSuccess(QTOpenUserSharePacketResult result) {
					UserInfoNotifier.notifySharePacketOpened(result.isSuccess(),
							result.packetNumber, result.getStrMsg());
				}
			});
		}
	}


	@Override
	public void checkSharePackets() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo != null) {
			String userId = loginInfo.getId();
			String sid = loginInfo.getSid();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			params.put("websid", sid);
			String url = LiveUrls.buildEffectRedPacketListUrl(params);
			HttpClient.execute(new NetRequestTask<QTSharePacketListNumberResult>(url,
					HttpMethod.GET, QTSharePacketListNumberResult.class) {

				@Override
				public void onFailure(String err, Throwable cause) {
					UserInfoNotifier.notifySharePackets(false, false,
							err);
				}

				@Override
				public void onSuccess(
						QTSharePacketListNumberResult result) {
					UserInfoNotifier.notifySharePackets(result.isSuccess(),					
							result.isNumber, result.getStrMsg());
				}
			});
		}
	}

	@Override
	public void getRoomTodayContributionList(String cookie, String userid, String singerUid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("singeruid", singerUid);
		String url = LiveUrls.buildDayRankUrl(params);
		AppLogger.info(logTag, "本日贡献榜对应接口url:" + url);
		NetRequestTask<CurrentRankParser> task = new NetRequestTask<CurrentRankParser>(url,
				HttpMethod.GET, CurrentRankParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getRecordContributionList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyCurrentRankOnly(false, null);
			}

			@Override
			public void onSuccess(CurrentRankParser result) {
				AppLogger.info(logTag, "getRecordContributionList -- onRequestSuccess");
				if (result != null && result.currentRankInfo != null) {
					UserInfoNotifier.notifyCurrentRankOnly(result
							.isSuccess(), result.currentRankInfo);
				} else {
					UserInfoNotifier.notifyCurrentRankOnly(false, null);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void loadPkRank(boolean pkMode, String cookie, String userid,
			final String singerUid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("singeruid", singerUid);
		String url = pkMode ? LiveUrls.buildPkTaskRankListUrl(params) : LiveUrls.buildPkRankListUrl(params);
		AppLogger.info(logTag, "PK本场贡献榜对应接口url:" + url);
		NetRequestTask<CurrentRankParser2> task = new NetRequestTask<CurrentRankParser2>(url,
				HttpMethod.GET, CurrentRankParser2.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getRoomPKTodayContributionList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyCurrentRank(false, singerUid, null);
			}

			@Override
			public void onSuccess(CurrentRankParser2 result) {
				AppLogger.info(logTag, "getRoomPKTodayContributionList -- onRequestSuccess");
				if (result != null && result.currentRank != null) {
					UserInfoNotifier.notifyCurrentRank(result.isSuccess(),
							singerUid, result.currentRank);
				} else {
					UserInfoNotifier.notifyCurrentRank(false, singerUid, null);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void requestGiftWall(String singerUid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("singeruid", singerUid);
		String url = LiveUrls.buildSingerGiftWallUrl(params);
		AppLogger.info(logTag, "获取主播礼物墙数据url:" + url);
		HttpClient.execute(new NetRequestTask<GiftWallResponse>(url,
				HttpMethod.GET, GiftWallResponse.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getSingerGiftWallList -- onRequestFailed ,errDescrpt: "
						+ err);
				UserInfoNotifier.notifyGiftWall(false, null, null, null);
			}

			@Override
			public void onSuccess(GiftWallResponse result) {
				AppLogger.info(logTag, "onRequestSuccess -- onRequestSuccess");
				if (result != null && result.giftWalls != null) {
					UserInfoNotifier.notifyGiftWall(result.isSuccess(),
							result.giftWalls, result.totalCount, result.lightCount);
				} else {
					UserInfoNotifier.notifyGiftWall(false, null, null, null);
				}
			}
		});
	}

	@Override
	public void loadManagedSingers(String userid, String cookie, int page, int limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("pageno", String.valueOf(page));
		params.put("pagesize", String.valueOf(limit));
		String url = LiveUrls.buildMyManageUrl(params);
		NetRequestTask<MyMangeSingerResult> task = new NetRequestTask<MyMangeSingerResult>(url,
				HttpMethod.GET, MyMangeSingerResult.class) {
			@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyManagedSingers(false, null, err);
			}

			@Override
			public void onSuccess(MyMangeSingerResult result) {
				if(result.isSuccess()){
					UserInfoNotifier.notifyManagedSingers(true, result.list, null);
				}else{
					UserInfoNotifier.notifyManagedSingers(false, null, result.getStrMsg());
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void manageAdmin(String userid, String cookie, final String tid,
			final String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("websid", cookie);
		map.put("tid", tid);
		map.put("type", type);
		String url = LiveUrls.buildManageAdminUrl(map);
		NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url,
				HttpMethod.GET, SimpleNetResult.class) {
			@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyAdminManaged(false, type, err);
				AppLogger.error(logTag, "manageAdmin onRequestFailed");
			}

			@Override
			public void onSuccess(SimpleNetResult result) {
				if(result.isSuccess()){
					updateRoomManagers(tid, type);
					UserInfoNotifier.notifyAdminManaged(true, type, null);
					AppLogger.error(logTag, "manageAdmin onRequestSuccess");
				}else{
					UserInfoNotifier.notifyAdminManaged(false, type, result.getStrMsg());
					AppLogger.error(logTag, "manageAdmin onRequestFailed");
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public void loadFocusUidList(final String cookie, final String userid) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		String url = LiveUrls.buildMyFocusUidsUrl(params);
		AppLogger.info(logTag, "关注的uid列表url:" + url);
		NetRequestTask<UidListParser> task = new NetRequestTask<UidListParser>(url,
				HttpMethod.GET, UidListParser.class, true) {

			@Override
			public void onFailure(String err, Throwable cause) {
				AppLogger.info(logTag, "getMyFocusUidList -- onRequestFailed");
				UserInfoNotifier.notifyFocusUidList(false);
			}

			@Override
			public void onSuccess(UidListParser result) {
				AppLogger.info(logTag, "getMyFocusUidList -- onRequestSuccess");
				if (result != null) {
					if (result.isSuccess()) {
						// An existing list is refilled in place rather than replaced, so anyone
						// holding the reference from getFocusUidList sees the new contents.
						if (focusUids == null) {
							focusUids = new ArrayList<String>();
						}
						focusUids.clear();//新赋值一定要清除旧的数据再填充
						if (result.uidList != null) {
							focusUids.addAll(result.uidList);
						}
					}
					UserInfoNotifier.notifyFocusUidList(result.isSuccess());
				} else {
					UserInfoNotifier.notifyFocusUidList(false);
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	// type "1" adds the uid to the cached follow list, "2" removes it
	@Override
	public void updateFocusUid(String type, String singerUid) {
		// Changes made before the list is loaded are dropped. The later load brings the server's
		// current state instead.
		if (focusUids == null) {
			return;
		}
		if ("1".equals(type)) {
			// The contains check keeps each uid in the list at most once, even if the same follow
			// succeeds twice.
			if (!focusUids.contains(singerUid)) {
				focusUids.add(singerUid);
			}
		} else if ("2".equals(type)) {
			if (focusUids.contains(singerUid)) {
				focusUids.remove(singerUid);
			}
		}
	}


	// type "2" drops the uid from the cached room managers, "1" reloads them for the room owner
	@Override
	public void updateRoomManagers(String uid, String type) {
	// The cached uid is compared as text through String.valueOf, so a numeric uid 123 matches the
	// string "123".
	if(type.equals("2")){
     for(int i=0; i < roomManagers.size(); i ++){
			if(uid.equals(String.valueOf(roomManagers.get(i).getUid()))){
				roomManagers.remove(i);
			 }
          }
    } else if(type.equals("1")){
			// Only acts while a room is current. It reloads through RoomManager.getUserRelations()
			// using the owner's id, not through loadRoomManagers in this class.
			RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
			if(roomInfo != null){
				String ownerId =  String.valueOf(roomInfo.getOwnerInfo().getId());
				RoomManager.getUserRelations().loadAdmins(ownerId);
			}
		}
	}

	@Override
	public void loadHourRank(final String singerUid, final boolean fromRoomLive) {
		final HashMap<String,String> map = new HashMap<String,String>();
  		map.put("singeruid", singerUid);
  		String url = LiveUrls.buildHourRankUrl(map);
		HttpClient.execute(new NetRequestTask<RoomHourRankParser>(url, HttpMethod.GET, RoomHourRankParser.class) {
			@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyHourRank(fromRoomLive, false, null);
			}
			
			@Override
			public void onSuccess(RoomHourRankParser result) {
				if(result.isSuccess()){
					UserInfoNotifier.notifyHourRank(fromRoomLive, true, result);
				}else{
					UserInfoNotifier.notifyHourRank(fromRoomLive, false, null);
				}
			}
		});
	}

	@Override
	public void setLocationSwitch(boolean enabled) {
		this.enabled=enabled;
	}

	@Override
	public boolean isLocationSwitchOn() {
		return enabled;
	}

	@Override
	public void loadCarList() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo == null) {
			return;
		}
		String id = loginInfo.getId();
		String sid = loginInfo.getSid();
		if (!StringUtils.isNotEmpty(id) || !StringUtils.isNotEmpty(sid)) {
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", id);
		map.put("websid", sid);
		String url = LiveUrls.buildUserCarListUrl(map);
		HttpClient.execute(new NetRequestTask<MyCarListResponse>(url, HttpMethod.GET, MyCarListResponse.class) {
			@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyCarList(false, null, err);
			}
			
			@Override
			public void onSuccess(MyCarListResponse result) {
				// Whether or not myCars is null, the listener receives the same value, along with
				// the server message.
				UserInfoNotifier.notifyCarList(result.isSuccess(), result.myCars != null ? result.myCars : null, result.getStrMsg());
			}
		});
	}

	@Override
	public void useCar(long gid) {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo == null) {
			return;
		}
		
		String id = loginInfo.getId();
		String sid = loginInfo.getSid();
		if (!StringUtils.isNotEmpty(id) || !StringUtils.isNotEmpty(sid)) {
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", id);
		map.put("websid", sid);
		map.put("gid", String.valueOf(gid));
		map.put("op", "1");
		String url = LiveUrls.buildSetCarUrl(map);
		HttpClient.execute(new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class) {
			@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyCarUsed(false, err);
			}
			
			@Override
			public void onSuccess(SimpleNetResult result) {
				UserInfoNotifier.notifyCarUsed(result.isSuccess(), result.getStrMsg());
			}
		});
	}

	@Override
	public void setOnlineStatus(final String status) {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo == null) {
			return;
		}
		
		String id = loginInfo.getId();
		String sid = loginInfo.getSid();
		if (!StringUtils.isNotEmpty(id) || !StringUtils.isNotEmpty(sid)) {
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", id);
		map.put("websid", sid);
		map.put("status", status);
		String url = LiveUrls.buildSetOnlineStatusUrl(map);
		HttpClient.execute(new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class) {

			@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyOnlineStatusSet(false,err);;
			}
			@Override
			public void onSuccess(SimpleNetResult result) {
				// The LoginInfo is fetched again at callback time, so the new status is written
				// into whatever login is current when the response arrives. This happens before
				// listeners are notified.
				if(result.isSuccess()){
					LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
					if(loginInfo != null){
						loginInfo.setOnlinestatus(String.valueOf(status));
					}
				}
				UserInfoNotifier.notifyOnlineStatusSet(result.isSuccess(), result.getStrMsg());
			}
		});
	}

	@Override
	public void loadRecommendSingers(String uid, String pageno, String pagesize) {
		// String.valueOf turns a null pageno or pagesize into the text "null"; uid is passed as
		// is.
		String url = LiveUrls.buildRecommendSingerByUidUrl(uid, String.valueOf(pageno), String.valueOf(pagesize));
		AppLogger.info(logTag, "直播结束页推荐主播列表url: "+url);
		// Sent without a cookie. A null parsed result reports failure with no singer list.
		HttpClient.execute(new NetRequestTask<HomeRecommendParser>(url, HttpMethod.GET, HomeRecommendParser.class, true) {

            @Override
            public void onFailure(String err, Throwable cause) {
                AppLogger.info(logTag, "getLiveEndRecommendResult -- onRequestFailed");
                UserInfoNotifier.postSingerList(false, null);
            }

            @Override
            public void onSuccess(HomeRecommendParser result) {
                AppLogger.info(logTag, "getLiveEndRecommendResult -- onRequestSuccess");
                if (result != null) {
                    UserInfoNotifier.postSingerList(result.isSuccess(),result.singers);
                } else {
                    UserInfoNotifier.postSingerList(false, null);
                }
            }
        });
	}

	@Override
	public void operateBlackList(String userid, String cookie, String type,final String op, final String tid) {
		final HashMap<String,String> map = new HashMap<String,String>();
        map.put("userid", userid);
        map.put("websid", cookie);
        map.put("tid", tid);
        map.put("op", op);
        map.put("type", type);
    	String url = LiveUrls.buildOpBlackUrl(map);
    	NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class) {
    		@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyBlackListOperated(false, tid, op, err);
				AppLogger.error(logTag, "manageAdmin onRequestFailed");
			}
			@Override
			public void onSuccess(SimpleNetResult result) {
				if(result.isSuccess()){
					// postBackList receives true only when op is "1" and false for any other op,
					// and it is posted before notifyBlackListOperated.
					UserInfoNotifier.postBackList(tid, "1".equals(op));
					UserInfoNotifier.notifyBlackListOperated(true, tid, op, null);
					AppLogger.error(logTag, "manageAdmin onRequestSuccess");
				}else{
					UserInfoNotifier.notifyBlackListOperated(false, tid, op, result.getStrMsg());
				}
			}
		};
		task.addCookie("websid", cookie);
    	HttpClient.execute(task);
	}

	@Override
	public void requestBlackList(String userid, String cookie, String pageno, String pagesize) {
		final HashMap<String,String> map = new HashMap<String,String>();
  		map.put("userid", userid);
  		map.put("pageno", pageno);
  		map.put("pagesize", pagesize);
  		String url = LiveUrls.buildBlacklistUrl(map);
        NetRequestTask<BlackListResult> task = new NetRequestTask<BlackListResult>(url, HttpMethod.GET, BlackListResult.class) {
        	@Override
			public void onFailure(String err, Throwable cause) {
				UserInfoNotifier.notifyBlackList(false, null, err);
			}
			@Override
			public void onSuccess(BlackListResult result) {
				if(result.isSuccess()){
					// Builds a comma-terminated uid string: entries with uids 10 and 20 give
					// "10,20,". A null or empty list gives "", which is still posted with true.
					StringBuilder uids = new StringBuilder();
					for (int i = 0; result.list != null && i < result.list.size(); i++) {
						uids.append(result.list.get(i).getUid()).append(',');
					}
					UserInfoNotifier.postBackList(uids.toString(), true);
					UserInfoNotifier.notifyBlackList(true, result.list, null);
				}else{
					UserInfoNotifier.notifyBlackList(false, null, result.getStrMsg());
				}
			}
		};
		task.addCookie("websid", cookie);
		HttpClient.execute(task);
	}

	@Override
	public boolean isRoomManager(String uid) {
		if(roomManagers.size() > 0){
			for(int i=0; i < roomManagers.size(); i ++){
				if(uid.equals(String.valueOf(roomManagers.get(i).getUid()))){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public ArrayList<String> getFocusUidList() {
		return focusUids;
	}

	@Override
	public boolean isFocused(String uid) {
		if (focusUids == null) {
			LoginInfo loginInfo =RoomManager.getUserInfoMgr().getLoginInfo();
			if (loginInfo != null) {
				String sid = loginInfo.getSid();
				String userId = loginInfo.getId();
				if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(userId)) {
					loadFocusUidList(sid, userId);
				}
			}
			return false;
		}

		// An empty or null uid is never treated as followed.
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		return focusUids != null && focusUids.contains(uid);
	}
}
