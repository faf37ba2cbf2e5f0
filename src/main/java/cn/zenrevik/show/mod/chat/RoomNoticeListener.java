package cn.zenrevik.show.mod.chat;

import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * 房间提示信息监听接口
 */
public interface RoomNoticeListener extends AccompanyDownloader {
    public void sendAlert(String roomid, String id, String status, String content);

    public void sendNotice(String roomid, String id, String status, String content);

    void sendSystemNotice(String roomid, String id, String status, String content);

    void setMuted(boolean muted);
}
