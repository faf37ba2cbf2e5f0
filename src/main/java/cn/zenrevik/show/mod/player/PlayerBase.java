/*
 * Gives subclasses a synchronized facade over a lazily created Player and receives its callbacks
 * as the PlayerListener. Most calls go through getOrCreatePlayer, so calling one after stop or
 * cleanup quietly builds a fresh player; isPlaying and stop check the field first instead. A usual
 * sequence is setDisplay or setSurface, then setDataSource, then start, which registers this
 * object as listener, prepares and acquires keep-alive locks. stop and cleanup detach the player
 * at once and release it on HttpClient's executor.
 */
package cn.zenrevik.show.mod.player;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.mod.keepalive.KeepAliveService;

/**
 * 播放器实现
 */
public abstract class PlayerBase implements PlayerListener {

    private static final String TAG = "KwPlayerBase";

    private Player player = null;

    protected boolean isLive;

    protected String currentUrl = "";

    /**
     * Creates the player on first use. Synchronizing on this keeps concurrent callers from
     * building two.
     */
    private synchronized Player getOrCreatePlayer() {

        if (null == player) {
            player = new IjkPlayer();
        }

        return player;
    }

    public synchronized void setDisplay(SurfaceView sr) {
        getOrCreatePlayer().setDisplay(sr);
        // Every display or surface change also turns on screen-on-while-playing.
        getOrCreatePlayer().setScreenOnWhilePlaying(true);
    }

    public synchronized void setSurface(Surface surf) {
        getOrCreatePlayer().setSurface(surf, null);
        getOrCreatePlayer().setScreenOnWhilePlaying(true);
    }

    public synchronized void setSurface(Surface surf, View view) {
        getOrCreatePlayer().setSurface(surf, view);
        getOrCreatePlayer().setScreenOnWhilePlaying(true);
    }

    public synchronized void setDisplayDisabled(boolean disable) {
        getOrCreatePlayer().setDisplayDisabled(disable);
    }

    public synchronized void setDataSource(String uri, boolean isLive) {

        // Live sources go through setStreamUri so the live flag and any space-separated options
        // are applied. Any exception is logged and dropped.
        this.isLive = isLive;
        Uri url = Uri.parse(uri);
        try {

            // 直播时需要设置直播标识
            if (isLive) {
                getOrCreatePlayer().setStreamUri(url);
            } else {
                getOrCreatePlayer().setDataSource(url);
            }

        } catch (Exception e) {
            AppLogger.error(TAG, "setUri, exception occurs");
            e.printStackTrace();
        }
    }

    public synchronized SurfaceView getDisplayView() {
        return getOrCreatePlayer().getSurfaceView();
    }

    public synchronized Surface getSurface() {
        return getOrCreatePlayer().getSurface2();
    }

    /**
     * @param lowLatency 为true时使用较小的probesize
     */
    public synchronized void start(boolean lowLatency) {
        AppLogger.info(TAG, "start 1");

        // The listener is set before preparing so onPrepared and later callbacks reach this
        // object.
        getOrCreatePlayer().setListener(this);
        AppLogger.info(TAG, "start 2");
        getOrCreatePlayer().prepareAsync(lowLatency);
        KeepAliveService.acquireLocks();
        AppLogger.info(TAG, "start 3");
    }

    public synchronized void stop() {
        AppLogger.info(TAG, "stop " + System.currentTimeMillis());
        if (null == player) {
            return;
        }
        // The field is cleared before the background task runs, so later calls get a new player
        // while the old one is quietly stopped and released through releaseOnly.
        player.setStayAwake(false);
        AppLogger.info(TAG, "stop1 " + System.currentTimeMillis());
        releaseAsync(player);
        AppLogger.info(TAG, "stop2 " + System.currentTimeMillis());
        player = null;
    }

    private void releaseAsync(final Player target) {

        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                if (null != target) {
                    AppLogger.info(TAG, "asynStop1 " + System.currentTimeMillis());
                    target.stopQuietly();
                    AppLogger.info(TAG, "asynStop2 " + System.currentTimeMillis());
                    target.releaseOnly();
                    AppLogger.info(TAG, "asynStop3 " + System.currentTimeMillis());
                }
            }
        });
    }

    public synchronized void cleanup() {
        if (null != player) {
            player.setStayAwake(false);
        }
        final Player target = player;
        player = null;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                // Locking on this makes the release wait for any synchronized facade call in
                // progress. currentUrl is cleared after the release.
                synchronized (PlayerBase.this) {
                    if (null != target) {
                        AppLogger.info("cleanup1", System.currentTimeMillis() + "");
                        target.release();
                        AppLogger.info("cleanup2", System.currentTimeMillis() + "");
                    }

                    currentUrl = "";
                }
            }
        });
    }

    public synchronized void playNext(String path, int startPos) {
        try {
            getOrCreatePlayer().play(path, startPos);
        } catch (Exception e) {
            AppLogger.error(TAG, "playNext, exception occurs");
            e.printStackTrace();
        }
    }

    public synchronized byte[] getShortCut() {
        return getOrCreatePlayer().getSnapshot();
    }

    public synchronized void pause() {
        getOrCreatePlayer().pause();
    }

    public synchronized void resume() {
        getOrCreatePlayer().start();
    }

    public synchronized void seekTo(int msec) {
        getOrCreatePlayer().seekTo(msec);
    }

    public synchronized long getDuration() {
        return getOrCreatePlayer().getDuration();
    }

    public synchronized long getCurrentPosition() {
        return getOrCreatePlayer().getCurrentPosition();
    }

    public synchronized boolean isPlaying() {
        // Checks the field first so that asking for state does not create a player.
        if (null == player) {
            return false;
        }
        return getOrCreatePlayer().isPlaying();

    }

    public synchronized String getUrl() {
        return this.currentUrl;
    }

    public synchronized void reset() {

        getOrCreatePlayer().reset();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        getOrCreatePlayer().setVolume(leftVolume, rightVolume);
    }

    public int getVideoWidth() {
        return getOrCreatePlayer().getVideoWidth();
    }

    public int getVideoHeight() {
        return getOrCreatePlayer().getVideoHeight();
    }

    public void setShowMiddle(boolean isShow) {
        getOrCreatePlayer().setShowMiddle(isShow);
    }

    /**
     * These two callbacks do nothing here; subclasses may override them.
     */
    @Override
    public void onAudioRenderingStart() {

    }

    @Override
    public void onSeekComplete() {

    }

}
