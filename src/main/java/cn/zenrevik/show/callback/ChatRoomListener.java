/*
 * Callbacks for a chat room's lifecycle and live session: entering or failing to enter, leaving,
 * live closing and being forced out. Others report refreshes of the stream URL, the signature and
 * the user list.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.liveroom.RoomCallback;

import java.util.LinkedHashMap;

public interface ChatRoomListener extends EventObserver {
    void onRoomExited();

    void onEnterRoomFailed(String message);

    void onEnterRoomSuccess(String singerId, RoomCallback.RoomExtras extras);

    void onSwitchListUpdated(boolean success);

    void onSingerFightUpdated(boolean success, SingerFight fight);

    void onLiveClosed(boolean success, LiveStats stats);

    void onForceGetOut(boolean success, String message);

    void onRefreshLiveUrl(boolean success, String message, String liveUrl);

    /**
     * userMap is typed as LinkedHashMap, so iterating it follows the order that map keeps rather
     * than hash order.
     */
    void onUserListLoaded(boolean success, LinkedHashMap<String, UserInfo> userMap, String message);

    void onRoomLeft();

    void onRefreshLiveSig(boolean success, String reason);

    void onAnonymousSessionResult(boolean success, String reason);

    void onOpeAddVotes(boolean success, String reason);
}
