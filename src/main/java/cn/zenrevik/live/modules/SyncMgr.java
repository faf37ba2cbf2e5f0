package cn.zenrevik.live.modules;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Brings the logged-in user's account (profile, balance, levels) up to date with the server when
 * the app's background services start.
 */
public class SyncMgr implements AccompanyDownloader {

    public void start() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            RoomManager.getUserInfoMgr().refreshUserInfo();
        }
    }
}
