package cn.zenrevik.show.mod.game;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.user.GameConfigInfo;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Follows the room's game overlay. Each opening of the game counts one click on the game
 * statistics; closing or hiding the overlay ends the visit, so the next opening counts again.
 */
public class GameStateManager implements AccompanyDownloader {

    private static final String TAG = "GameStateManager";

    private boolean gameOpened;

    /**
     * The game overlay was shown. Opening it again while it is still shown counts nothing.
     */
    public void onGameOpened() {
        if (gameOpened) {
            return;
        }
        gameOpened = true;
        GameConfigInfo config = RoomManager.getGameMgr().getGameConfig();
        if (config == null) {
            return;
        }
        String uid = RoomManager.getUserInfoMgr().isLogin() ? RoomManager.getUserInfoMgr().getCurrentUserId() : "0";
        final String url = LiveUrls.buildGameClickStatUrl(String.valueOf(config.getId()), 1, uid);
        AppLogger.info(TAG, "onGameOpened --> url: " + url);
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                new HttpSession().execute(url);
            }
        });
    }

    /**
     * The game overlay was closed with the back key.
     */
    public void onGameClosed() {
        gameOpened = false;
    }

    /**
     * The game overlay was hidden with its own back button.
     */
    public void onGameHidden() {
        gameOpened = false;
    }

    @Override
    public void release() {
        gameOpened = false;
    }
}
