package cn.zenrevik.live.modules;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Loads ahead of time what the live rooms need at once: the gift list.
 */
public class PreloadMgr implements AccompanyDownloader {

    public void load() {
        RoomManager.getGiftMgr().loadGifts();
    }
}
