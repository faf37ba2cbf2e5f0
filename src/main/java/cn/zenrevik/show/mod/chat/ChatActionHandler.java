package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.QTUserChatStatusResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.mod.api.EmojiListParser;
import cn.zenrevik.show.mod.api.AsyncHttpRequestTask;

import java.util.HashMap;

/**
 * forbidChat and unforbidChat hit the same forbid URL. They differ only in type ("1" vs "2")
 * and in the dispatcher they report to. queryChatForbidStatus queries the forbid status.
 */
public class ChatActionHandler implements RoomNoticeListener {

    /**
     * 禁言
     *
     * @param tid       请求中的 userid
     * @param webSid    websid cookie
     * @param uid       请求中的 tid
     * @param singerUID 主播ID
     */
    @Override
    public void forbidChat(String tid, String webSid, String uid, String singerUID) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", tid);
        params.put("tid", uid);
        params.put("singeruid", singerUID);
        // Only type differs from unforbidChat. Results go to dispatchChatForbidResult, while
        // unforbidChat reports to dispatchChatUnforbidResult, so each listener sees only its own
        // request.
        params.put("type", "1");
        String url = LiveUrls.buildUserChatForbidUrl(params);

        NetRequestTask request = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {
            @Override
            public void onFailure(String error, Throwable err) {
                ChatEventDispatcher.dispatchChatForbidResult(false, error);
            }

            @Override
            public void onSuccess(QTCommonResult obj) {
                // A refused request still passes on the server message, flagged false.
                if (obj.isSuccess()) {
                    ChatEventDispatcher.dispatchChatForbidResult(true, obj.getStrMsg());
                } else {
                    ChatEventDispatcher.dispatchChatForbidResult(false, obj.getStrMsg());
                }

            }
        };

        ((NetRequestTask) request).addCookie("websid", webSid);
        // The websid cookie must be added before execute, or the request goes without it.
        HttpClient.execute(request);
    }

    /**
     * 解禁接口，type 为 2
     *
     * @param tid       请求中的 userid
     * @param webSid    websid cookie
     * @param uid       请求中的 tid
     * @param singerUID 主播ID
     */
    @Override
    public void unforbidChat(String tid, String webSid, String uid, String singerUID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", tid);
        params.put("tid", uid);
        params.put("singeruid", singerUID);
        // Same parameters as forbidChat except type. The tid/uid crossing from the Javadoc applies
        // here too.
        params.put("type", "2");
        String url = LiveUrls.buildUserChatForbidUrl(params);

        NetRequestTask request = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {

            @Override
            public void onFailure(String error, Throwable err) {
                ChatEventDispatcher.dispatchChatUnforbidResult(false, error);
            }

            @Override
            public void onSuccess(QTCommonResult object) {
                if (object.isSuccess()) {
                    ChatEventDispatcher.dispatchChatUnforbidResult(true, object.getStrMsg());
                } else {
                    ChatEventDispatcher.dispatchChatUnforbidResult(false, object.getStrMsg());
                }
            }
        };

        ((NetRequestTask) request).addCookie("websid", webSid);
        HttpClient.execute(request);

    }

    /**
     * 是否禁言
     *
     * @param tid       请求中的 userid
     * @param webSid    websid cookie
     * @param userID    被查询的用户ID
     * @param singerUID 房间主人ID
     */
    @Override
    public void queryChatForbidStatus(String tid, String webSid, String userID, String singerUID) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", tid);
        params.put("tid", userID);
        params.put("singeruid", singerUID);
        String url = LiveUrls.buildUserChatFlagUrl(params);

        NetRequestTask request = new NetRequestTask<QTUserChatStatusResult>(url, HttpMethod.GET, QTUserChatStatusResult.class, true) {
            @Override
            public void onFailure(String error, Throwable err) {
                // A result is dispatched only if singerUID matches the current room owner's id. If
                // the user changed or left the room before the reply, it is dropped without
                // notice. The owner id must not be null.
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (singerUID != null && info != null && singerUID.equals(info.getOwnerInfo().getId().toString())) {
                    ChatEventDispatcher.dispatchChatForbidStatus(false, userID, false, -1l);
                }
            }

            @Override
            public void onSuccess(QTUserChatStatusResult object) {
                RoomInfo info = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (singerUID != null && info != null && singerUID.equals(info.getOwnerInfo().getId().toString())) {
                    if (object.isSuccess()) {
                        ChatEventDispatcher.dispatchChatForbidStatus(true, userID, object.forbidden, object.expireTime);
                    } else {
                        // Uses the same fallback as onFailure (false, -1), so listeners cannot
                        // tell a server refusal from a network failure.
                        ChatEventDispatcher.dispatchChatForbidStatus(false, userID, false, -1l);
                    }
                }
            }
        };

        ((NetRequestTask) request).addCookie("websid", webSid);
        HttpClient.execute(request);

    }

    @Override
    public void loadEmojiList(final boolean forceRefresh) {
        // The cache read and parse run inside the task given to HttpClient.execute, not on the
        // caller.
        HttpClient.execute(new Runnable() {

            @Override
            public void run() {
                // When forceRefresh is false, the cached emoji list is reused if it is present, fresh,
                // and parses to at least one entry; otherwise it is fetched. When forceRefresh is true,
                // it is always fetched and the cache is skipped.
                if (!forceRefresh) {
                    String all = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_emoji");
                    if (TextUtils.isEmpty(all) || CacheManager.getInstance().isOutOfTime("SHOW_CACHE", "show_all_emoji")) {
                        HttpClient.execute(new AsyncHttpRequestTask(LiveUrls.buildEmoticonListUrl(), new EmojiListParser()));

                    } else {
                        int count = new EmojiListParser().parseAndCache(all);
                        // A count of zero or less means the cached text gave nothing usable, so
                        // the list is fetched again.
                        if (count <= 0) {
                            HttpClient.execute(new AsyncHttpRequestTask(LiveUrls.buildEmoticonListUrl(), new EmojiListParser()));
                        }

                    }
                } else {
                    HttpClient.execute(new AsyncHttpRequestTask(LiveUrls.buildEmoticonListUrl(), new EmojiListParser()));
                }

            }
        });
    }

    /**
     * Holds no state, so there is nothing to set up or tear down.
     */
    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

}
