/*
 * Declares a song player that keeps a queue of Music items, plays a song directly or from an
 * accompaniment list, and offers pause, resume, stop, seeking, volume and release; it also extends
 * AccompanyDownloader.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.List;

/**
 * getController() returns the concrete PlayController2 rather than PlayController. seekTo
 * takes an int while getDuration returns a long.
 */
public interface SongPlayController extends AccompanyDownloader {

    void setSource(String path);

    void setPlaylist(List<Music> list, String remark);

    boolean enqueue(Music song);

    void clearQueue();

    void playMusic(Music song, HttpListener listener);

    void playMusicFrom(Music mSong, String accompanyList);

    boolean isPaused();

    void playNext();

    boolean isPlayerPaused();

    void pause();

    void resume();

    void stop();

    PlayController2 getController();

    void release();

    long getDuration();

    void seekTo(int position);

    void setVolume(float volume);
}
