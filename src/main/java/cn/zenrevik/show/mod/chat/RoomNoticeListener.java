/*
 * Declares the room-side requests a chat screen can make: query, set or lift a user's chat ban,
 * and load the emoji list with a forceRefresh flag.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * 房间提示信息监听接口
 */
public interface RoomNoticeListener extends AccompanyDownloader {
    public void queryChatForbidStatus(String tid, String webSid, String userID, String singerUID);

    public void forbidChat(String tid, String webSid, String uid, String singerUID);

    void unforbidChat(String tid, String webSid, String uid, String singerUID);

    void loadEmojiList(boolean forceRefresh);
}
