/*
 * Fetches the game configuration with an HTTP GET and keeps the last successful result in memory.
 * requestGameConfig starts the request. Its callback stores the config and then reports the
 * outcome through GameEvents, so getGameConfig returns null until a successful response arrives.
 */
package cn.zenrevik.show.mod.game;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.QTGameConfigResult;
import cn.zenrevik.show.base.bean.user.GameConfigInfo;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;

import java.util.Map;

public class GameServiceImpl implements GameService {

    private static final String TAG = "QTGameImpl";

    /**
     * Written by the request callback and read by getGameConfig; holds the latest successful
     * config.
     */
    private GameConfigInfo gameConfig;

    @Override
    public void requestGameConfig() {
        AppLogger.info(TAG, "getGameConfig --> ");
        String url = LiveUrls.buildGameConfigUrl(null);
        AppLogger.info(TAG, "getGameConfig --> url: " + url);
        HttpClient.execute(new NetRequestTask<QTGameConfigResult>(url, HttpMethod.GET, QTGameConfigResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                AppLogger.info(TAG, "onRequestFailed --> ");
                GameEvents.notifyConfigResult(false);
            }

            @Override
            public void onSuccess(QTGameConfigResult result) {
                AppLogger.info(TAG, "onRequestSuccess --> " + "result: " + result);
                // A null result returns early, so the stored config is unchanged and observers
                // hear nothing for this request.
                if (result == null) {
                    return;
                }
                // A failed status keeps the previously stored config but still notifies observers
                // with false.
                if (result.isSuccess()) {
                    gameConfig = result.gameConfigInfo;
                }
                GameEvents.notifyConfigResult(result.isSuccess());
            }
        });
    }

    @Override
    public GameConfigInfo getGameConfig() {
        return gameConfig;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
