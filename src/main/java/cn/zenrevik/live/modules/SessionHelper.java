package cn.zenrevik.live.modules;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Clears the state of the last room before the user starts a broadcast of their own.
 */
public class SessionHelper implements AccompanyDownloader {

    public void reset() {
        RoomManager.getRoomMgr().clearRoom();
    }
}
