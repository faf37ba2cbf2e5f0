/*
 * Contract for starting an asynchronous game-config fetch and reading back the last stored
 * configuration.
 */
package cn.zenrevik.show.mod.game;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.user.GameConfigInfo;

public interface GameService extends AccompanyDownloader {

    void requestGameConfig();

    GameConfigInfo getGameConfig();

}
