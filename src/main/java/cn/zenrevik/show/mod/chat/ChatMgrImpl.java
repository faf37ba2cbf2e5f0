/*
 * Keeps one chat-room socket for the current room: logs in and joins the channel over it, then
 * turns the XML frames it receives into JSON events for the app. enterChat connects and sends the
 * login request, the login reply in onSocketData sends the join request, and the join reply starts
 * the heartbeat and watch-time timers. A failed connect, an unexpected close or a failed signature
 * refresh all go through joinChat, whose retryTask fetches fresh connection data over HTTP and
 * calls enterChat again, up to three attempts. stopChat sets destroyed so that late callbacks
 * neither reconnect nor keep a socket.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.socket.SocketConnection;
import cn.zenrevik.show.base.socket.SocketData;
import cn.zenrevik.show.base.socket.SocketManager;
import cn.zenrevik.show.base.socket.SocketPacket;
import cn.zenrevik.show.base.socket.callback.CloseCallback;
import cn.zenrevik.show.base.socket.callback.ConnectCallback;
import cn.zenrevik.show.base.socket.callback.DataCallback;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.api.RoomNoticeSender;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 聊天室服务器连接与消息处理
 */
public class ChatMgrImpl implements ChatCallback {

	private static final String LOG_TAG = "ChatMgrImpl";
	private SocketConnection connection = null;
	/**
	 * Set by stopChat and cleared by enterChat. While it is set, socket callbacks that arrive late
	 * close their socket or return instead of scheduling a reconnect.
	 */
	private boolean destroyed = false;
	/**
	 * Connection data of the current chat: address, port, login and join signatures, and chat id.
	 * stopChat nulls it, which makes sendMessage return false and retryConnect return early.
	 */
	private ChatInfo chatInfo = null;

	private enum ConnectState {
		CONNECTED, CONNECTING, UNCONNECTED;
	}

	/**
	 * Guards against parallel connects: enterChat returns while this is CONNECTING or CONNECTED,
	 * and retryTask skips an attempt in those states.
	 */
	private ConnectState state = ConnectState.UNCONNECTED;
	/**
	 * Delay in milliseconds that joinChat waits before running retryTask. It is 100 ms for the
	 * first attempt after data last arrived, then a random 3000 to 4999 ms set by each attempt.
	 */
	private int retryDuration = 100;
	/**
	 * Number of reconnect attempts since socket data last arrived. onSocketData resets it to 0,
	 * and once it reaches 3 retryTask gives up.
	 */
	private int retryCount = 0;
	/**
	 * Runs one reconnect attempt when joinChat posts it. Example: after a drop, joinChat posts it
	 * at 100 ms. The attempt sets retryDuration to, say, 4234 and retryCount to 1, so a second
	 * failure waits 4234 ms. After the third attempt fails, the next run only sends the type 0
	 * timeout notice and schedules nothing.
	 */
	private ObserverManager.TaskCallback retryTask = new ObserverManager.TaskCallback() {

		Random random = new Random();

		@Override
		public void call() {

			AppLogger.debug(LOG_TAG, "call() called retryCount = "
					+ retryCount + " mNextRetryDuration =" + retryDuration);
			if (retryCount < 3) {

				// If an attempt is already running or has succeeded, this run does nothing and is
				// not counted.
				if (state == ConnectState.CONNECTED) {
					return;
				} else if (state == ConnectState.CONNECTING) {
					return;
				}
				// Set before the attempt, so a failure inside it, which calls joinChat, waits this
				// randomized delay instead of 100 ms.
				retryDuration = 3000 + random.nextInt(2000);
				notifyRetryConnect(2);
				retryConnect();
				retryCount++;
				return;
			}
			AppLogger.debug(LOG_TAG, "call() called retry fail!! ");

			// Retries are used up: the user is told to leave and re-enter the room, and this path
			// schedules no further attempt.
			notifyRetryConnect(0);
		}

		// Requests a fresh server address and fresh signatures for the current chat over HTTP,
		// then reconnects with them. Without login info, a current room or chatInfo it returns
		// early, and no further attempt is scheduled.
		private void retryConnect() {
			AppLogger.debug(LOG_TAG, "retryConnect() called retryCount"
					+ retryCount);
			LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
			if (loginInfo == null) {
				return;
			}
			final String userId = loginInfo.getId();
			final String SID = loginInfo.getSid();

			// Captured so the response can be checked against the room that was current when the
			// request was sent.
			final RoomInfo roomInfo = RoomManager.getRoomMgr()
					.getCurrentRoomInfo();
			if ((roomInfo == null) || (chatInfo == null)) {
				return;
			}

			Map<String, String> pramas = new HashMap<String, String>();

			pramas.put("userid", userId);
			pramas.put("chatid", chatInfo.getChatid());
			pramas.put("singeruid", "" + roomInfo.getOwnerInfo().getId());
			pramas.put("src", LiveUrls.SOURCE);
			String url = LiveUrls.buildChatSigUrl(pramas);
			NetRequestTask<ChatInfoParser> task = new NetRequestTask<ChatInfoParser>(
					url, HttpMethod.GET, ChatInfoParser.class, true) {

				@Override
				public void onFailure(String errDescrpt, Throwable e) {
					AppLogger.debug(LOG_TAG,
							"onRequestFailed() called with: errDescrpt = ["
									+ errDescrpt + "], e = [" + e + "]"
									+ " retryCount = " + retryCount);
						// A failed request goes back through joinChat, which schedules the next
						// attempt, or the final notice once three attempts have run.
						joinChat();
				}

				@Override
				public void onSuccess(ChatInfoParser result) {
					// A non-success result, or one without chat data, counts as a failed attempt,
					// the same as a network failure.
					if (!result.isSuccess() || (result.chatInfo == null)) {
						AppLogger
								.debug(LOG_TAG,
										"onRequestSuccess() called with: result = err");
						joinChat();
						return;
					}
					RoomInfo curroom = RoomManager.getRoomMgr()
							.getCurrentRoomInfo();
					AppLogger.debug(LOG_TAG,
							"onRequestSuccess() called with: result = [" + 1
									+ "]");
					if ((chatInfo != null) && (curroom != null)) {
						// The fresh data is applied only if the current room still has the same
						// owner as when the request was sent. After a room switch the response is
						// dropped, and so is one that arrives after stopChat has nulled chatInfo.
						if ((curroom.getOwnerInfo() != null)
								&& curroom
										.getOwnerInfo()
										.getId()
										.equals(roomInfo
												.getOwnerInfo().getId())) {

							AppLogger
									.debug(LOG_TAG,
											"onRequestSuccess() called with: result = ["
													+ 2 + "]");
							// Only address, time and signature fields are copied, so the existing
							// chatInfo keeps its chat id, which updateAudienceChatIds may have
							// changed.
							chatInfo.setIp(result.chatInfo.getIp());
							chatInfo.setTm(result.chatInfo.getTm());
							chatInfo.setPort(result.chatInfo.getPort());
							chatInfo.setLogin_id(result.chatInfo.getLogin_id());
							chatInfo.setLogin_sig(result.chatInfo
									.getLogin_sig());
							chatInfo.setJoin_id(result.chatInfo.getJoin_id());
							chatInfo.setJoin_sig(result.chatInfo.getJoin_sig());

							// enterChat ignores this call while state is CONNECTING or CONNECTED.
							// The chat-clear event is dispatched either way.
							enterChat(chatInfo, AppInfo.getCachedId());
							ChatEventDispatcher.dispatchChatClear();
						}
					}
				}
			};
			// The session id goes in the websid cookie, the same way sendHeartBeat sends it.
			task.addCookie("websid", SID);
			HttpClient.execute(task);
		}

	};

	/**
	 * Collects socket text across packets until a complete frame ending with RESP_END is present.
	 */
	private StringBuilder messageBuffer = new StringBuilder();
	/**
	 * A frame is handled only if it starts with RESP_START. Every frame ends with RESP_END,
	 * including its trailing CRLF.
	 */
	public static final String RESP_START = "<resp";
	public static final String RESP_END = "</resp>\r\n";
	private boolean loginSuccess = false;
	private boolean joinSuccess = false;
	private boolean enabled = true;
	/**
	 * Repeats sendHeartBeat. It is started once the join reply comes back ok and stopped by
	 * stopChat.
	 */
	private CountdownTimer heartBeatTimer = new CountdownTimer(
			new CountdownTimer.TickListener() {
				@Override
				public void onTick(CountdownTimer timer) {
					sendHeartBeat();
				}
			});

	/**
	 * On each tick it records watch time and raises the watch-time-up notice once the limit is
	 * reached. It is started on join, but only while a live recording has started.
	 */
	private CountdownTimer audienceTimer = new CountdownTimer(
			new CountdownTimer.TickListener() {
				@Override
				public void onTick(CountdownTimer timer) {
					UserInfoUtil.recordWatchTime();
					if (!UserInfoUtil.canWatchMore()) {
						RoomNoticeSender.notifyWatchTimeUp();
					}
				}
			});

	/**
	 * Sends a chat notice with cmd notifyretryconnect. Type 0 is the final timeout after three
	 * attempts, 1 is sent by joinChat, 2 by each attempt, and 3 when a connect succeeds after
	 * retries. Any other type gets no content field.
	 */
	private void notifyRetryConnect(int type) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "notifyretryconnect");
			json.put("type", type);

			switch (type) {
			case 0:
				json.put("content", "聊天室链接超时，请退出房间重新进入");
				break;
			case 1:
				json.put("content", "重新连接聊天室...");
				break;
			case 2:
				json.put("content", "正在进入房间...");
				break;
			case 3:
				json.put("content", "聊天室连接成功");
				break;

			}
			ChatEventDispatcher.dispatchChatNotice(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static counter used as the request id for chat text sends. It is also bumped on each connect
	 * and each successful login, so ids keep growing across connections and instances.
	 */
	private static int connectCount = 0;

	/**
	 * Starts a connect to chatInfo's ip and port, and the callback finishes the setup. source goes
	 * into the login request and to onSocketData with every packet.
	 */
	@Override
	public void enterChat(final ChatInfo chatInfo, final String source) {
		// A call while a socket is pending or open is ignored, chatInfo included.
		if (state == ConnectState.CONNECTING || state == ConnectState.CONNECTED) {
			return;
		}
		// Clearing destroyed undoes an earlier stopChat, so a room switch can reconnect.
		destroyed = false;
		this.chatInfo = chatInfo;
		String ip = this.chatInfo.getIp();

		AppLogger.info(LOG_TAG, "connect chat server..");
		state = ConnectState.CONNECTING;
		SocketManager.getInstance().connect(ip,
				Integer.parseInt(chatInfo.getPort()), new ConnectCallback() {
					@Override
					public void onConnect(Exception ex,
							final SocketConnection socket) {

						AppLogger.info(LOG_TAG, "connect chat server ok"
								+ destroyed);

						// A failed connect goes through the same retry path as a dropped socket,
						// unless stopChat ran in the meantime.
						if (ex != null) {
							AppLogger.error(LOG_TAG, "Connect Exception=" + ex);
							state = ConnectState.UNCONNECTED;
							if (destroyed) {
								return;
							}
							joinChat();
							return;
						}

						// stopChat ran while connecting: the new socket is closed and never
						// stored.
						if (destroyed) {
							state = ConnectState.UNCONNECTED;
							socket.close();
							return;
						}

						// retryCount above 0 means this connect came from retryTask, so the user
						// gets the connected notice.
						if (ChatMgrImpl.this.retryCount > 0) {
							notifyRetryConnect(3);
						}

						state = ConnectState.CONNECTED;
						socket.setDataCallback(new DataCallback() {
							@Override
							public void onData(SocketPacket pkt,
									SocketData data) {
								try {
									// Each packet is decoded as UTF-8 on its own and handed to
									// onSocketData along with the source given to enterChat.
									onSocketData(new String(data.getBytes(),
											"utf-8"), source);
								} catch (UnsupportedEncodingException e) {
									// DO nothing
								} catch (OutOfMemoryError error) {
									AppLogger.errorWithThrowable(LOG_TAG,
											error);

									Preconditions.check(false, error);
								}
							}
						});

						// A close not caused by stopChat or by replacing the socket schedules a
						// reconnect, unless no activity is current. Both of those paths clear this
						// callback first.
						socket.setCloseCallback(new CloseCallback() {

							@Override
							public void onClose(Exception ex) {
								state = ConnectState.UNCONNECTED;
								AppLogger.info(LOG_TAG,
										"connect chat closed ok  isDestroy="
												+ destroyed);
								if (MainActivity.getCurrentActivity() == null) {
									return;
								}
								if ((ex != null) && (ex.getMessage() != null)) {
									AppLogger.error(LOG_TAG, "close Exception"
											+ ex);
								}
								if (destroyed) {
									return;
								}
								joinChat();
							}
						});
						ChatMgrImpl.connectCount++;

						// Leftover partial text from the previous socket would otherwise be glued
						// onto this connection's first frame.
						messageBuffer.setLength(0);
						// onSocketData matches request id 1 against the id attribute of a result
						// frame to recognize the login reply.
						ChatUtil.sendLogin(1, socket, chatInfo, source);
						// An older open socket has its close callback removed before it is closed.
						// Its close then neither marks the state UNCONNECTED nor triggers
						// joinChat.
						if (connection != null && connection.isConnected()) {
							connection.setCloseCallback(null);
							connection.close();
						}

						connection = socket;
					}
				});

	}

	/**
	 * Returns false when there is no chatInfo. Otherwise it returns the result of
	 * ChatUtil.sendChatText, using the next value of the shared counter as the id.
	 */
	@Override
	public boolean sendMessage(String nickName, String text) {
		if (chatInfo == null)
			return false;
		connectCount++;
		return ChatUtil.sendChatText(connectCount, connection, chatInfo,
				nickName, text);
	}

	@Override
	public void stopChat() {
		AppLogger.debug(LOG_TAG, "closeServer() called");
		ObserverManager.cancelTask(retryTask);
		// With destroyed set, a connect still in progress closes its socket when it arrives, and
		// no callback schedules a reconnect.
		destroyed = true;
		if (connection != null) {
			// The socket closes later on its loop thread: the chat is left now, so that a
			// joinChat right after (a room switch) connects anew, and the old socket's close
			// no longer touches the state.
			connection.setCloseCallback(null);
			connection.close();
			state = ConnectState.UNCONNECTED;
		}
		heartBeatTimer.stop();
		audienceTimer.stop();

		chatInfo = null;
	}

	private String lastSource;

	/**
	 * Appends a packet to messageBuffer, then cuts out and handles each complete frame. A frame
	 * whose first child is a result element is a reply to login (id 1) or join (id 2). Any other
	 * frame with c, t and f attributes is a chat message, handled by its t type: 0 for a command,
	 * 1 for public, 2 for private. An exception inside a frame is printed and the loop goes on,
	 * because that frame is already removed from the buffer.
	 */
	public void onSocketData(String content, String src) {
		this.lastSource = src;

		ChatLogWriter.writeChatLog(content);
		AppLogger.info(LOG_TAG, "socket src content:" + content);
		messageBuffer.append(content);

		// Any incoming data counts as a live connection, so the retry budget and the short first
		// delay start over.
		retryCount = 0;
		retryDuration = 100;

		int endIndex;
		// A frame is everything up to and including the first RESP_END, and text after it stays
		// buffered. Example: a buffer holding one full frame followed by "<resp" yields that frame
		// and keeps "<resp" for the next packet.
		while ((endIndex = messageBuffer.indexOf(RESP_END)) > 0) {

			String msgFrame = messageBuffer.substring(0, endIndex
					+ RESP_END.length());
			messageBuffer.delete(0, endIndex + RESP_END.length());
			int startIndex = msgFrame.indexOf(RESP_START);

			// Text that has been cut out but does not start with RESP_START is dropped silently.
			if (startIndex != 0)
				continue;

			AppLogger.info(LOG_TAG, "msgFrame:" + msgFrame);

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(
						(msgFrame.getBytes("utf8")));
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();
				Document xml = docBuilder.parse(is);

				Element eleResp = xml.getDocumentElement();
				Node childNode = eleResp.getFirstChild();
				String commond = "";

				if ("result".equals(childNode.getNodeName())) {
					String id = eleResp.getAttribute("id");
					String t = eleResp.getAttribute("t");
					NamedNodeMap map = eleResp.getFirstChild().getAttributes();
					// status must be exactly ok. If the attribute is absent, the lookup throws and
					// the catch below drops the frame.
					boolean status = "ok".equals(map.getNamedItem("status")
							.getNodeValue());
					if ("1".equals(id)) { // 登录
						loginSuccess = status;
						if (loginSuccess) {
							ChatMgrImpl.connectCount++;
							// A successful login leads straight to the join request with id 2,
							// whose reply is handled in the branch below.
							ChatUtil.sendJoinChannel(2, connection, chatInfo);
						} else {
							ToastUtils.show("聊天服务登录失败，请退出直播间重新进入");
						}
					} else if ("2".equals(id)) { // 加入房间
						joinSuccess = status;
						if (joinSuccess) {
							// Runs off this thread: one immediate heartbeat, then the timers. The
							// isRunning checks keep a repeated join reply from starting a second
							// schedule.
							ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
								@Override
								public void call() {
									sendHeartBeat();
									if (!heartBeatTimer.isRunning()) {
										heartBeatTimer.start(300000, 720);
									}
									if (RoomManager.getLiveRecordManager().isLiveStarted()
											&& !audienceTimer.isRunning()) {
										audienceTimer.start(120000, 61);
									}
								}

							});
						} else {
							ToastUtils.show("聊天服务加入房间失败，请退出直播间重新进入");
						}
						AppLogger.debug(LOG_TAG, "-----弹幕连接成功------");
					}
				} else {
					// Frames that lack c, t or f are ignored.
					if (eleResp.hasAttribute("c")
							&& eleResp.hasAttribute("t")
							&& eleResp.hasAttribute("f")) {
						String chatId = eleResp.getAttribute("c");
						String from = eleResp.getAttribute("f");
						String to = eleResp.getAttribute("to");
						String datatype = eleResp.getAttribute("t");
						String ext = eleResp.getAttribute("ext");
						String nickname = ""; // 自己的昵称
						String toNickName = ""; // 接收者昵称

						// ext is Base64 text of a JSON object. Its u1.nn becomes nickname and,
						// when to is set, its u2.nn becomes toNickName, each passed through
						// StringUtils.decode.
						if (StringUtils.isNotEmpty(ext)) {
							JSONObject jsonObject = new JSONObject(new String(
									Base64Helper.decode(ext)));
							JSONObject u1 = jsonObject.optJSONObject("u1");
							nickname = u1.optString("nn");
							nickname = StringUtils.decode(nickname);
							if (StringUtils.isNotEmpty(to)) {
								JSONObject u2 = jsonObject.optJSONObject("u2");
								toNickName = u2.optString("nn");
								toNickName = StringUtils.decode(toNickName);
							}

						}

						childNode = eleResp.getFirstChild();
						String msgContent = childNode.getNodeValue();

						// A frame of any other type whose text contains cmd= is still treated as
						// type 0.
						if (!datatype.equalsIgnoreCase("0")) {
							if (msgContent.contains("cmd=")) // 含 cmd= 的消息按命令消息处理
								datatype = "0";
						}

						if (datatype.equalsIgnoreCase("0")) {

							AppLogger.info(LOG_TAG, "msgContent:" + msgContent);
							// The same text is parsed twice. result drives the Java dispatch
							// below, and javaScriptResult, from the lenient parser, is forwarded
							// through notifyJavaScriptMessage after the switch.
							JSONObject result = ChatUtil.parseBlocks(nickname,
									msgContent, ext);
							//业务调用js数据结果
							JSONObject javaScriptResult = ChatUtil.parseBlocksLenient(
									nickname, msgContent, ext);
							AppLogger
									.info(LOG_TAG, "result:" + result.toString());


							AppLogger.info(LOG_TAG,
									"javaScriptResult:" + javaScriptResult.toString());
							
							// getString throws when result has no cmd, so the catch drops such a
							// frame. An empty cmd skips both the dispatch and the JavaScript
							// forward.
							commond = result.getString("cmd");
							if (!TextUtils.isEmpty(commond)) {
								switch (commond) {
								case "notifygift":
									handleGiftMessage(result, commond);

									break;
								case "notifyfansrank":
									handleFansRank(result);
									break;

								case "notifydj":
									handleDj(result);
									break;

								
								case "notifystorehouse":
									// 不处理
									break;
								case "notifyfanstop":
								case "notifyfansrankfall":
									handleFansTop(result);
									break;
								case "notifychatforbid":
									handleChatForbid(result);
									AppLogger
											.debug(LOG_TAG,
													"onMsgRecv() called with: content = ["
															+ content
															+ "], result = ["
															+ result + "]");
									break;

								case "notifyenter":
									// 观众进入通知
									JSONObject ext1 = result.optJSONObject("ext");
									// notifyenter is rebuilt from the raw key-value text instead
									// of from result; only result's ext is kept. The nickname is
									// decoded twice.
									JSONObject resultSet = ChatUtil.parseKeyValues(msgContent);
									if (ext1 != null) {
										resultSet.put("ext", ext1);
									}
									try {
										String nickName = resultSet
												.optString("nickname", "");
										nickName = StringUtils.decode(StringUtils
												.decode(nickName));
										resultSet.putOpt("nickname", nickName);
									} catch (JSONException e) {

										e.printStackTrace();
									}

									ChatEventDispatcher
											.dispatchChatNotice(resultSet);
									break;
								case "notifyrichlvl":
								case "notifysingerlvl": // 粉丝/歌手等级更新
									ChatEventDispatcher.dispatchChatNotice(result);
									break;

								case "notifygloballuckgift":
									ChatEventDispatcher
											.dispatchChatNotice(result);

									break;

								case "notifyluckgift":
									ChatEventDispatcher
											.dispatchChatNotice(result);
									break;

								case "notifychatid":
									// 用户ID与聊天id映射表
									updateAudienceChatIds(result);
									ChatEventDispatcher
											.dispatchChatNotice(result);
									break;
								case "notifyusercnt":
									// 在线人数通知
									ChatEventDispatcher
											.dispatchChatNotice(result);
									break;
								case "notifyaudience":
									// 观众通知
									ChatEventDispatcher
											.dispatchChatNotice(result);
									break;
								case "notifymaudience":
									ChatEventDispatcher
											.dispatchChatNotice(result);
									break;
								case "notifyhourrank":
									// 小时榜
									ChatEventDispatcher.dispatchChatNotice(result);
									break;
								case "notifysingerhourgid":
									ChatEventDispatcher.dispatchChatNotice(result);
									break;
								case "notifykick":
									ChatEventDispatcher.dispatchChatNotice(result);
									break;
								case "notifyfocus":
									// 关注
									ChatEventDispatcher.dispatchChatNotice(result);
									break;
								case "notifyselectedsong":
									RoomManager.getNotifier().onSearchJsonLoaded(result);
									ChatEventDispatcher.dispatchChatNotice(result);
									break;
								default:
									ChatEventDispatcher.dispatchChatNotice(result);
									break;

								}
								//回调给js
								RoomNoticeSender.notifyJavaScriptMessage(javaScriptResult);
							}

						} else if (datatype.equalsIgnoreCase("1")) { // 公屏
							// Frames from a blacklisted sender are skipped, and continue moves on
							// to the next buffered frame.
							if (PrefCache.isInBlackList(LiveSdk.getAppContext()
									.getApplicationContext(), ChatUtil
									.toChatId(from))) { // 黑名单
								continue;
							}
							JSONObject msg = ChatUtil
									.buildChannelMessage(nickname, from,
											toNickName, to, msgContent, ext);
							if (msg != null) {
								ChatEventDispatcher.dispatchChatMessage(msg);
							}
						} else if (datatype.equalsIgnoreCase("2")) { // 私聊

							if (PrefCache.isInBlackList(LiveSdk.getAppContext()
									.getApplicationContext(), ChatUtil
									.toChatId(from))) { // 黑名单
								continue;
							}
							JSONObject msg = ChatUtil
									.buildPrivateMessage(nickname, from,
											msgContent, ext);
							if (msg != null) {
								// Private messages are sent out as chat commands, not chat
								// messages. A null build result is dropped.
								ChatEventDispatcher.dispatchChatCommand(msg);
							}
						}
					}
				}

			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	private JSONObject parseNickname(String nickNameString) {
		return null;
	}

	// 根据 user 列表更新观众的聊天ID
	public synchronized void updateAudienceChatIds(JSONObject result) {
		// Handles each user entry that has both id and chatid non-empty. It writes the chat id
		// into the matching audience member of the current room, and into chatInfo when the id
		// belongs to the logged-in user; retryConnect then sends that id. Without a current room,
		// every entry is skipped.
		if (result == null) {
			return;
		}

		try {
			JSONArray jsonArray = result.optJSONArray("user");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObject = jsonArray.getJSONObject(i);
				String uid = tempObject.optString("id");
				String chatId = tempObject.optString("chatid");
				RoomInfo roomInfo = RoomManager.getRoomMgr()
						.getCurrentRoomInfo();
				if (roomInfo == null) {
					continue;
				}
				HashMap<String, UserInfo> set = roomInfo.getAudienceSet();

				if (StringUtils.isNotEmpty(uid)
						&& StringUtils.isNotEmpty(chatId)) {
					String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
					if (uid.equals(userId)) {
						chatInfo.setChatid(chatId);
					}
					UserInfo u = set.get(uid);
					if (u != null) {
						u.setChatid(chatId);
					}
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Each object in each room's gift array is tagged cmd notifygift and dispatched as its own
	 * notice. Rooms without gift and non-object entries are skipped.
	 */
	private void handleGiftList(JSONObject result) {
		JSONArray roomArray = result.optJSONArray("giftlist");
		if (roomArray == null) {
			return;
		}
		int length = roomArray.length();

		for (int i = 0; i < length; i++) {
			JSONObject room = roomArray.optJSONObject(i);
			if (room == null) {
				continue;
			}
			JSONArray giftArray = room.optJSONArray("gift");
			if (giftArray == null) {
				continue;
			}
			int giftlength = giftArray.length();
			for (int j = 0; j < giftlength; j++) {
				JSONObject tagret = giftArray.optJSONObject(j);
				if (tagret == null) {
					continue;
				}

				try {
					tagret.put("cmd", "notifygift");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}

				ChatEventDispatcher.dispatchChatNotice(tagret);
			}

		}
	}

	/**
	 * Splits a notifygift command into one notice per gift object. Each notice copies the parent's
	 * ext and carries pkstatus 0. A cmd other than notifygift dispatches nothing.
	 */
	private void handleGiftMessage(JSONObject result, String cmd) {
		JSONArray jsonArray = result.optJSONArray("gift");
		if (jsonArray == null) {
			return;
		}

		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {

			JSONObject tagret = null;

			try {
				if (cmd.equalsIgnoreCase("notifygift")) {
					tagret = jsonArray.optJSONObject(i);
				}
				if (tagret == null) {
					continue;
				}
				tagret.put("cmd", "notifygift");
				tagret.put("ext", result.optJSONObject("ext"));
				tagret.put("pkstatus", 0);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ChatEventDispatcher.dispatchChatNotice(tagret);
		}

	}

	private void handleFansRank(JSONObject result) {

		ChatEventDispatcher.dispatchChatNotice(result);
	}

	private void forwardMessage(JSONObject result) {

		ChatEventDispatcher.dispatchChatNotice(result);

	}



	/**
	 * A forbid notice without a type is dropped.
	 */
	private void handleChatForbid(JSONObject result) {
		String type = result.optString("type");

		if (TextUtils.isEmpty(type)) {

			return;
		}
		ChatEventDispatcher.dispatchChatNotice(result);
	}

	private void handleSingerLevel(JSONObject result) {

		ChatEventDispatcher.dispatchChatNotice(result);
	}

	private void handleDj(JSONObject result) {

		ChatEventDispatcher.dispatchChatNotice(result);
	}

	private void handleFansTop(JSONObject result) {

		ChatEventDispatcher.dispatchChatNotice(result);
	}

	long lastActiveTime = 0;

	/**
	 * Reports presence for the current room over HTTP with the user id, the room's chat id and
	 * chat count, the owner id and app ids, then checks the watch-time limit. It runs once on join
	 * and then from heartBeatTimer. Without login info or a current room it sends nothing and
	 * skips the check.
	 */
	private void sendHeartBeat() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr()
				.getLoginInfo();
		if (loginInfo == null) {
			return;
		}
		final String userId = loginInfo.getId();
		final String SID = loginInfo.getSid();

		RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo == null) {
			return;
		}

		final int chatnum = roomInfo.getChatnum();
		final String chatid = roomInfo.getChatid();
		Map<String, String> pramas = new HashMap<String, String>();

		pramas.put("userid", userId);
		pramas.put("chatid", chatid);
		pramas.put("singeruid", roomInfo.getOwnerInfo().getId().toString());
		pramas.put("chatnum", chatnum + "");
		pramas.put("src", LiveUrls.SOURCE);
		pramas.put("ssid", AppInfo.getAppUid());
		pramas.put("channelId", AppInfo.getCachedId());
		String url = LiveUrls.buildHeartbeatUrl(pramas);
		AppLogger.error("HeartBeat", "sendHeartBeat url:" + url);
		NetRequestTask<QTCommonResult> task = new NetRequestTask<QTCommonResult>(
				url, HttpMethod.GET, QTCommonResult.class, true) {

			@Override
			public void onFailure(String errDescrpt, Throwable e) {
			}

			@Override
			public void onSuccess(QTCommonResult result) {
				result.isSuccess();
			}
		};
		task.addCookie("websid", SID);

		HttpClient.execute(task);

		// 每次心跳之后, 检查观看时长是否达到限制
		if (!UserInfoUtil.canWatchMore()) {
			RoomNoticeSender.notifyWatchTimeUp();
		}
	}

	/**
	 * Every reconnect goes through here. Cancelling first keeps at most one attempt queued; the
	 * reconnecting notice is shown, and retryTask is posted after retryDuration, which is 100 ms
	 * unless an attempt already raised it.
	 */
	@Override
	public void joinChat() {
		ObserverManager.cancelTask(retryTask);
		notifyRetryConnect(1);
		ObserverManager.postDelayed(retryDuration, retryTask);
	}

	/**
	 * True when the logged-in user has role 1, the platform's super manager ("author"), who is
	 * spared the level checks of chat.
	 */
	@Override
	public boolean isSuperManager() {
		LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
		return loginInfo != null && loginInfo.getRole() == 1;
	}

	@Override
	public void reset() {

	}

	@Override
	public void release() {

	}

}
