/*
 * Implements ChatRoomListener with empty bodies for room entry and exit, singer fight updates,
 * live close, user list and live URL refresh events. A subclass overrides only what it handles,
 * and the rest are dropped without side effects.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.liveroom.RoomCallback;

import java.util.LinkedHashMap;

/**
 * ChatRoomListener/房间与歌手PK回调接口空实现适配器
 */
public class SingerFightAdapter implements ChatRoomListener {
    /**
     * onRoomExited and onRoomLeft are separate no-argument methods, so overriding one does not
     * react to the other.
     */
    @Override public void onRoomExited() {}
    @Override public void onEnterRoomFailed(String message) {}
    @Override public void onEnterRoomSuccess(String singerId, RoomCallback.RoomExtras extras) {}
    @Override public void onSwitchListUpdated(boolean success) {}
    @Override public void onSingerFightUpdated(boolean success, SingerFight singerFight) {}
    @Override public void onLiveClosed(boolean success, LiveStats stats) {}
    @Override public void onForceGetOut(boolean success, String text) {}
    @Override public void onRefreshLiveUrl(boolean success, String message, String liveUrl) {}
    /**
     * userMap is a LinkedHashMap, which keeps insertion order; it is not read here.
     */
    @Override public void onUserListLoaded(boolean success, LinkedHashMap<String, UserInfo> userMap, String message) {}
    @Override public void onRoomLeft() {}
    /**
     * Live-sig, anonymous-session and vote results each arrive on their own method.
     */
    @Override public void onRefreshLiveSig(boolean success, String message) {}
    @Override public void onAnonymousSessionResult(boolean success, String message) {}
    @Override public void onOpeAddVotes(boolean success, String message) {}
}
