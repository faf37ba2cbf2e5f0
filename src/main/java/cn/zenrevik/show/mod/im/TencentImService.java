package cn.zenrevik.show.mod.im;

import android.app.Application;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.live.App;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.chat.callback.ResultCallback;
import cn.zenrevik.show.mod.im.model.ConversationItem;
import cn.zenrevik.show.mod.im.model.ConversationWrapper;
import cn.zenrevik.show.mod.im.model.FriendWrapper;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.im.model.MessageDraft;
import cn.zenrevik.show.mod.im.model.UserProfile;
import cn.zenrevik.show.mod.im.element.CustomElement;
import cn.zenrevik.show.mod.im.element.TextElement;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Adapts the Tencent IM SDK to ImManager: SDK setup and listeners, login with a cached user
 * signature, black list and profile lookups, drafts, building and sending messages, and a cache of
 * C2C conversations. Results reach callers through ImChatNotifier, not return values.
 */
public class TencentImService implements ImManager {
	private static final String TAG = "cn.zenrevik.show.mod.u.c";
	public static final int SDK_APP_ID = 0;
	private static final String SIG_KEY = "YOUR_SECRET_KEY";
	private static final int USER_SIG_EXPIRE_SECONDS = 7 * 24 * 60 * 60;
	private ConversationCache conversationCache = new ConversationCache();

	private TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
		// A forced offline fetches a new signature with clearOnFail true, so a failed request
		// clears the cache and forces an app logout. An expired signature passes false, so a
		// failure there is only logged.
		@Override public void onForceOffline() {
			AppLogger.debug("TencentIM", "onForceOffline() called");
			fetchUserSig(RoomManager.getUserInfoMgr().getCurrentUserId(), true);
		}

		@Override public void onUserSigExpired() {
			fetchUserSig(RoomManager.getUserInfoMgr().getCurrentUserId(), false);
			AppLogger.debug("TencentIM", "onUserSigExpired() called");
		}
	};

	private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
		@Override public void onLoginInfoLoaded(boolean result, LoginInfo loginInfo) {
			if (result && RoomManager.getUserInfoMgr().isLogin()) {
				PrefCache cache = new PrefCache();
				// Blanking the stored signature makes login() request a new one from the server
				// instead of trying the old one.
				cache.putString("tencent_im" + RoomManager.getUserInfoMgr().getCurrentUserId(), "");
				login(loginInfo.getId());
			}
		}

		@Override public void onLogoutFinished(boolean result, LoginInfo loginInfo) {
			if (result) {
				// The SDK session is logged out only when the app reports a successful login
				// update.
				logoutFromServer();
			}
		}
	};

	private TIMConnListener connListener = new TIMConnListener() {
		@Override public void onConnected() {
			String id = TIMManager.getInstance().getLoginUser();
			AppLogger.debug("TencentIM", "onConnected() called" + "  loginUser==" + id);
			// If the link is up but the SDK has no login user, relogin() logs in again for the
			// app's logged-in user.
			if (TextUtils.isEmpty(id)) {
				relogin();
			}
		}

		@Override public void onDisconnected(int i, String s) {
			AppLogger.debug("TencentIM", "onDisconnected() called with: code = [" + i + "], desc = [" + s + "]");
		}

		@Override public void onWifiNeedAuth(String s) {
			AppLogger.debug("TencentIM", "onWifiNeedAuth() called with: name = [" + s + "]");
		}
	};
	private TIMGroupEventListener groupEventListener = new TIMGroupEventListener() {
		@Override public void onGroupTipsEvent(TIMGroupTipsElem elem) {
			AppLogger.debug("TencentIM", "onGroupTipsEvent() called with: elem = [" + elem + "]");
		}
	};
	private TIMRefreshListener refreshListener = new TIMRefreshListener() {
		@Override public void onRefresh() {
			AppLogger.debug("TencentIM", "onRefresh() called");
		}

		@Override public void onRefreshConversation(List<TIMConversation> list) {
			AppLogger.debug("TencentIM", "onRefreshConversation() called with: conversations = [" + list + "]");
			// Any conversation refresh reloads the whole cached list, not just the conversations
			// passed in.
			loadConversations();
		}
	};

	private TIMMessageListener messageListener = new TIMMessageListener() {
		@Override public boolean onNewMessages(List<TIMMessage> list) {
			List<Message2> messages = new ArrayList<>();
			List<TIMConversation> conversations = new ArrayList<>();
			for (TIMMessage msg : list) {
				msg.convertToImportedMsg();
				conversations.add(msg.getConversation());
				Message2 w = new Message2();
				w.message = msg;
				messages.add(w);
			}

			// Conversations are imported before the messages go out, so new peers already have
			// cache items (their profiles still load asynchronously).
			conversationCache.importConversations(conversations);
			ImChatNotifier.notifyNewMessages(messages);
			RoomManager.getPriChatMgr().updateUnreadCount();

			AppLogger.debug("TencentIM", "onNewMessages() called with: list = [" + list + "]");
			return false;
		}
	};

	@Override public void registerObserver() {
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
	}

	@Override public void unregisterObserver() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
	}

	/**
	 * Sets up the SDK when the hub creates this module, at app start.
	 */
	@Override public void init() {
		initialize(App.getInstance());
	}

	@Override public void initialize(Application context) {
		TIMManager sdkManager = TIMManager.getInstance();
		// The app id string resource must hold a decimal integer; any other text makes
		// Integer.valueOf throw here.
		TIMSdkConfig sdkConfig = new TIMSdkConfig(Integer.valueOf(context.getResources().getString(R.string.appIdResId)));
		sdkConfig.enableLogPrint(false);
		sdkConfig.setLogPath(FileUtils.getDirPath(35));
		sdkManager.init(context, sdkConfig);

		// The user config and the message listener are applied after init, on the same TIMManager
		// singleton.
		TIMUserConfig timUserConfig = new TIMUserConfig()
				.setUserStatusListener(userStatusListener)
				.setConnectionListener(connListener)
				.setGroupEventListener(groupEventListener)
				.setRefreshListener(refreshListener);
		timUserConfig.enableReadReceipt(true);
		TIMManager.getInstance().setUserConfig(timUserConfig);
		TIMManager.getInstance().addMessageListener(messageListener);
	}

	@Override public void loadConversations() {
		conversationCache.loadAll();
	}

	/**
	 * Loads the black list. An SDK error reports false with null; a null list on success reports
	 * true with null.
	 */
	@Override public void loadBlackList() {
		TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
			@Override public void onError(int code, String desc) {
				ImChatNotifier.notifyChatFriends(false, null);
			}

			@Override public void onSuccess(List<TIMFriend> timFriends) {
				handleBlackList(timFriends);
			}

			public void handleBlackList(List<TIMFriend> list) {
				List<FriendWrapper> friendWrappers = null;
				if (null != list) {
					friendWrappers = new ArrayList<>(list.size());
					for (TIMFriend f : list) {
						FriendWrapper wrapper = new FriendWrapper();
						wrapper.friend = f;
						friendWrappers.add(wrapper);
					}
				}
				ImChatNotifier.notifyChatFriends(true, friendWrappers);
			}
		});
	}

	/**
	 * Adds the given identifier to the black list. Only the first result entry is checked: code 0
	 * or 30001 reports success with that entry's identifier, anything else (or an empty result)
	 * reports false.
	 */
	@Override public void addToBlackList(String identifier) {
		List<String> deleteIdentifierList = new ArrayList<>();
		deleteIdentifierList.add(identifier);
		TIMFriendshipManager.getInstance().addBlackList(deleteIdentifierList, new TIMValueCallBack<List<TIMFriendResult>>() {
			@Override public void onError(int code, String desc) {
				ImChatNotifier.notifyBlackListAdded(false, null);
			}

			@Override public void onSuccess(List<TIMFriendResult> result) {
				handleResults(result);
			}

			public void handleResults(List<TIMFriendResult> result) {
				if (result.size() > 0 && (result.get(0).getResultCode() == 0 || result.get(0).getResultCode() == 30001)) {
					ImChatNotifier.notifyBlackListAdded(true, result.get(0).getIdentifier());
				} else {
					ImChatNotifier.notifyBlackListAdded(false, null);
				}
			}
		});
	}

	/**
	 * Removes the given identifier from the black list, judging the result the same way as
	 * addToBlackList.
	 */
	@Override public void removeFromBlackList(String identifier) {
		List<String> deleteIdentifierList = new ArrayList<>();
		deleteIdentifierList.add(identifier);
		TIMFriendshipManager.getInstance().deleteBlackList(deleteIdentifierList, new TIMValueCallBack<List<TIMFriendResult>>() {
			@Override public void onError(int code, String desc) {
				ImChatNotifier.notifyBlackListRemoved(false, null);
			}

			@Override public void onSuccess(List<TIMFriendResult> result) {
				handleResults(result);
			}

			public void handleResults(List<TIMFriendResult> result) {
				if (result.size() > 0 && (result.get(0).getResultCode() == 0 || result.get(0).getResultCode() == 30001)) {
					ImChatNotifier.notifyBlackListRemoved(true, result.get(0).getIdentifier());
				} else {
					ImChatNotifier.notifyBlackListRemoved(false, null);
				}
			}
		});
	}

	/**
	 * Fetches one user's profile. For the logged-in user it only updates the stored "denyMsg" flag
	 * and notifies nothing; for others it updates a cached conversation item, if any, and
	 * publishes the profile.
	 */
	@Override public void loadUserProfile(String identifier) {
		List<String> users = new ArrayList<>();
		users.add(identifier);
		TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override public void onError(int code, String desc) {
				ImChatNotifier.notifyChatProfile(false, null);
			}

			@Override public void onSuccess(List<TIMUserProfile> result) {
				handleProfiles(result);
			}

			public void handleProfiles(List<TIMUserProfile> list) {
				List<UserProfile> results = null;
				if (null != list) {
					results = new ArrayList<>(list.size());
					for (TIMUserProfile p : list) {
						UserProfile up = new UserProfile();
						up.profile = p;
						results.add(up);
					}
				}

				if (results.size() > 0) {
					UserProfile u = results.get(0);
					// The own profile only updates the locally stored "chatflag" setting
					if (u.getIdentifier().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
						boolean allowed = false;
						Map<String, byte[]> customInfo = u.getCustomInfo();
						byte[] b_chatflag = customInfo.get("chatflag");
						if (b_chatflag != null) {
							String s_chatflag = new String(b_chatflag);
							// The flag is true only when "chatflag" decodes to exactly "1"; a
							// missing field stores false.
							allowed = s_chatflag.equals("1");
						}
						PrefCache cache = new PrefCache();
						cache.putBoolean("denyMsg" + RoomManager.getUserInfoMgr().getCurrentUserId(), allowed);
						return;
					}

					// A cached item gets the new profile before listeners are told, so they read
					// the updated item.
					ConversationItem item = conversationCache.conversations.get(u.getIdentifier());
					if (null != item) {
						item.profile = u;
						ImChatNotifier.notifyChatItem(false, item);
					}
					ImChatNotifier.notifyChatProfile(true, u);
				} else {
					ImChatNotifier.notifyChatProfile(false, null);
				}
			}
		});
	}

	/**
	 * Fetches several profiles and reports the ids whose "chatflag" is "1". The logged-in user's
	 * profile also updates "denyMsg", and its id is listed too when its flag is "1". An empty
	 * result reports failure.
	 */
	@Override public void queryUserStatus(List<String> identities) {
		TIMFriendshipManager.getInstance().getUsersProfile(identities, true, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override public void onError(int code, String desc) {
				ImChatNotifier.notifyChatIds(false, null);
			}

			@Override public void onSuccess(List<TIMUserProfile> result) {
				handleProfiles(result);
			}

			public void handleProfiles(List<TIMUserProfile> list) {
				List<String> ids = new ArrayList<>();
				if (list.size() > 0) {
					for (TIMUserProfile u : list) {
						if (u.getIdentifier().equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
							boolean allowed = false;
							Map<String, byte[]> customInfo = u.getCustomInfo();
							byte[] b_chatflag = customInfo.get("chatflag");
							if (b_chatflag != null) {
								String s_chatflag = new String(b_chatflag);
								allowed = s_chatflag.equals("1");
							}
							PrefCache cache = new PrefCache();
							cache.putBoolean("denyMsg" + RoomManager.getUserInfoMgr().getCurrentUserId(), allowed);
						}

						Map<String, byte[]> customInfo = u.getCustomInfo();
						byte[] b_chatflag = customInfo.get("chatflag");
						if (b_chatflag != null) {
							String s_chatflag = new String(b_chatflag);
							AppLogger.debug(TAG, "chatflag = [" + s_chatflag + "]");
							if (s_chatflag.equals("1")) {
								ids.add(u.getIdentifier());
							}
						}

						// Profiles are attached only to peers already in the cache; other peers
						// are just checked for the flag.
						ConversationItem item = conversationCache.conversations.get(u.getIdentifier());
						if (null != item) {
							UserProfile up = new UserProfile();
							up.profile = u;
							item.profile = up;
						}
					}
					ImChatNotifier.notifyChatIds(true, ids);
				} else {
					ImChatNotifier.notifyChatIds(false, null);
				}
			}
		});
	}

	/**
	 * Logs the SDK in again whenever the app user is logged in.
	 */
	@Override public void relogin() {
		if (RoomManager.getUserInfoMgr().isLogin()) {
			login(RoomManager.getUserInfoMgr().getCurrentUserId());
		}
	}

	@Override public void saveDraft(String fromId, String draft, ChatType type) {
		TIMConversation conversation = getConversation(type, fromId);
		// A null or empty draft clears the conversation's draft.
		if (!TextUtils.isEmpty(draft)) {
			TIMMessageDraft timMessageDraft = new TIMMessageDraft();
			TIMTextElem textElem = new TIMTextElem();
			textElem.setText(draft);
			timMessageDraft.addElem(textElem);
			conversation.setDraft(timMessageDraft);
		} else {
			conversation.setDraft(null);
		}
	}

	@Override public MessageDraft getDraft(String fromId, ChatType type) {
		TIMMessageDraft draft = getConversation(type, fromId).getDraft();
		if (null != draft) {
			MessageDraft d = new MessageDraft();
			d.draft = draft;
			return d;
		}
		// Null means the conversation holds no draft.
		return null;
	}

	/**
	 * Nothing is sent if the conversation or message is null or the message has no elements. The
	 * push text follows the first element's type only.
	 */
	@Override public void sendMessage(String fromId, Message2 message, ChatType type) {
		TIMConversation conversation = getConversation(type, fromId);
		if (conversation != null && message != null && message.getElementCount() > 0) {
			switch (message.getElement(0).getType()) {
				case Text:
					applyOfflinePush(((TextElement) message.getElement(0)).getText(), message);
					break;
				case Custom:
					// "[消息]" is the fallback for custom data. A showType of 101 replaces it with a
					// share line, e.g. shareName "A" gives "[分享]A开播啦，来一起聊天~", and "主播" is used
					// when shareName is empty. Malformed JSON keeps the fallback.
					applyOfflinePush("[消息]", message);
					CustomElement ele = (CustomElement) message.getElement(0);
					String str = new String(ele.getData());
					try {
						JSONObject object = new JSONObject(str);
						int showType = object.optInt("showType");
						if (showType == 101) {
							String ext = object.optString("ext");
							String shareName = new JSONObject(ext).optString("shareName");
							applyOfflinePush("[分享]" + (TextUtils.isEmpty(shareName) ? "主播" : shareName) + "开播啦，来一起聊天~", message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case Image:
					applyOfflinePush("[图片]", message);
					break;
				case Sound:
					applyOfflinePush("[语音]", message);
					break;
				default:
					applyOfflinePush("[消息]", message);
					break;
			}
			// The callback keeps the same wrapper so the sent state is reported on the object the
			// caller holds.
			conversation.sendMessage(message.message, new SendMessageCallback(conversation.getPeer(), message));
		}
	}

	/**
	 * Sends a message made of this one text.
	 */
	@Override public void sendText(String fromId, String text, ChatType type) {
		sendMessage(fromId, createTextMessage(text), type);
	}

	/**
	 * Loads stored messages rather than sending. startIndex and the anchor message (null when
	 * message is null) are passed straight to getMessage, and the original message is echoed back
	 * with the batch.
	 */
	@Override public void loadHistory(String fromId, Message2 message, int startIndex, ChatType type) {
		TIMConversation conversation = getConversation(type, fromId);
		conversation.getMessage(startIndex, message == null ? null : message.message, new TIMValueCallBack<List<TIMMessage>>() {
			@Override public void onError(int code, String desc) {
				ImChatNotifier.notifyChatMessageBatch(false, fromId, message, null, code, desc);
			}

			@Override public void onSuccess(List<TIMMessage> result) {
				handleMessages(result);
			}

			public void handleMessages(List<TIMMessage> list) {
				List<Message2> messages = new ArrayList<>(list.size());
				for (TIMMessage m : list) {
					Message2 w = new Message2();
					w.message = m;
					messages.add(w);
				}
				ImChatNotifier.notifyChatMessageBatch(true, fromId, message, messages, 0, "success");
			}
		});
	}

	@Override public void markRead(String fromId, ChatType type) {
		TIMConversation conversation = getConversation(type, fromId);
		// Without a last message nothing is marked read. The callback ignores both outcomes.
		final TIMMessage msg = conversation.getLastMsg();
		if (msg == null) return;
		getConversation(type, fromId).setReadMessage(msg, new TIMCallBack() {
			@Override public void onError(int i, String s) {

			}

			@Override public void onSuccess() {

			}
		});
	}

	@Override public void markConversationRead(String user) {
	}

	@Override public Message2 getMessageOfType(String fromId, ChatType type) {
		TIMConversation conversation = getConversation(type, fromId);
		Message2 message2 = new Message2();
		// The wrapper is always returned; its message is null when the conversation has no last
		// message.
		message2.message = conversation.getLastMsg();
		return message2;
	}

	@Override public void saveLocalMessage(String from, String title, boolean allowed, Message2 message, ChatType type) {
		TIMConversation conversation = getConversation(type, from);
		// title and allowed are passed straight to saveMessage; nothing is sent over the network
		// here.
		conversation.saveMessage(message.message, title, allowed);
	}

	/**
	 * Uses the signature stored for this identifier, or fetches one when none is stored. On
	 * success the own profile is read (refreshing "denyMsg"), the cache is emptied and offline
	 * push is enabled.
	 */
	private void login(final String identifier) {
		PrefCache cache = new PrefCache();
		String localUserSig = cache.getString("tencent_im" + identifier, "");
		AppLogger.debug(TAG, "login() called");
		if (StringUtils.isNotEmpty(localUserSig)) {
			TIMManager.getInstance().login(identifier, localUserSig, new TIMCallBack() {
				@Override public void onSuccess() {
					AppLogger.debug("TencentIM", "login onSuccess() called identifier== " + identifier);
					loadUserProfile(identifier);
					conversationCache.clear();
					ImChatNotifier.notifyLoginResult(true, "success");
					configureOfflinePush();
				}

				@Override public void onError(int i, String s) {
					AppLogger.debug("TencentIM", "login onError() called with: code = [" + i + "], desc = [" + s + "]" + "identifier== " + identifier);
					// Code 6208 calls login again with the same identifier and reports no failure.
					if (i == 6208) {
						login(identifier);
						return;
					}

					// Code 6206 also requests a new signature, which logs in again when it
					// arrives; the failure is still reported.
					if (i == 6206) {
						fetchUserSig(identifier, false);
					}
					ImChatNotifier.notifyLoginResult(false, s);
				}
			});
		} else {
			fetchUserSig(identifier, false);
		}
	}

	private void configureOfflinePush() {
		TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
		settings.setEnabled(true);
		TIMManager.getInstance().setOfflinePushSettings(settings);
		OfflinePushManager.getInstance().submitPushToken();
	}

	// Requests a new user signature from the server, stores it and logs in again
	private void fetchUserSig(final String identifier, final boolean clearOnFail) {
		Map<String, String> params = new HashMap<>();
		params.put("userid", identifier);
		params.put("websid", RoomManager.getUserInfoMgr().getSessionId());
		final String url = LiveUrls.buildTenImSignUrl(params);

		HttpClient.execute(new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {
			@Override public void onFailure(String errDescrpt, Throwable e) {
				AppLogger.debug(TAG, "onRequestFailed() called with: errDescrpt = [" + errDescrpt + "], e = [" + e + "]");
				if (clearOnFail) {
					conversationCache.clear();
					UserInfoUtil.forceLogout();
					ImChatNotifier.notifyChatStarted();
				}
			}

			@Override public void onSuccess(QTCommonResult responseObj) {
				AppLogger.debug(TAG, "onRequestSuccess() called with: result = [" + responseObj.isSuccess() + "]");

				// The signature is stored and used only if the same user is still logged in, so a
				// late reply for an earlier user is dropped.
				if (responseObj.isSuccess() && StringUtils.isNotEmpty(responseObj.resultData) && RoomManager.getUserInfoMgr().isLogin() && RoomManager.getUserInfoMgr().getCurrentUserId().equals(identifier)) {
					PrefCache cache = new PrefCache();
					cache.putString("tencent_im" + identifier, responseObj.resultData);
					login(identifier);
				}

				// Only these three statuses clear the cache, and only when the fetch came from a
				// forced offline.
				if (!responseObj.isSuccess() && clearOnFail && (responseObj.getStatus() == 12 || responseObj.getStatus() == 0 || responseObj.getStatus() == 2)) {
					conversationCache.clear();
					ImChatNotifier.notifyChatStarted();
				}
			}
		});
	}

	/**
	 * Both outcomes notify with the text "success"; only the boolean tells them apart.
	 */
	private void logoutFromServer() {
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override public void onError(int i, String s) {
				AppLogger.debug("TencentIM", "logout onError() called with: i = [" + i + "], s = [" + s + "]");
				ImChatNotifier.notifyLogoutResult(false, "success");
			}

			@Override public void onSuccess() {
				AppLogger.debug("TencentIM", "logout onSuccess() called");
				ImChatNotifier.notifyLogoutResult(true, "success");
			}
		});
	}

	/**
	 * True only when the user's profile has a "Role" field that decodes to "1"; no profile or no
	 * field gives false.
	 */
	@Override public boolean isIgnoredUser(String user) {
		TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(user);
		if (null != profile) {
			Map<String, byte[]> customInfo = profile.getCustomInfo();
			byte[] b_role = customInfo.get("Role");
			if (b_role != null) {
				String s_role = new String(b_role);
				return s_role.equals("1");
			}
		}
		return false;
	}

	@Override public Message2 createImageMessage(String imagePath) {
		TIMMessage m = new TIMMessage();
		m.setSender(TIMManager.getInstance().getLoginUser());
		// The SDK timestamp is in seconds, so milliseconds are divided by 1000.
		m.setTimestamp(System.currentTimeMillis() / 1000);
		TIMImageElem elem = new TIMImageElem();
		elem.setPath(imagePath);
		m.addElement(elem);
		Message2 message = new Message2();
		message.message = m;
		return message;
	}

	@Override public Message2 createSoundMessage(String path, int durationMillis) {
		TIMMessage m = new TIMMessage();
		m.setSender(TIMManager.getInstance().getLoginUser());
		m.setTimestamp(System.currentTimeMillis() / 1000);
		TIMSoundElem elem = new TIMSoundElem();
		// Rounded to whole seconds, at most 60
		int durationSec = (int) ((durationMillis + 500) / 1000);
		elem.setDuration(durationSec > 60 ? 60 : durationSec);
		elem.setPath(path);
		m.addElement(elem);
		Message2 message = new Message2();
		message.message = m;
		return message;
	}

	@Override public Message2 createTextMessage(String text) {
		// Unlike the image and sound builders, no sender or timestamp is set.
		TIMMessage m = new TIMMessage();
		TIMTextElem lastTextElem = new TIMTextElem();
		lastTextElem.setText(text);
		m.addElement(lastTextElem);
		Message2 message = new Message2();
		message.message = m;
		return message;
	}

	@Override public Message2 createCustomMessage(String str) {
		TIMMessage m = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(str.getBytes());
		// Same description rule as sendMessage: "[消息]", or a share line for showType 101.
		elem.setDesc("[消息]");
		try {
			JSONObject object = new JSONObject(str);
			int showType = object.optInt("showType");
			if (showType == 101) {
				String ext = object.optString("ext");
				String shareName = new JSONObject(ext).optString("shareName");
				elem.setDesc("[分享]" + (TextUtils.isEmpty(shareName) ? "主播" : shareName) + "开播啦，来一起聊天~");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m.addElement(elem);
		Message2 message = new Message2();
		message.message = m;
		return message;
	}

	/**
	 * The ext is UTF-8 JSON holding the sender's uid, e.g. {"peerchatid":"123"}, and the push
	 * title is the sender's nickname. Login info must be present, since it is dereferenced without
	 * a check.
	 */
	private void applyOfflinePush(String descr, Message2 message) {
		TIMMessageOfflinePushSettings ps = new TIMMessageOfflinePushSettings();
		ps.setEnabled(true);
		ps.setDescr(descr);

		try {
			JSONObject object = new JSONObject();
			object.put("peerchatid", RoomManager.getUserInfoMgr().getCurrentUserId());
			ps.setExt(object.toString().getBytes("utf-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		androidSettings.setTitle(loginInfo.getNickName());
		androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);
		ps.setAndroidSettings(androidSettings);

		TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
		iosSettings.setTitle(loginInfo.getNickName());
		iosSettings.setBadgeEnabled(true);
		ps.setIosSettings(iosSettings);
		message.setOfflinePushSettings(ps);
	}

	/**
	 * Maps each ChatType to the SDK type of the same name. Any other value returns null.
	 */
	@Override public TIMConversation getConversation(ChatType type, String fromId) {
		TIMConversation conversation = null;
		switch (type) {
			case C2C:
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, fromId);
				break;
			case Group:
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, fromId);
				break;
			case System:
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.System, fromId);
				break;
			case Invalid:
				conversation = TIMManager.getInstance().getConversation(TIMConversationType.Invalid, fromId);
				break;
		}
		return conversation;
	}

	@Override public long getUnreadCount() {
		int count = 0;
		// Sums the unread counts of cached C2C items only; conversations never imported are not
		// counted.
		for (ConversationItem item : conversationCache.conversations.values()) {
			count += item.conversation.getUnreadCount();
		}
		return count;
	}

	@Override public boolean isImLogin() {
		// True while the SDK has a logged-in user, whatever the unread count.
		return StringUtils.isNotEmpty(TIMManager.getInstance().getLoginUser());
	}

	@Override public void deleteConversation(String identity) {
		// A null or empty identity is ignored. The SDK conversation and its local messages are
		// deleted before the cache entry is dropped.
		if (StringUtils.isNotEmpty(identity)) {
			TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, identity);
			conversationCache.removeConversation(identity);
		}
	}

	@Override public void updateUnreadCount() {
		ImChatNotifier.notifyUnreadCountUpdated();
	}

	/**
	 * Logged in with a rich level at or above the configured level gives true. Not logged in,
	 * missing login info or an empty level gives false. Otherwise the last server answer from
	 * resume decides.
	 */
	@Override public boolean hasChatPermission() {
		int privateChatEnableLevel = AppConfig.getPrivateChatLevel();
		AppLogger.info(TAG, "getPrivateChatEnable --> privateChatEnableLevel: " + privateChatEnableLevel);
		if (RoomManager.getUserInfoMgr().isLogin()) {
			LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
			if (loginInfo == null) {
				return false;
			}
			String richlvl = loginInfo.getRichlvl();
			if (TextUtils.isEmpty(richlvl)) {
				return false;
			} else {
				int level = Integer.parseInt(richlvl);
				if (level >= privateChatEnableLevel) {
					return true;
				}
			}
		} else {
			return false;
		}
		return privateChatAllowed;
	}

	/**
	 * Static, so every instance shares the answer. It is written only by resume's request and
	 * read by hasChatPermission.
	 */
	private static boolean privateChatAllowed = false;

	/**
	 * Asks the server only for a logged-in user below the configured level with both uid and sid
	 * set. "true" or "false" sets the flag; any other non-empty reply leaves it unchanged, and a
	 * failure or empty reply clears it.
	 */
	@Override public void resume() {
		AppLogger.info(TAG, " initPrivateChat --> ");
		if (RoomManager.getUserInfoMgr().isLogin()) {
			LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
			if (loginInfo == null) {
				return;
			}
			String richlvl = loginInfo.getRichlvl();
			if (TextUtils.isEmpty(richlvl)) {
				return;
			} else {
				int level = Integer.parseInt(richlvl);
				if (level >= AppConfig.getPrivateChatLevel()) {
					return;
				}
			}

			String sid = loginInfo.getSid();
			String uid = loginInfo.getId();
			if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
				return;
			}

			HashMap<String, String> params = new HashMap<>();
			params.put("userid", uid);
			params.put("websid", sid);
			String getUrl = LiveUrls.buildCanPrivateChatUrl(params);
			AppLogger.info(TAG, "initPrivateChat --> url: " + getUrl);

			HttpClient.execute(new NetRequestTask<QTCommonResult>(getUrl, HttpMethod.GET, QTCommonResult.class, true) {
				@Override public void onFailure(String errDescrpt, Throwable error) {
					AppLogger.info(TAG, "onRequestFailed --> errDescrpt: " + errDescrpt);
					privateChatAllowed = false;
				}

				@Override public void onSuccess(QTCommonResult responseObj) {
					AppLogger.info(TAG, "onRequestSuccess --> result: " + responseObj);

					if (responseObj == null || TextUtils.isEmpty(responseObj.resultData)) {
						privateChatAllowed = false;
						return;
					}
					if (Boolean.TRUE.toString().equals(responseObj.resultData)) {
						privateChatAllowed = true;
					} else if (Boolean.FALSE.toString().equals(responseObj.resultData)) {
						privateChatAllowed = false;
					}
				}
			});
		}
	}

	/**
	 * On success the SDK's result is copied into the wrapper's message, so the wrapper reflects
	 * the sent state.
	 */
	private class SendMessageCallback implements TIMValueCallBack<TIMMessage> {
		Message2 wrapper;
		String peer;

		SendMessageCallback(String peer, Message2 msg) {
			this.wrapper = msg;
			this.peer = peer;
		}

		@Override public void onError(int code, String desc) {
			ImChatNotifier.notifyChatMessageSent(false, peer, wrapper, code, desc);
		}

		@Override public void onSuccess(TIMMessage result) {
			copyResult(result);
		}

		public void copyResult(TIMMessage msg) {
			wrapper.message.copyFrom(msg);
			ImChatNotifier.notifyChatMessageSent(true, peer, wrapper, 0, "成功");
		}
	}

	// C2C conversations keyed by peer id, together with the peers' profiles
	class ConversationCache {
		/**
		 * Insertion order is kept, so iteration follows the order in which peers were first
		 * cached.
		 */
		LinkedHashMap<String, ConversationItem> conversations = new LinkedHashMap<>();

		private void clear() {
			conversations.clear();
		}

		/**
		 * Only C2C conversations are handled. A new peer is announced with notifyConversationReceived; a
		 * cached peer without a profile is re-announced. Both kinds are queued for a profile
		 * request. ordered holds every C2C item once, in input order.
		 */
		synchronized void importConversations(List<TIMConversation> list) {
			final LinkedHashSet<ConversationItem> ordered = new LinkedHashSet<>();
			final LinkedHashMap<String, ConversationItem> fresh = new LinkedHashMap<>();
			for (TIMConversation item : list) {
				if (item.getType() == TIMConversationType.C2C) {
					ConversationItem c = conversations.get(item.getPeer());
					if (null == c) {
						c = fresh.get(item.getPeer());
					}
					if (null == c) {
						c = new ConversationItem();
						ConversationWrapper w = new ConversationWrapper();
						w.conversation = item;
						c.conversation = w;
						fresh.put(item.getPeer(), c);
						ImChatNotifier.notifyConversationReceived(c);
					} else {
						if (null == c.profile && !fresh.containsKey(item.getPeer())) {
							ImChatNotifier.notifyChatItem(true, c);
							fresh.put(item.getPeer(), c);
						}
					}
					ordered.add(c);
				}
			}

			Set<String> keys = fresh.keySet();
			// When every peer already has a profile, no request is made and nothing further is
			// notified.
			if (keys.size() == 0) {
				return;
			}

			List<String> identifiers = new ArrayList<>(keys);

			TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
				@Override public void onError(int code, String desc) {
					// On error the new items never enter the cache, so the next import treats them
					// as new again.
					for (ConversationItem c : ordered) {
						ImChatNotifier.notifyChatItem(false, c);
					}
				}

				@Override public void onSuccess(List<TIMUserProfile> result) {
					handleProfiles(result);
				}

				public void handleProfiles(List<TIMUserProfile> list) {
					{
						for (TIMUserProfile p : list) {
							ConversationItem c = fresh.get(p.getIdentifier());
							if (null != c) {
								UserProfile up = new UserProfile();
								up.profile = p;
								c.profile = up;
							}
						}

						// New items enter the cache only here, after their profiles are attached.
						conversations.putAll(fresh);

						for (ConversationItem c : ordered) {
							ImChatNotifier.notifyChatItem(false, c);
						}
					}
				}
			});
		}

		/**
		 * Rebuilds the list from the SDK, skipping C2C conversations without a last message. Peers
		 * that are new or lack a profile are fetched before the sorted list is published.
		 */
		synchronized void loadAll() {
			final LinkedList<ConversationItem> items = new LinkedList<>();
			final LinkedHashMap<String, ConversationItem> fresh = new LinkedHashMap<>();
			List<TIMConversation> list = TIMManager.getInstance().getConversationList();
			for (TIMConversation item : list) {
				if (item.getType() == TIMConversationType.C2C) {
					if (item.getLastMsg() == null) continue;
					ConversationItem c = conversations.get(item.getPeer());
					if (null == c) {
						c = new ConversationItem();
						ConversationWrapper w = new ConversationWrapper();
						w.conversation = item;
						c.conversation = w;
						fresh.put(item.getPeer(), c);
					} else {
						if (null == c.profile) {
							fresh.put(item.getPeer(), c);

						}
					}
					items.add(c);
				}
			}

			final Set<String> keys = fresh.keySet();
			if (keys.size() == 0) {
				// Sorting relies on ConversationItem's natural order.
				Collections.sort(items);
				ImChatNotifier.notifyChatItems(true, new ArrayList<>(items));
				return;
			}

			// The profile request passes true only when the cache is empty.
			boolean eternal = conversations.size() == 0;
			List<String> identifiers = new ArrayList<>(keys);

			TIMFriendshipManager.getInstance().getUsersProfile(identifiers, eternal, new TIMValueCallBack<List<TIMUserProfile>>() {
				// On error the list is still published, as success, with whatever profiles items
				// already had.
				@Override public void onError(int code, String desc) {
					Collections.sort(items);
					ImChatNotifier.notifyChatItems(true, new ArrayList<>(items));
				}

				@Override public void onSuccess(List<TIMUserProfile> result) {
					handleProfiles(result);
				}

				public void handleProfiles(List<TIMUserProfile> list) {
					{
						for (TIMUserProfile p : list) {
							ConversationItem c = fresh.get(p.getIdentifier());
							if (null != c) {
								UserProfile up = new UserProfile();
								up.profile = p;
								c.profile = up;
							}

							Map<String, byte[]> customInfo = p.getCustomInfo();
							byte[] b_role = customInfo.get("Role");
							if (b_role != null) {
								byte[] value = b_role;
								String role = new String(value);
								AppLogger.debug("TIMUserProfile", "onSuccess() called with: role = [" + role + "]");
							}
						}

						conversations.putAll(fresh);
						Collections.sort(items);
						ImChatNotifier.notifyChatItems(true, new ArrayList<>(items));
					}
				}
			});
		}

		/**
		 * The last message is marked read after the entry leaves the cache. notifyConversationRemoved
		 * receives null when the user had no entry, and updateUnreadCount() then sends the stop
		 * notification.
		 */
		void removeConversation(String user) {
			ConversationItem item = conversations.remove(user);
			if (null != item && null != item.conversation) {
				item.conversation.setReadMessage(item.conversation.getLastMessage(), (ResultCallback) null);
			}
			ImChatNotifier.notifyConversationRemoved(item);
			updateUnreadCount();
		}
	}
}
