package cn.zenrevik.show.callback;

import android.view.SurfaceView;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.live.LiveStats;
import cn.zenrevik.show.mod.live.PlayerInfo;

public interface PlayerCallback extends EventObserver {
    void setPlayerInfo(PlayerInfo playerAnchor);

    /**
     * width, height and viewMode are three ints in a row, so their order cannot be checked by the
     * compiler.
     */
    void setSurface(SurfaceView surface, int width, int height, int viewMode);

    void getInstance();

    void release();

    void setSource(String url);

    void setVolume(float volume);

    void mute();

    void unmute();

    void setProgress(int position);

    void pause();

    void resume();

    void stop();

    void start();

    void showLoading();

    void hideLoading();

    void complete();

    void onPlayerState(boolean success, int state);

    void onLiveStats(boolean success, LiveStats stats);

    void onPlayerError(int state, String opt);

    /**
     * Takes the raw HttpResultData type, so the payload type is unchecked and receivers must cast
     * it.
     */
    void onPlayerResult(HttpResultData result);
}
