/*
 * Controls one audio track: loading a source, playing with or without event notifications, pause,
 * resume, seek and position queries, and binding the track's output to a mixing port through
 * startAmix and stopAmix.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.show.base.bean.Music;

interface PlayController {
    boolean isPlaying();

    boolean isPaused();

    boolean isStopped();

    void pause();

    void resume();

    void stop();

    void play(boolean notifyEnabled);

    void setVolume(float volume);

    void setMixVolume(float volume);

    void load(Music m);

    void stopAmix();

    void play();

    void release();

    void init();

    void setLiveId(String liveId);

    void loadWithMusic(String uri, Music song);

    long getPosition();

    long getDuration();

    void seekTo(int pos);

    void startAmix(int port);

    String getLiveId();

    void setNotifyEnabled(boolean enabled);

    void setSource(String path);
}
