/*
 * Bridges a web page and the native app. The page posts JSON strings to jsCallNative, which parses
 * them and queues a task that branches on the "action" field. Each action either answers through
 * nativeCallJavascript with a JavaScript callback named in the message, or passes the request on
 * to RoomNoticeSender, JumpUtils, AppConfig or the user and room managers. Answers are JSON
 * strings built from the current LoginInfo or RoomInfo, and they are empty when neither exists.
 * The constructors register picObserver for avatar results, and Releace undoes that registration.
 * Callback names from openPay and getRoomNotify are kept so that later native events can be pushed
 * back to the page.
 */
package cn.zenrevik.show.ui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.show.base.uilib.WebWindow;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.AvatarCallback;
import cn.zenrevik.show.event.JsBridge;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.api.RoomNoticeSender;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.web.ShareCallback;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface{

	private ShareCallback loadObserver;

	private String psrc;
	
	/**
	 * When set, closePage calls its onClose instead of closing WebMallFragment through
	 * FragmentControl.
	 */
	private WebViewCloseListener webViewCloseListener;
	
	public void setWebViewCloseListener(WebViewCloseListener lsn){
		webViewCloseListener = lsn;
	}

	private static final String TAG = "KwJavaScriptInterfaceEx";
	public static final int OPEN_GPS = 29;
	
	public static final String JSInterface = "jsInterface";

	public void setLoadObserver(ShareCallback loadObserver) {
		this.loadObserver = loadObserver;
	}

	/**
	 * Decides where picObserver is registered: null means the global ObserverManager, otherwise
	 * JsBridge scoped to this hub. Releace branches on the same null test.
	 */
	private ObserverHub mHost;

	/**
	 * Registers picObserver for OBSERVER_USERPIC as soon as the object is built, so avatar results
	 * can reach the page. Releace is the counterpart that removes it.
	 */
	public KwJavaScriptInterfaceEx(ObserverHub host) {
		super();
		mHost = host;
		if (mHost == null) {
			ObserverManager.attach(ObserverType.OBSERVER_USERPIC,
				picObserver);
		} else {
			JsBridge.register(ObserverType.OBSERVER_USERPIC,
				picObserver, host);
		}
	}

	/**
	 * Same registration as the other constructor, but the WebWindow is handed to the superclass
	 * first.
	 */
	public KwJavaScriptInterfaceEx(WebWindow webView, ObserverHub host) {
		super(webView);
		mHost = host;
		if (mHost == null) {
			ObserverManager.attach(ObserverType.OBSERVER_USERPIC,
					picObserver);
		} else {
			JsBridge.register(ObserverType.OBSERVER_USERPIC,
				picObserver, host);
		}
	}

	@Override
	public void Releace() {
		// Takes the same null branch as the constructor so the observer is removed from the place
		// it was added. The superclass release runs last, after this class's own references are
		// dropped.
		if (mHost == null) {
			ObserverManager.detach(ObserverType.OBSERVER_USERPIC,
					picObserver);
		} else {
			mHost.dispatch(ObserverType.OBSERVER_USERPIC,
				picObserver);
		}
		if (loadObserver != null) {
			loadObserver = null;
		}
		super.Releace();
	}

	public String getPsrc() {
		return psrc;
	}

	public void setPsrc(String psrc) {
		this.psrc = psrc;
	}

	/** 处理网页发过来的消息 */
	@Override
	@JavascriptInterface
	public void jsCallNative(String msg) {
		// The page calls this from the WebView. If the text is not valid JSON, or parsing fails in
		// any other way, the error is logged or ignored and nothing is dispatched. For example,
		// {"action":"getMyInfo","callback":"cb"} is queued, while plain text is dropped.
		AppLogger.debug(TAG, "jsCallNative: " + msg);
		JSONObject json = null;
		try {
			json = new JSONObject(msg);
		} catch (JSONException e) {
			AppLogger.debug(TAG, "jsCallNative Json格式错误 : "
							+ e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			json = null;
		}
		if (json != null) {
			processJsonOnUIThread(json);
		}
	}

	/**
	 * Callback names read by refreshWebLoginMsg and refreshMyInfoMsg. Each one is cleared after a
	 * successful call, so the page is answered only once.
	 */
	private String mLoginCallBack;
	private String mBangLoginCallBack;
	private String mConLoginMyinfoCallBack;
	/**
	 * Fixed page function name that h5GiftClear calls.
	 */
	private String mH5GiftClearCallback = "androidClearGift";

	private void processJsonOnUIThread(final JSONObject json) {
		// The dispatch runs as a task handed to ObserverManager.asyncRun rather than in the
		// WebView's calling thread, which is why json is final. A return inside the task only ends
		// that task, so a missing params object quietly skips its action. Unknown actions match no
		// branch and do nothing.
		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				String action = json.optString("action");
				AppLogger.info(TAG, "action: " + action);
				// The three query actions answer right away through the callback named in the
				// message. Each answer is an empty string when there is no user or no room.
				if ("getMyInfo".equals(action)) {
					String callback = json.optString("callback");
					nativeCallJavascript(callback, qt_getMyInfo());
				} else if ("getEnterInfo".equals(action)) {
					String callback = json.optString("callback");
					nativeCallJavascript(callback, qt_getEnterRoomInfo());
				} else if ("getLoginStatus".equals(action)) {
					String callback = json.optString("callback");
					nativeCallJavascript(callback, qt_getUserLoginStatus());
				} else if ("openRoom".equals(action)) {
					JSONObject params = json.optJSONObject("params");

					// Without params the request is ignored. An empty roomId is still passed on,
					// and qt_openRoom rejects it with a toast.
					if (null != params) {
						String roomId = params.optString("roomId");
						String type = params.optString("type");
						String channel = params.optString("channel");
						qt_openRoom(roomId, type, channel);
					}
				} else if ("closePage".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					// The type defaults to an empty string when params is absent.
					String callback = "";
					if (null != params) {
						callback = params.optString("type");
					}
					qt_closeH5Page(callback);
				} else if ("setResumeReload".equals(action)) {
					// Only type 1 turns resume reload on. A missing or non-numeric type reads as 0
					// and turns it off.
					int type = json.optInt("type");
					AppLogger.info(TAG, "type: " + type);
					set_resume_reload(type == 1);
				}else if("cancellationInfo".equals(action)){
					RoomNoticeSender.notifyCancellationInfo();
				} else if ("openPay".equals(action)) {
					// When nobody is logged in, checkLogin shows the logout dialog and nothing
					// else happens. The callback name is stored before params is checked, so
					// sendRechargeIcon can use it even if the pay screen never opens.
					if(checkLogin()){
						openPaScriptName = json.optString("callback");
						JSONObject params = json.optJSONObject("params");
						if (null == params) return;
						JumpUtils.showPayDetailWithId(4, params.optString("money"));
					}
				} else if ("bottomDialogOpen".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					// optInt gives 0 for missing sizes and optString gives an empty url, so the
					// notifier receives those defaults rather than an error.
					RoomNoticeSender.notifyBottomDialogOpen(3, params.optString("url"), 
							params.optInt("topMargin"), params.optInt("webViewHeight"));
				} else if ("centerDialogOpen".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					RoomNoticeSender.notifyCenterDialogOpen(2, params.optString("url"), 
							params.optInt("webViewWidth"), params.optInt("webViewHeight"));
				} else if ("openBigPage".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					RoomNoticeSender.notifyOpenBigPage(1, params.optString("url"));
				} else if ("applyH5MorePendant".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					RoomNoticeSender.notifyApplyH5MorePendant(params.optInt("type"), params.optString("url"), 
							params.optInt("webViewWidth"), params.optInt("webViewHeight"), params.optInt("carouselTime"));
				} else if ("changeH5Pendant".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					RoomNoticeSender.notifyChangeH5Pendant(params.optInt("type"), 
							params.optString("operate"), params.optInt("id"));
				} else if ("appCacheOperate".equals(action)) {
					// Both cache actions share qt_pendantCache; the flag picks the app-wide map or
					// the room map.
					qt_pendantCache(true, json);
				} else if ("roomCacheOperate".equals(action)) {
					qt_pendantCache(false, json);
				} else if ("flyIngScreenOperate".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					String str = params.optString("operate");
					// Only a non-empty operate is forwarded, after trimming. For example, " show "
					// is sent as "show".
					if (!TextUtils.isEmpty(str)) {
						RoomNoticeSender.notifyFlyingScreenOperate(3, str.trim());
					}
				} else if ("getRoomNotify".equals(action)) {
					// The callback is saved in AppConfig before params is checked, so
					// sendSystemMsgToH5 starts forwarding notices even when no filter is given.
					AppConfig.roomNotifyCallback = json.optString("callback");
					JSONObject params = json.optJSONObject("params");
					if (null == params) return;
					String notify = params.optString("notify");
					if (!TextUtils.isEmpty(notify) && AppConfig.roomNotifyFilters != null) {
				    	// Splits on the pipe character and appends each part to the shared filter
				    	// list. For example, "a|b" adds "a" and "b", while "a||b" adds "a", "" and
				    	// "b". Repeated calls keep adding to the same list.
				    	String[] systemMsgF = notify.split("\\|");
				    	for(int i = 0; i < systemMsgF.length; i++) {
				    		AppConfig.roomNotifyFilters.add(systemMsgF[i]);
				    	}
					}
				} else if ("openShare".equals(action)) {
					if (json.has("params")) {
						JSONObject params = json.optJSONObject("params");
						if (null != params) {
							int type = params.optInt("type");
							String url = params.optString("url");
							String logo = params.optString("applogo");
							// url and applogo are URL-decoded before being forwarded, so the page
							// may send them percent-encoded.
							RoomNoticeSender.notifyOpenShare(type,
									URLDecoder.decode(url), URLDecoder.decode(logo));
						}
					}
				} else if ("openPage".equals(action)) {
					if (json.has("params")) {
						JSONObject params = json.optJSONObject("params");
						if (null != params) {
							int type = params.optInt("type");
							String url = params.optString("url");
							String title = params.optString("title");
							boolean isShowLoadingView = true;
							// Type 1 opens the page without the loading view. Any other type,
							// including a missing one that reads as 0, shows it.
							if (type == 1) {
								isShowLoadingView = false;
							}
							JumpUtils.openWebFragmentFlag(URLDecoder.decode(url), title, true, false, isShowLoadingView);
						}
					}
				} else if ("updateCash".equals(action)) {//更新秀币
					if (json.has("params")) {
						JSONObject params = json.optJSONObject("params");
						if (null != params) {
							String updatecash = params.optString("cash");
							// The cash text is stored exactly as the page sent it, and only when a
							// login exists.
							if (RoomManager.getUserInfoMgr().getLoginInfo() != null)
							RoomManager.getUserInfoMgr().getLoginInfo().setRemainshell(updatecash);
						}
					}
				} else if ("uploadUrl".equals(action)) {
					JSONObject params = json.optJSONObject("params");
					if (null != params) {
						String url = params.optString("url");
						// An empty url is ignored, so the web view is refreshed only with a real
						// address.
						if (!TextUtils.isEmpty(url)) {
							RoomNoticeSender.notifyRefreshWebView(url);
						}
					}
				}
			}
		});
	}

	/** 挂件缓存读写，isApp 为 true 时操作应用缓存，否则操作房间缓存 */
	private void qt_pendantCache(boolean isApp, JSONObject json) {
		// "set" stores the value even when the key is empty. "get" needs both a key and a
		// callback, and answers with an empty string for an absent key. For example, setting key
		// "k" to "v" and then getting "k" with callback "cb" calls cb with "v".
		JSONObject params = json.optJSONObject("params");
		if (null == params) return;
		String operate = params.optString("operate");
		if (!TextUtils.isEmpty(operate)) {
			String key = params.optString("key");
			if ("set".equals(operate)) {
				String value = params.optString("value");
				if (isApp) {
					qt_setAppCache(key, value);
				} else {
					qt_setRoomCache(key, value);
				}
			} else if ("get".equals(operate)) {
				String callback = json.optString("callback");
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(callback)) {
					if (isApp) {
						nativeCallJavascript(callback, qt_getAppCache(key));
					} else {
						nativeCallJavascript(callback, qt_getRoomCache(key));
					}
				}
			}
		}
	}

	private void qt_setAppCache(String key, String value) {
		// A null map from AppConfig drops the write without an error.
		HashMap<String, String> cache = AppConfig.getAppCacheMap();
		if (cache != null) {
			cache.put(key, value);
		}
	}

	private String qt_getAppCache(String key) {
		HashMap<String, String> cache = AppConfig.getAppCacheMap();
		// A missing key or a null map gives an empty string, so the page is answered instead of
		// getting no reply.
		if (cache != null && cache.containsKey(key)) {
			return cache.get(key);
		}
		return "";
	}

	private void qt_setRoomCache(String key, String value) {
		// Same as qt_setAppCache, but the write goes to the room map.
		HashMap<String, String> cache = AppConfig.getRoomCacheMap();
		if (cache != null) {
			cache.put(key, value);
		}
	}

	private String qt_getRoomCache(String key) {
		// Same as qt_getAppCache, but the lookup uses the room map.
		HashMap<String, String> cache = AppConfig.getRoomCacheMap();
		if (cache != null && cache.containsKey(key)) {
			return cache.get(key);
		}
		return "";
	}

	/**
	 * Answers pending login callbacks. The first gets loginInfo as given. The second gets JSON
	 * with result, uid, uname and pic built from the current LoginInfo. Any exception, including
	 * one from a null LoginInfo, leaves that callback set so a later call can try again.
	 */
	public void refreshWebLoginMsg(String loginInfo) {
		if (!TextUtils.isEmpty(mLoginCallBack)) {
			try {
				nativeCallJavascript(mLoginCallBack, loginInfo);
				mLoginCallBack = null;
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(mBangLoginCallBack)) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("result", "success");

				jo.put("uid", String.valueOf(RoomManager.getUserInfoMgr()
						.getLoginInfo().getId()));
				jo.put("uname", RoomManager.getUserInfoMgr().getLoginInfo()
						.getName());
				jo.put("pic", RoomManager.getUserInfoMgr().getLoginInfo()
						.getPic());
				nativeCallJavascript(mBangLoginCallBack, jo.toString());
				mBangLoginCallBack = null;
			} catch (Exception e) {
			}
		}
	}

	public void refreshMyInfoMsg(String resultCode) {
		// Only result code "1" answers the pending callback. The answer is controlGetMyInfo's
		// JSON, which is empty when the login type is not one it maps.
		if ("1".equals(resultCode) && !TextUtils.isEmpty(mConLoginMyinfoCallBack)) {
			nativeCallJavascript(mConLoginMyinfoCallBack, controlGetMyInfo());
			mConLoginMyinfoCallBack = null;
		}
	}

	/**
	 * Only onAvatarResult acts. A non-empty url is sent to the page's feedback_takephoto as
	 * {"code":0,"url":...}. If building or sending that fails, a {"code":1} message is tried
	 * instead. An empty url sends nothing.
	 */
	private AvatarCallback picObserver = new AvatarCallback() {

		@Override
		public void onAvatarUrl(String url) {

		}

		@Override
		public void onAvatarResult(boolean isSuccess, String url) {
			if (!TextUtils.isEmpty(url)) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("code", 0);
					jo.put("url", url);
					nativeCallJavascript("feedback_takephoto", jo.toString());
				} catch (Exception e) {
					AppLogger.errorWithThrowable(TAG, e);
					try {
						JSONObject jo = new JSONObject();
						jo.put("code", 1);
						nativeCallJavascript("feedback_takephoto",
								jo.toString());
					} catch (JSONException e1) {
						AppLogger.errorWithThrowable(TAG, e1);
					}
				}
			}
		}

		@Override
		public void onImageLoaded(boolean isSuccess, Bitmap bmp,
				String filePath, int imageType) {

		}

	};

	private void H5JumpToNativeRoom(String roomId) {
		JumpUtils.jumpToRoom(roomId, true);
	}
	
	/**
	 * Implemented by the screen that hosts the page, so closePage can close that screen directly.
	 */
	public static interface WebViewCloseListener{
		void onClose();
	}

	private boolean checkLogin() {
		// Returns false and shows the logout dialog when nobody is logged in; otherwise returns
		// true.
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			LiveDialogs.logout();
			return false;
		}
		return true;
	}

	public String controlGetMyInfo() {
		String logintype = "";
		// Builds the JSON for refreshMyInfoMsg. It returns an empty string when there is no login,
		// the login type is unsupported, or a put fails.
		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();

		if (info == null) {
			return "";
		}

		// Login types are matched by enum name: ACCOUNT gives "1", THIRD_QQ "5", THIRD_SINA "6",
		// THIRD_WX "7" and THIRD_XIAOMI "14". Any other type makes the whole result empty.
		if (LoginInfo.TYPE.ACCOUNT.name().equals(
				info.getType().name())) {
			logintype = "1";
		} else if (LoginInfo.TYPE.THIRD_QQ.name().equals(
				info.getType().name())) {
			logintype = "5";
		} else if (LoginInfo.TYPE.THIRD_SINA.name().equals(
				info.getType().name())) {
			logintype = "6";
		} else if (LoginInfo.TYPE.THIRD_WX.name().equals(
				info.getType().name())) {
			logintype = "7";
		} else if (LoginInfo.TYPE.THIRD_XIAOMI.name().equals(
				info.getType().name())) {
			logintype = "14";
		} else {
			return "";
		}

		// Prefers the nickname and falls back to the name, encoding with UTF-8. It stays empty if
		// both are empty or encoding throws.
		String nickname = "";
		try {
			if (!TextUtils.isEmpty(info.getNickName())) {
				nickname = StringUtils.encode(
						info.getNickName(), "UTF-8");
			} else {
				if (!TextUtils.isEmpty(info.getName()))
					nickname = StringUtils.encode(
							info.getName(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JSONObject jo = new JSONObject();
		try {
			jo.put("secrectname", nickname);
			jo.put("logintype", logintype);
			jo.put("uid", info.getId());
			jo.put("sid", info.getSid());
			jo.put("coin", info.getCoin());

			// roomid is added only when a current room exists, so pages outside a room see no
			// roomid key.
			if (roomInfo != null) {
				jo.put("roomid", String.valueOf(roomInfo.getRoomId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return jo.toString();
	}

	public void sendSystemMsgToH5(JSONObject jo) {
		// Forwards a room notice to the callback saved by getRoomNotify, and sends nothing while
		// no callback is saved. A notice without cmd, or any notice while the filter list is null
		// or empty, is sent unfiltered.
		if (jo == null) return ;
		if (TextUtils.isEmpty(AppConfig.roomNotifyCallback)) {
			return;
		}
		String cmd = jo.optString("cmd");
		if (TextUtils.isEmpty(cmd)) {
			AppLogger.info(TAG, "sendSystemMsgToH5 -->  cmd 为null --> " );
			nativeCallJavascript(AppConfig.roomNotifyCallback, jo.toString());
			return ;
		}
		
		if (AppConfig.roomNotifyFilters == null || AppConfig.roomNotifyFilters.size() == 0) {
			AppLogger.info(TAG, "sendSystemMsgToH5 -->  systemMsgNotifyFilter 未给定过滤值 --> " );
			nativeCallJavascript(AppConfig.roomNotifyCallback, jo.toString());
			return ;
		}
		
    	// With filters present, the notice goes out only when cmd equals some entry. For example,
    	// filters {"gift"} let cmd "gift" through and drop cmd "chat".
    	boolean bRight = false;
    	Iterator<String> it = AppConfig.roomNotifyFilters.iterator();
    	while (it.hasNext()) {
    		String str = it.next();
    		if (cmd.equals(str)) {
    			bRight = true;
    			break;
    		}
    	}
    	if (bRight) {
    		AppLogger.info(TAG, "sendSystemMsgToH5 --> systemMsgNotifyFilter 存在过滤值，并成功过滤完毕 --> " );
    		nativeCallJavascript(AppConfig.roomNotifyCallback, jo.toString());
    	}
	}

	/**
	 * 关闭二级页面
	 */
	private void qt_closeH5Page(String type) {
		AppLogger.info(TAG, "qt_closeH5Page --> ");
		// The listener takes precedence when set. Otherwise the WebMallFragment is closed by its
		// class name.
		if (webViewCloseListener != null) {
			webViewCloseListener.onClose();
		}else {
			FragmentControl.getInstance().closeFragment(WebMallFragment.class.getName());
		}
		
	}

	/**
	 * 客户端提供H5的接口，打开指定房间
	 * 
	 * @param roomId
	 */
	private void qt_openRoom(String roomId, String type, String channel) {
		AppLogger.info(TAG, "qt_openRoom --> roomId: " + roomId);
		if (TextUtils.isEmpty(roomId)) {
			ToastUtils.show("跳转房间号为空，不能跳转");
			return;
		}
		
		// If the requested room is the current valid room, a toast says the user is already there
		// instead of re-entering it. For example, roomId "100" while in room "100" only shows the
		// toast.
		RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo != null && StringUtils.isValidRoomId(roomInfo.getRoomId()) && roomInfo.getRoomId().equals(roomId)) {
			ToastUtils.show(R.string.kwqt_has_in_live);
		} else {
			H5JumpToNativeRoom(roomId);
		}
	}

	/** 客户端提供H5的接口，用于获取用户的登录状态,以json方式提供给HTML调用 */
	private String qt_getUserLoginStatus() {

		// Returns an empty string when not logged in. Otherwise it sends the nickname as username,
		// plus sid, uid and the numeric login type from getTypeNum.
		JSONObject result = new JSONObject();
		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();

		if (info == null) {
			return "";
		}
		try {

			result.put("username", info.getNickName());
			result.put("sid", info.getSid());
			result.put("uid", info.getId());
			result.put("logintype", info.getTypeNum());

		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return result.toString();
	}

	/** 客户端提供H5的接口，用于获取当前房间信息 */
	private String qt_getEnterRoomInfo() {
		JSONObject jo = null;
		// Returns the room's stored result JSON as text, or an empty string when there is no room
		// or no stored result.
		RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (info != null)
			jo = info.getJresult();

		AppLogger.info(TAG, "qt_getEnterRoomInfo --> jresult: " + jo);

		if (jo == null)
			return "";

		return jo.toString();
	}

	/** 客户端提供H5的接口，用于获取user信息,以json方式提供给HTML调用 */
	private String qt_getMyInfo() {
		// The nickname is encoded with StringUtils.encode while username is the raw name. focuscnt
		// and fanscnt come from getFlowercnt and getGoldflowercnt. A JSONException from any put
		// empties the whole answer.
		JSONObject jo = new JSONObject();

		LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
		if (info == null) {
			return "";
		}
		try {
			jo.put("loginPlatType", info.getTypeNum());
			jo.put("uid", info.getId());
			jo.put("sid", info.getSid());
			jo.put("username", info.getName());
			jo.put("status", info.getStatus());// 用户status
			jo.put("nickname", StringUtils.encode(info.getNickName()));
			jo.put("phone", info.getPhone());
			jo.put("pic", info.getPic());
			jo.put("bgpic", info.getBigPic());
			jo.put("logo", info.getLogo());
			jo.put("sex", info.getGender());

			jo.put("singerlevel", info.getSingerlvl());
			jo.put("richlevel", info.getRichlvl());
			jo.put("focuscnt", info.getFlowercnt());
			jo.put("fanscnt", info.getGoldflowercnt());
			jo.put("admincnt", info.getManageCnt());
			jo.put("remaincoin", info.getCoin());
			jo.put("gaincoin", info.getReciverCoin());

			jo.put("uexp", info.getUexp());
			jo.put("sexp", info.getSexp());
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jo.toString();
	}

	public void h5GiftClear() {
		AppLogger.debug(TAG, "h5GiftClear:");
		// Calls the page's androidClearGift function with null as its argument.
		nativeCallJavascript(mH5GiftClearCallback, null);
	}

	/**
	 * Tells the page that opened the pay screen (action openPay) the user's coin balance after
	 * the recharge, through the callback it named.
	 */
	public void sendRechargeIcon(long icon) {
		AppLogger.debug(TAG, "sendRechargeIcon: " + icon);
		// Uses the callback name saved by the latest openPay. The balance is sent as a decimal
		// string, so 1200 becomes "1200".
		nativeCallJavascript(openPaScriptName, String.valueOf(icon));
	}
}
