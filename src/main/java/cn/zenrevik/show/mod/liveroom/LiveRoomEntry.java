/*
 * Drives a client's presence in a live room through three HTTP GET requests: entering a room,
 * stopping a live show and fetching a live signature, each sent with a session id as the websid
 * cookie. Their callbacks compare the response's owner with the static currentRoom and the
 * logged-in user, then answer with toasts, QtLiveNotifier and OBSERVER_LIVERECORD broadcasts, or
 * the protected hooks, which are empty here and left for subclasses to override. currentRoom is
 * shared by every instance and by the CurrentRoomHolder singleton, which reads it, clears it on
 * exit or logout and runs a watch-time timer beside it. pendingOwnerId links a room switch or
 * failed enter to the later successful enter response.
 */
package cn.zenrevik.show.mod.liveroom;

import android.text.TextUtils;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverManager.ObserverCallback;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.FocusCacheUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.mod.api.RoomNoticeSender;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.mod.live.LivePlayInfo;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.qtlive.LiveEventNotifier;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The request methods are void: every result is handled in the NetRequestTask callbacks, never
 * returned to the caller.
 */
public class LiveRoomEntry implements RoomCallback {
    private static final String logTag = "cn.zenrevik.show.mod.v.e";
    /**
     * Room the client is in, or null. It is static, so every LiveRoomEntry and CurrentRoomHolder
     * see and replace the same value; callbacks re-read it when a response arrives, so it may
     * differ from its value when the request went out.
     */
    protected static RoomInfo currentRoom;
    /**
     * Owner id, as text, of a room being left or a room kept after a failed enter; a successful
     * enter response for a room not owned by the user is acted on only when its owner id equals
     * this value.
     */
    protected String pendingOwnerId;

    /**
     * Lazily created singleton that gives other code access to the static currentRoom and owns the
     * watch timer; logout drops the room through it.
     */
    public static class CurrentRoomHolder implements AccompanyDownloader {
        private static CurrentRoomHolder instance;

        private CurrentRoomHolder() {
        }

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        public static CurrentRoomHolder getInstance() {
            if (instance == null) {
                instance = new CurrentRoomHolder();
            }
            return instance;
        }

        public RoomInfo getCurrentRoomInfo() {
            return LiveRoomEntry.currentRoom;
        }

        /**
         * Also stops the watch timer, so each path that leaves a room through here (exitRoom,
         * logout, or a failed enter into one's own room) ends the count.
         */
        public void clearRoom() {
            LiveRoomEntry.currentRoom = null;
            watchTimer.stop();
        }

        /**
         * Counts watch time while a room page is shown: every 2 minutes a watch unit is recorded
         * (teenager mode only) and, once the day's limit is reached, OBSERVER_ROOM observers get
         * onWatchTimeUp. It runs at most 61 ticks and stops when the room is cleared.
         */
        private final CountdownTimer watchTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer timer) {
                UserInfoUtil.recordWatchTime();
                // Checked after recording, so the tick that uses up the allowance is the one that
                // sends the notice.
                if (!UserInfoUtil.canWatchMore()) {
                    RoomNoticeSender.notifyWatchTimeUp();
                }
            }
        });

        /**
         * Starts the watch-time count of the current room; a count already running goes on.
         */
        public void start() {
            if (!watchTimer.isRunning()) {
                watchTimer.start(120000, 61);
            }
        }

        /**
         * True while the logged-in user is in his own room as its singer, for example while he is
         * live; such a user may not enter another room.
         */
        public boolean isInRoom() {
            // Reads the static field once so the null checks and the id compare all see the same
            // room.
            RoomInfo room = LiveRoomEntry.currentRoom;
            if (room == null || room.getOwnerInfo() == null || !RoomManager.getUserInfoMgr().isLogin()) {
                return false;
            }
            // Compares the owner id as text with the logged-in id; a room owned by anyone else
            // yields false.
            return room.getOwnerInfo().getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
        }

        /**
         * True when uid is in the audience list of the current room.
         */
        public boolean isInRoom(String uid) {
            RoomInfo room = LiveRoomEntry.currentRoom;
            // The audience set is keyed by user id; a room without one counts as nobody present.
            return room != null && room.getAudienceSet() != null && room.getAudienceSet().containsKey(uid);
        }

        /**
         * Id of the current room's singer, or null without a current room.
         */
        public String getCurrentSingerId() {
            RoomInfo room = LiveRoomEntry.currentRoom;
            if (room == null || room.getOwnerInfo() == null) {
                return null;
            }
            return room.getOwnerInfo().getId().toString();
        }

        /**
         * Leaves the current room: stops the live player and the room chat, drops a pending enter
         * or swipe and clears the current room.
         */
        public void exitRoom() {
            // Player and chat stop first; clearRoom then nulls currentRoom and stops the timer.
            RoomManager.getPlayerMgr().stopPlayer();
            RoomManager.getChatManager().stopChat();
            RoomManager.getSwitcher().cutoffEnterRoomRequest2();
            clearRoom();
        }

        @Override
        public void onLogout() {
            clearRoom();
        }

        @Override
        public void onLogin() {

        }
    }

    /**
     * Runs after a successful enter response for the current room's owner was merged into
     * currentRoom, with the anonymous id and sid from that response.
     */
    protected void onAnonymousSessionSet(boolean success, String msg, String anonyUserId,
            String anonyUserSid) {

    }

    /**
     * Called when the logged-in user's own room comes back from an enter request and the current
     * room has no chat info yet.
     */
    protected void onRoomEntered(RoomInfo roomInfo) {
    }

    /**
     * Called when a successful enter response belongs to an owner matching pendingOwnerId who is
     * not the current room's owner.
     */
    protected void onRoomEnteredAnonymously(RoomInfo roomInfo, String anonyUserId,
            String anonyUserSid, RoomExtras extras) {
    }

    /**
     * Receives stop-live outcomes from requestStopLive; liveStats is null when the request itself
     * failed.
     */
    protected void onRoomStateReceived(boolean success, LiveStats liveStats) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Sends the enter request. Longitude and latitude are not sent; they are only copied onto the
     * room info of the user's own room, and extras only reach onRoomEnteredAnonymously.
     */
    @Override
    public void requestEnterRoom(String ownerId, String userId, String userSid, final int loginType,
            String nickname, int listType, String longitude, String latitude, RoomExtras extras) {
        // When the current room is the user's own, it is remembered as pendingOwnerId. isLogin is
        // checked first, so Long.parseLong only runs for a logged-in user.
        if (currentRoom != null) {
            boolean isRecord = RoomManager.getUserInfoMgr().isLogin();
            if (isRecord
                    && currentRoom.getOwnerInfo().getId().longValue() == Long.parseLong(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                pendingOwnerId = currentRoom.getOwnerInfo().getId() + "";
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("singeruid", ownerId);
        params.put("userid", userId);
        params.put("logintype", "" + loginType);
        if (nickname != null) {
            // The one-argument URLEncoder.encode uses the platform's default charset; a null
            // nickname is sent as an empty string.
            params.put("nickname", URLEncoder.encode(nickname));
        } else {
            params.put("nickname", "");
        }
        // listType goes to the server under the key auto.
        params.put("auto", "" + listType);
        String url = LiveUrls.buildEnterRoomUrl(params);
        NetRequestTask<RoomParser> task = new NetRequestTask<RoomParser>(url, HttpMethod.GET,
                RoomParser.class, true) {
            @Override
            public void onFailure(final String message, Throwable e) {
                // Owner and user are the same, so the user asked for his own room: the room is
                // cleared and OBSERVER_LIVERECORD observers get onLiveRecordFailed with code -1.
                if (StringUtils.isEqual(ownerId, userId)) {
                    CurrentRoomHolder.getInstance().clearRoom();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD,
                            new ObserverCallback<PlayerCallback>() {

                                @Override
                                public void call() {
                                    ob.onLiveRecordFailed(-1, message);
                                }
                            });
                } else {
                    // Entering someone else's room failed: if the current room is the user's own
                    // he only gets a toast, any other current room is kept as pendingOwnerId, and
                    // the failure is broadcast either way.
                    if (currentRoom != null) {
                        boolean isRecord = RoomManager.getUserInfoMgr().isLogin();
                        if (isRecord
                                && currentRoom.getOwnerInfo().getId().longValue() == Long
                                        .parseLong(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                            ToastUtils.show(R.string.kwqt_fail_join_live);
                        } else {
                            pendingOwnerId = currentRoom.getOwnerInfo().getId() + "";
                        }
                    }
                    LiveEventNotifier.notifyEnterRoomFailed(message);

                }
            }

            @Override
            public void onSuccess(RoomParser parser) {
                if (parser == null) {
                    ToastUtils.show(R.string.kwqt_fail_join_live);
                    return;
                }
                int status = parser.getStatus();
                // These five status codes end the attempt with the server's message and close the
                // live play page if a room is open.
                if (status == 4001 || status == 4002 || status == 2 || status == 4006
                        || status == 7101) {
                    ToastUtils.show(parser.getStrMsg());
                    if (currentRoom != null) {
                        FragmentControl.getInstance().closeFragment(QTLivePlayFragment.class.getName());
                    }
                    return;
                }
                if(parser.curRoomInfo == null){
                    ToastUtils.show(R.string.kwqt_fail_join_live);
                    return;
                }
                // While in his own room, a response for a different owner is not entered: that
                // owner's room is opened through JumpUtils only when its livestatus is "0", else a
                // toast is shown. For example, user 100 in room 100 getting room 200 with
                // livestatus "0" jumps to "200".
                if (currentRoom != null) {
                    boolean isRecord = RoomManager.getUserInfoMgr().isLogin();
                    if (isRecord
                            && currentRoom.getOwnerInfo().getId().longValue() == Long
                                    .parseLong(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        if (parser.curRoomInfo.getOwnerInfo().getId().longValue() != currentRoom
                                .getOwnerInfo().getId().longValue()) {
                            if ("0".equals(parser.curRoomInfo.getOwnerInfo().getLivestatus())) {
                                JumpUtils.jumpToRoom(parser.curRoomInfo.getOwnerInfo().getId() + "",
                                        false);
                            } else {
                                ToastUtils.show(R.string.kwqt_living_not_allow_in);
                            }
                            return;
                        }
                    }
                }
                if (parser.isSuccess()) {
                    // Every successful enter caches the singer id, before the branches below
                    // decide whether the room is used.
                    FocusCacheUtils.cacheSinger(parser.curRoomInfo.getOwnerInfo().getId().longValue());
                    boolean isRecord = RoomManager.getUserInfoMgr().isLogin();
                    // Own room: returns when the current room already has chat info, so an already
                    // set-up room is not entered again.
                    if (isRecord
                            && parser.curRoomInfo.getOwnerInfo().getId().longValue() == Long
                                    .parseLong(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        if (currentRoom != null && currentRoom.getChatInfo() != null) {
                            return;
                        }
                        parser.curRoomInfo.setLongitude(longitude);
                        parser.curRoomInfo.setLatitude(latitude);
                        onRoomEntered(parser.curRoomInfo);

                    } else if (!TextUtils.isEmpty(pendingOwnerId)
                            && (parser.curRoomInfo.getOwnerInfo().getId() + "")
                                    .equals(pendingOwnerId)) {

                        // Same owner as the current room: the new JSON is merged into the existing
                        // RoomInfo instead of entering again. A JSONException leaves currentRoom
                        // as it was and skips onAnonymousSessionSet.
                        if (currentRoom != null
                                && currentRoom.getOwnerInfo().getId().longValue() == parser.curRoomInfo
                                        .getOwnerInfo().getId().longValue()) {
                            try {
                                currentRoom = RoomParser.parseRoomInfo(currentRoom,
                                        parser.curRoomInfo.getJresult());
                                onAnonymousSessionSet(true, "", parser.curRoomInfo.anonyUserId,
                                        parser.curRoomInfo.anonyUserSid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A different room: the caller's extras pass through together with the
                            // anonymous id and sid from the response.
                            onRoomEnteredAnonymously(parser.curRoomInfo,
                                    parser.curRoomInfo.anonyUserId, parser.curRoomInfo.anonyUserSid,
                                    extras);
                        }

                    }
                } else {
                    ToastUtils.show(parser.getStrMsg());
                }
            }
        };
        // The session id travels as the websid cookie, not as a URL parameter.
        task.addCookie("websid", userSid);
        HttpClient.execute(task);
    }

    /**
     * Stops the show of the current room's owner, or of the logged-in user when no room is open.
     */
    @Override
    public void requestStopLive() {
        HashMap<String, String> params = new HashMap<String, String>();
        final LoginInfo member = RoomManager.getUserInfoMgr().getLoginInfo();
        // singerId is fixed here; the callbacks compare it with currentRoom as it is when the
        // answer arrives.
        final String singerId = currentRoom == null ? member.getId() : currentRoom.getOwnerInfo()
                .getId().toString();
        params.put("singeruid", singerId);
        params.put("userid", member.getId());
        params.put("src", LiveUrls.SOURCE);
        String url = LiveUrls.buildStopLiveUrl(params);
        NetRequestTask<LiveStats> task = new NetRequestTask<LiveStats>(url, HttpMethod.GET,
                LiveStats.class, false) {
            @Override
            public void onFailure(String message, Throwable e) {
                // No room open: the result is reported only if the stop was for the user's own
                // show.
                if (currentRoom == null) {
                    if (singerId.equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        onRoomStateReceived(false, null);
                    }
                    return;
                }
                // The user is now in another owner's room than the request named, so the answer is
                // ignored.
                if (!currentRoom.getOwnerInfo().getId().toString().equals(singerId)) {
                    return;
                }

                onRoomStateReceived(false, null);
            }

            @Override
            public void onSuccess(LiveStats result) {
                if (currentRoom == null) {
                    if (singerId.equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        onRoomStateReceived(result.isSuccess(), result);
                    }
                    return;
                }

                if (result.isSuccess()) {
                    if (!currentRoom.getOwnerInfo().getId().toString().equals(singerId)) {
                        return;
                    }
                    // Stopping one's own show drops the current room before the hook runs, so the
                    // hook sees currentRoom as null.
                    if (singerId.equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                        currentRoom = null;
                    }
                    onRoomStateReceived(true, result);
                } else {
                    // A refused stop is reported with the server result only while the same room
                    // is still current.
                    if (!currentRoom.getOwnerInfo().getId().toString().equals(singerId)) {
                        return;
                    }
                    onRoomStateReceived(false, result);
                }
            }
        };
        task.addCookie("websid", member.getSid());
        HttpClient.execute(task);
    }

    /**
     * Fetches the live URL for ownerId's room. The callbacks split on whether the owner is the
     * logged-in user, starting or refreshing his own show, or someone else watching it.
     */
    @Override
    public void requestLiveSig(String userId, String userSid, int videoQuality, String ownerId,
            String op, String longitude, String latitude) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("videoquality", videoQuality + "");
        params.put("singeruid", ownerId);
        params.put("op", op);
        // 歌星看自己直播,传经度,纬度
        if (userId != null && userId.equals(ownerId)) {
            // Only the owner's own request carries coordinates; values that StringUtils.isNotEmpty
            // rejects, such as a null longitude, are sent as "0".
            if (!StringUtils.isNotEmpty(longitude)) {
                longitude = "0";
            }
            if (!StringUtils.isNotEmpty(latitude)) {
                latitude = "0";
            }
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        params.put("src", LiveUrls.SOURCE);
        String url = LiveUrls.buildLiveSigUrl(params);
        NetRequestTask<LivePlayInfo> task = new NetRequestTask<LivePlayInfo>(url, HttpMethod.GET,
                LivePlayInfo.class, true) {
            @Override
            public void onFailure(final String message, Throwable e) {
                // The owner's own request failed: with livestatus "1" the show is already running
                // and only the refresh fails; otherwise OBSERVER_LIVERECORD gets the start
                // failure. Without a current room nothing is reported.
                if (ownerId.equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                    if (currentRoom != null) {
                        if (currentRoom.getOwnerInfo().getLivestatus().equals("1")) {
                            QtLiveNotifier.onRefreshLiveSig(false, message);
                        } else {
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD,
                                    new ObserverCallback<PlayerCallback>() {

                                        @Override
                                        public void call() {
                                            ob.onLiveRecordFailed(-1, message);
                                        }
                                    });
                        }
                    }

                } else {
                    QtLiveNotifier.onRefreshLiveSig(false, message);
                }
            }

            @Override
            public void onSuccess(final LivePlayInfo result) {
                AppLogger.debug(logTag, "onRequestSuccess() called with: result = ["
                        + result.isSuccess() + "]");
                if (ownerId.equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
                    if (result.isSuccess()) {
                        if (currentRoom != null) {

                            // A room without chat info is not set up yet, so the result is dropped
                            // without storing the URL.
                            if (currentRoom.getChatInfo() == null) {
                                return;
                            }
                            currentRoom.getOwnerInfo().setLiveUrl(result.liveUrl);
                            // The first success moves livestatus to "1" and signals
                            // onPreRecordDone; later successes only report a refresh.
                            if (currentRoom.getOwnerInfo().getLivestatus().equals("1")) {
                                QtLiveNotifier.onRefreshLiveSig(true, null);
                            } else {
                                currentRoom.getOwnerInfo().setLivestatus("1");
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD,
                                        new ObserverCallback<PlayerCallback>() {

                                            @Override
                                            public void call() {
                                                ob.onPreRecordDone();
                                            }
                                        });
                            }
                        }
                    } else {
                        if (currentRoom != null) {
                            if (currentRoom.getChatInfo() == null) {
                                return;
                            }
                            if (currentRoom.getOwnerInfo().getLivestatus().equals("1")) {
                                QtLiveNotifier.onRefreshLiveSig(false, null);
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD,
                                        new ObserverCallback<PlayerCallback>() {

                                            @Override
                                            public void call() {

                                                String msg = result.getStrMsg();
                                                // Status 4015 replaces the server text with a wait
                                                // in whole minutes: (endTime - systm) / 60,
                                                // truncated by integer division and raised to at
                                                // least 1. For example endTime 1000 and systm 700
                                                // give 5; endTime 730 gives 0, shown as 1.
                                                if (result.getStatus() == 4015) {
                                                    long leftTime = (result.endTime - currentRoom
                                                            .getSystm()) / 60;
                                                    if (leftTime <= 0) {
                                                        leftTime = 1;
                                                    }
                                                    msg = String.format("您已被强制下播，%d分钟后可以开播", leftTime);
                                                }
                                                ob.onLiveRecordFailed(result.getStatus(), msg);
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    // Viewer request: a success for a room other than the current one is dropped,
                    // except with no room at all, when the URL goes out through onQtLiveMessage.
                    if (result.isSuccess()) {
                        if (currentRoom == null
                                || !currentRoom.getOwnerInfo().getId().toString().equals(ownerId)) {
                            if (currentRoom == null) {
                                QtLiveNotifier.onQtLiveMessage(true, null, result.liveUrl);
                            }
                            return;
                        }
                        // Same room: marks it live and stores the new URL before the refresh
                        // notice.
                        currentRoom.getOwnerInfo().setLivestatus("1");
                        currentRoom.getOwnerInfo().setLiveUrl(result.liveUrl);
                        QtLiveNotifier.onRefreshLiveSig(true, null);
                    } else {
                        // On failure the no-room case also gets onQtLiveMessage, and
                        // onRefreshLiveSig always carries the server message.
                        if (currentRoom == null) {
                            QtLiveNotifier.onQtLiveMessage(false, null, null);
                        }
                        QtLiveNotifier.onRefreshLiveSig(false, result.getStrMsg());
                    }
                }
            }
        };
        task.addCookie("websid", userSid);
        HttpClient.execute(task);
    }

}
