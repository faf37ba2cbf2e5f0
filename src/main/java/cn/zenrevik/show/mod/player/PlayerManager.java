/*
 * Keeps at most one player per slot, live and player-list, each created lazily as an
 * IjkMediaPlayerImpl that keeps the screen awake. Releasing a slot detaches its surface, display
 * and listener on the caller's thread, then stops and releases the player on the HttpClient
 * executor. The lag getters read only the live slot and return 0 when it is empty.
 */
package cn.zenrevik.show.mod.player;

import android.view.SurfaceView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.HashMap;
import java.util.Map;

public class PlayerManager implements AccompanyDownloader {

    private static final String TAG = "cn.zenrevik.show.mod.r.f";

    /**
     * Created on the first getInstance call. The constructor is public, so any other instance
     * keeps its own separate player map.
     */
    private static PlayerManager instance;

    /**
     * Maps a slot key to its current player. An entry is removed as soon as the release is queued,
     * so the next get for that slot creates a fresh player.
     */
    private Map<String, Player> players = new HashMap<String, Player>();

    private final String liveKey = "player_live";
    private final String playerListKey = "player_list_live";

    public PlayerManager() {

    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }

        return instance;
    }



    public Player getPlayer() {
        return getOrCreatePlayer(liveKey);
    }

    public void stopPlayer() {
        releasePlayer(liveKey);
    }



    public Player getPlayerListPlayer() {
        return getOrCreatePlayer(playerListKey);
    }

    public void releasePlayerListPlayer() {
        releasePlayer(playerListKey);
    }

    private Player getOrCreatePlayer(String key) {
        Player player = players.get(key);
        if (player == null) {
            player = new IjkMediaPlayerImpl();
            player.setStayAwake(true);
            players.put(key, player);
        }

        return player;
    }

    /**
     * The map entry is removed before the background stop and release finish, so a reference a
     * caller still holds points to the player being torn down.
     */
    private void releasePlayer(String key) {
        final Player player = players.get(key);
        if (player != null) {

            player.pause();

            player.setSurface(null, null);
            player.setDisplay((SurfaceView) null);
            player.setListener(null);
            player.setStayAwake(false);

            AppLogger.info(TAG, "stop1 " + System.currentTimeMillis());

            // stop and release off the calling thread
            HttpClient.execute(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info(TAG, "asynStop1 " + System.currentTimeMillis());
                    player.stop();
                    AppLogger.info(TAG, "asynStop2 " + System.currentTimeMillis());
                    player.release();
                    AppLogger.info(TAG, "asynStop3 " + System.currentTimeMillis());
                }
            });

            AppLogger.info(TAG, "stop2 " + System.currentTimeMillis());

            players.remove(key);
        }
    }



    @Override
    public void init() {

    }

    /**
     * Tears down both slots; an empty slot is simply skipped.
     */
    @Override
    public void release() {
        stopPlayer();
        releasePlayerListPlayer();
    }

    /**
     * Pauses the live player if there is one; no player is created for it.
     */
    public void pausePlay() {
        Player player = players.get(liveKey);
        if (player != null) {
            player.pause();
        }
    }

    /** Stalled time over playing time of the live player, 0 without one. */
    public float getLagRate() {
        // The cast relies on getOrCreatePlayer only ever storing IjkMediaPlayerImpl instances.
        IjkMediaPlayerImpl player = (IjkMediaPlayerImpl) players.get(liveKey);
        return player == null ? 0 : player.getLagRate();
    }

    /** Number of stalls of the live player, 0 without one. */
    public int getLagCount() {
        IjkMediaPlayerImpl player = (IjkMediaPlayerImpl) players.get(liveKey);
        return player == null ? 0 : player.getLagCount();
    }

    /** Milliseconds the live player stalled, 0 without one. */
    public int getLagTime() {
        IjkMediaPlayerImpl player = (IjkMediaPlayerImpl) players.get(liveKey);
        return player == null ? 0 : player.getLagTime();
    }


}
