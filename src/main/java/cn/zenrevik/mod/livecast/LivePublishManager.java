/*
 * Takes an anchor from the stored login to a request for a publish signature. loginAndPublish
 * checks the login, maps its type to a numeric login type and builds a local room owned by the
 * user. It then records the time and asks the presenter to enter that owner's room. onRoomEntered
 * refuses a room that is already live or owned by someone else; otherwise it adopts the room and
 * requests a live signature. startPublish requests a signature again unless one was requested
 * within the last hour. currentRoom and pendingOwnerId are not declared here and are shared with
 * AudiencePresenter.
 */
package cn.zenrevik.mod.livecast;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.PlayerCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.liveroom.AudiencePresenter;
import cn.zenrevik.show.mod.liveroom.QtLiveNotifier;

public class LivePublishManager extends AudiencePresenter implements LivePublisher {
    /**
     * Millisecond timestamp of the last room entry request or signature request; startPublish
     * compares the current time against it.
     */
    private long lastPublishTime;

    @Override
    public void loginAndPublish(String roomTitle, String roomCoverUrl) {
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo == null) {
            ToastUtils.show(R.string.login_info_null);
            return;
        }
        pendingOwnerId = loginInfo.getId();
        String userId = loginInfo.getId();
        String sid = loginInfo.getSid();
        String username = loginInfo.getNickName();
        // Stays 0 for any login type the switch does not list.
        int userlogintype = 0;
        switch (loginInfo.getType()) {
            case ACCOUNT:
                userlogintype = 1;
                break;
            case THIRD_QQ:
                userlogintype = 5;
                break;
            case THIRD_SINA:
                userlogintype = 6;
                break;
            case THIRD_WX:
                userlogintype = 7;
                break;
        }
        // A login missing its id or sid aborts with the same toast as a missing login.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sid) || TextUtils.isEmpty(pendingOwnerId)) {
            ToastUtils.show(R.string.login_info_null);
            return;
        }
        // initRoomInfo parses the user id as a long, so a non-numeric id such as "abc" throws
        // NumberFormatException and aborts before any room request.
        try {
            initRoomInfo();
        } catch (NumberFormatException e) {
            ToastUtils.show(R.string.login_info_null);
            return;
        }
        lastPublishTime = System.currentTimeMillis();
        // The owner id and the user id hold the same value, so the anchor asks to enter its own
        // room.
        requestEnterRoom(pendingOwnerId, userId, sid, userlogintype, username, 0,roomTitle,roomCoverUrl,null);
    }

    @Override
    public void startPublish(String roomTitle, String roomCoverUrl,boolean isContinueToRoom) {
        if (!isContinueToRoom) {
            // 3600000 ms is one hour. A call 10 minutes after the last request (600000 ms) only
            // posts a signature refresh with null and returns. loginAndPublish also sets the time,
            // so a non-continue call soon after login takes this path.
            if (System.currentTimeMillis() - lastPublishTime < 3600000) {
                QtLiveNotifier.onRefreshLiveSig(true, null);
                return;
            }
        }

        // Reads quality, room id and location from currentRoom, so a room must already be set.
        requestLiveSig(roomTitle,roomCoverUrl,currentRoom.getVideoQuality(),currentRoom.getRoomId(),"publish",currentRoom.getLongitude(),currentRoom.getLatitude());
        lastPublishTime = System.currentTimeMillis();
    }

    @Override
    protected void onRoomStateReceived(boolean result, LiveStats availably) {
        LiveRecordNotifier.postAuthResult(result, availably);
    }

    /**
     * Replaces any previous currentRoom with a fresh room whose owner is built from the login,
     * with live method "1".
     */
    private void initRoomInfo() {
        currentRoom = new RoomInfo();
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        Singer singer = new Singer();
        singer.setId(Long.parseLong(loginInfo.getId()));
        singer.setPic(loginInfo.getPic());
        singer.setName(loginInfo.getNickName());
        singer.setLiveMethod("1");
        singer.setFanscnt(loginInfo.getFans());

        currentRoom.setOwnerInfo(singer);
    }

    @Override
    protected void onRoomEntered(RoomInfo roomInfo) {
        if (roomInfo == null)
            return;

        String livemethod = roomInfo.getOwnerInfo().getLiveMethod();
        // A room already broadcasting, shown by status "1" or owner live method "2", is refused
        // with code -1 and currentRoom is cleared.
        if ("1".equals(roomInfo.getLivestatus()) || "2".equals(livemethod)) { //主播在直播间直播
            ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
                @Override
                public void call() {
                    ob.onLiveRecordFailed(-1, "正在直播中，不能重复开播");
                }
            });
            currentRoom = null;
            return;
        }

        // Compares the owner's numeric id as text, so owner 1024 matches only pendingOwnerId
        // "1024"; an empty pendingOwnerId skips this check.
        if (StringUtils.isNotEmpty(pendingOwnerId) && !(roomInfo.getOwnerInfo().getId() + "").equals(pendingOwnerId)) {
            ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<PlayerCallback>() {
                @Override
                public void call() {
                    ob.onLiveRecordFailed(-1, "用户信息不一致");
                }
            });
            currentRoom = null;
            return;
        }

        currentRoom = roomInfo;
        // Marks the owner as not live before the signature request goes out.
        currentRoom.getOwnerInfo().setLivestatus("0");
        // A quality of 0 is treated as unset and raised to 1 before it is sent.
        if(roomInfo.getVideoQuality()==0){
            roomInfo.setVideoQuality(1);
        }
        requestLiveSig(RoomManager.getUserInfoMgr().getCurrentUserId(),RoomManager.getUserInfoMgr().getSessionId(),roomInfo.getVideoQuality(),currentRoom.getOwnerInfo().getId()+"","publish",currentRoom.getLongitude(),currentRoom.getLatitude());
    }
}
