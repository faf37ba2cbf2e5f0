/*
 * Presenter that drives live-room audience and PK requests: each public method builds a URL or
 * form parameters, runs a NetRequestTask through HttpClient, and passes the outcome to a
 * QtLiveNotifier callback or a log line. loadAudienceList and loadPkRoomInfo read the shared
 * static LiveRoomEntry.currentRoom when building the request and again in their success handlers,
 * dropping results for a room whose owner has changed. loadAudienceList rebuilds the room's
 * audience map and may then call addSelfToAudience to add the logged-in user. kickOut,
 * setBackendFlag and opeAddVotes only send a request and report or log the result.
 */
package cn.zenrevik.show.mod.liveroom;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.QTAudienceListResult;
import cn.zenrevik.show.base.bean.QTCommonResult;
import cn.zenrevik.show.base.bean.QTPkRoomInfoResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.util.HashMap;

public class AudiencePresenter extends LiveRoomEntry implements RoomEventListener {
    /**
     * Log tag used only by the setBackendFlag callbacks.
     */
    private static final String TAG = "cn.zenrevik.show.mod.v.d";

    @Override
    public void loadAudienceList() {
        // Requires a current room with owner info; the owner id is kept as a string so the
        // callbacks can check the room later, e.g. owner 1001 is kept as "1001" and compared again
        // as 1001L.
        final String singerUserId = this.currentRoom.getOwnerInfo().getId().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("singeruid", singerUserId);
        String url = LiveUrls.buildRoomUsersUrl(params);
        HttpClient.execute(new NetRequestTask<QTAudienceListResult>(url, HttpMethod.GET, QTAudienceListResult.class, true) {
            @Override
            public void onFailure(String errMsg, Throwable cause) {
                // The failure is ignored when no room is current or its owner differs from the one
                // requested.
                if (LiveRoomEntry.currentRoom == null || LiveRoomEntry.currentRoom.getOwnerInfo().getId().longValue() != Long.parseLong(singerUserId)) {
                    return;
                }
                QtLiveNotifier.onUserListUpdated(false, null, errMsg);
            }

            @Override
            public void onSuccess(QTAudienceListResult result) {
                if (LiveRoomEntry.currentRoom == null || LiveRoomEntry.currentRoom.getOwnerInfo().getId().longValue() != Long.parseLong(singerUserId)) {
                    return;
                }
                // A server-side failure is reported with the server's message and leaves the
                // audience map untouched.
                if (!result.isSuccess()) {
                    QtLiveNotifier.onUserListUpdated(false, null, result.getStrMsg());
                    return;
                }
                // The map is cleared and rebuilt from the response, so users absent from this list
                // are dropped.
                LiveRoomEntry.currentRoom.getAudienceSet().clear();
                // When the singer is missing from the list, a UserInfo is built from the owner's
                // data with role "0" and added, so the owner always appears in the map and in the
                // notified list.
                if (!result.allUserList.containsKey(singerUserId)) {
                    Singer singer = LiveRoomEntry.currentRoom.getOwnerInfo();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(singer.getId().toString());
                    userInfo.setNickname(singer.getName());
                    userInfo.setRichlvl(singer.getRichlvl());
                    userInfo.setPic(singer.getPic());
                    userInfo.setRole("0");
                    result.allUserList.put(singerUserId, userInfo);
                }
                LiveRoomEntry.currentRoom.getAudienceSet().putAll(result.allUserList);
                // The online count comes from the response, not from the size of the map.
                LiveRoomEntry.currentRoom.setOnlinecnt(result.onlineCnt);
                // Only a logged-in viewer who is not the room owner is added; the owner was
                // already ensured above.
                if (RoomManager.getUserInfoMgr().isLogin() && LiveRoomEntry.currentRoom.getOwnerInfo().getId().longValue() != Long.parseLong(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                    AudiencePresenter.this.addSelfToAudience();
                }
                // The notified map is the response list with the singer added; the self entry is
                // written only to the room manager's audience map.
                QtLiveNotifier.onUserListUpdated(true, result.allUserList, null);
            }
        });
    }

    // Adds the logged-in user to the current room's audience if not listed yet.
    private void addSelfToAudience() {
        // The audience map comes from RoomManager's current room info, while currentRoom only
        // gates the call and supplies the chat id; nothing happens if that room info or its map is
        // null.
        if (this.currentRoom != null) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            RoomInfo nextRoom = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (nextRoom == null) {
                return;
            }
            HashMap<String, UserInfo> audienceSet = nextRoom.getAudienceSet();
            // An existing entry for the user's id is kept, so repeated calls do not overwrite it.
            if (audienceSet == null || audienceSet.containsKey(loginInfo.getId())) {
                return;
            }
            UserInfo info = new UserInfo();
            info.setId(loginInfo.getId());
            info.setNickname(loginInfo.getNickName());
            info.setRichlvl(loginInfo.getRichlvl());
            info.setPic(loginInfo.getPic());
            info.setIdentity(loginInfo.getIdentity());
            info.setOnlinestatus(loginInfo.getOnlinestatus());
            ChatInfo chatInfo = this.currentRoom.getChatInfo();
            if (chatInfo != null) {
                // The chat id is copied only when the room has chat info.
                info.setChatid(chatInfo.getChatid());
            }
            audienceSet.put(info.getId(), info);
        }
    }

    @Override
    public void kickOut(String userId, String websid, String targetUserId, String singerUserId) {
        // userid, tid and singeruid become query parameters of the GET URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("tid", targetUserId);
        params.put("singeruid", singerUserId);
        String url = LiveUrls.buildForceGetOutUrl(params);
        NetRequestTask<QTCommonResult> request = new NetRequestTask<QTCommonResult>(url, HttpMethod.GET, QTCommonResult.class, true) {
            @Override
            public void onFailure(String errMsg, Throwable cause) {
                QtLiveNotifier.onForceGetOut(false, errMsg);
            }

            @Override
            public void onSuccess(QTCommonResult result) {
                // The server's success flag and message are passed on unchanged; transport
                // failures pass the error message.
                QtLiveNotifier.onForceGetOut(result.isSuccess(), result.getStrMsg());
            }
        };
        // The session id goes as a websid cookie here, while setBackendFlag and opeAddVotes send it
        // as a form parameter.
        request.addCookie("websid", websid);
        HttpClient.execute(request);
    }

    /**
     * Lifecycle hooks required by the interface; both do nothing here.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setBackendFlag(int state) {
        // Parameters come from the stored login state instead of arguments, and the outcome is
        // only logged, with no notifier call.
        String url = LiveUrls.buildBackendFlagUrl();
        NetRequestTask<SimpleNetResult> request = new NetRequestTask<SimpleNetResult>(url, HttpMethod.POST, SimpleNetResult.class, true) {
            @Override
            public void onFailure(String errMsg, Throwable cause) {
                AppLogger.info(TAG, "setBackendFlag:onRequestFailed:errDescrpt=" + errMsg);
            }

            @Override
            public void onSuccess(SimpleNetResult result) {
                AppLogger.info(TAG, "setBackendFlag:onRequestSuccess:result=" + result.isSuccess() + "——result.getStrMsg=" + result.getStrMsg());
            }
        };
        request.addParam("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
        request.addParam("websid", RoomManager.getUserInfoMgr().getSessionId());
        // The state is sent as its decimal string, e.g. 1 becomes "1".
        request.addParam("isbackend", String.valueOf(state));
        HttpClient.execute(request);
    }

    @Override
    public void loadPkRoomInfo() {
        // Like loadAudienceList, this needs a current room with an owner when called.
        final String singerUserId = this.currentRoom.getOwnerInfo().getId().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("singeruid", singerUserId);
        String url = LiveUrls.buildPkRoomInfoUrl(params);
        NetRequestTask<QTPkRoomInfoResult> request = new NetRequestTask<QTPkRoomInfoResult>(url, HttpMethod.GET, QTPkRoomInfoResult.class, true) {
            @Override
            public void onFailure(String errMsg, Throwable cause) {
                // Transport failures are reported without checking the room.
                QtLiveNotifier.onSingerFight(false, null);
            }

            @Override
            public void onSuccess(QTPkRoomInfoResult result) {
                // Drop the response if the room was switched to another singer while the request ran.
                if (LiveRoomEntry.currentRoom != null && LiveRoomEntry.currentRoom.getOwnerInfo().getId().longValue() != Long.parseLong(singerUserId)) {
                    return;
                }
                // With no current room the result is still notified but not stored; a failed
                // status or a missing singerFight both report false with null.
                if (result.isSuccess()) {
                    if (result.singerFight != null) {
                        if (LiveRoomEntry.currentRoom != null) {
                            LiveRoomEntry.currentRoom.setSingerFight(result.singerFight);
                        }
                        QtLiveNotifier.onSingerFight(true, result.singerFight);
                        return;
                    }
                    QtLiveNotifier.onSingerFight(false, null);
                    return;
                }
                QtLiveNotifier.onSingerFight(false, null);
            }
        };
        HttpClient.execute(request);
    }

    @Override
    public void opeAddVotes(String userId, String websid, String singerUserId) {
        String url = LiveUrls.buildOpenAddVotesUrl();
        NetRequestTask<SimpleNetResult> request = new NetRequestTask<SimpleNetResult>(url, HttpMethod.POST, SimpleNetResult.class, true) {
            @Override
            public void onFailure(String errMsg, Throwable cause) {
                QtLiveNotifier.onOpeAddVotes(false, errMsg);
            }

            @Override
            public void onSuccess(SimpleNetResult result) {
                // A null parsed result is reported as a failure with an empty message.
                if (result == null) {
                    QtLiveNotifier.onOpeAddVotes(false, "");
                } else {
                    QtLiveNotifier.onOpeAddVotes(result.isSuccess(), result.getStrMsg());
                }
            }
        };
        // The form content type is set explicitly here, while setBackendFlag sends its parameters
        // without this header.
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addParam("userid", userId);
        request.addParam("websid", websid);
        request.addParam("singeruid", singerUserId);
        HttpClient.execute(request);
    }
}
