/*
 * Keeps the current music and play position in plain fields. Music is null and position is 0 until
 * set, and init and release do nothing, so the values persist until they are overwritten.
 */
package cn.zenrevik.mod.play;

import cn.zenrevik.show.base.bean.Music;

public class PlayStateImpl implements PlayState {

    private Music music;
    private int position;

    @Override
    public void setMusic(Music music) {

        this.music = music;
    }

    @Override
    public Music getMusic() {

        return music;
    }

    @Override
    public void setPosition(int position) {

        this.position = position;
    }

    @Override
    public int getPosition() {

        return position;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
