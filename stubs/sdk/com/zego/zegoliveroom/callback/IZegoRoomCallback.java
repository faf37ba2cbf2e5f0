/* Stand-in for the Zego LiveRoom SDK (not served; native engine): only the members this app calls; no media is sent. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomID);

    void onDisconnect(int errorCode, String roomID);

    void onReconnect(int errorCode, String roomID);

    void onTempBroken(int errorCode, String roomID);

    void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomID);

    void onRecvCustomCommand(String fromUserID, String fromUserName, String content, String roomID);
}
