/*
 * Contract for the accompaniment player that AccompanyPlayer implements: queueing and playing
 * songs, pausing, switching the heard track between accompaniment and source, changing the
 * playback engine, and binding tracks to the live mix; it also extends AccompanyDownloader.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.agora.AgoraEngine;

import java.util.List;

public interface AccompanyPlayerApi extends AccompanyDownloader {
    
    void play(AccompanyMusic mMusic);

    void moveToFront(AccompanyMusic mMusic);

    public void playNext();

    public void stop();

    public void clearPlaylist();

    public boolean isPlaying();

    public boolean isIdle();

    public void pause();

    public void resume();

    public void switchToAccompany();

    public void switchToSrc();

    /**
     * In AccompanyPlayer the first argument becomes the new play mode.
     */
    public void switchPlayer(int vodType, long position, AgoraEngine engine);

    public boolean isOriginalMode();

    public AccompanyMusic getCurrentMusic();

    public List<AccompanyMusic> getMusicList();

    public void startPlayback();

    public void applyVolume(int count);

    public void setSuspended(boolean isSuspended);
    
    public void suspendForSwitch();

    long getCurrentPosition();

    void onPlayFinished();

}
