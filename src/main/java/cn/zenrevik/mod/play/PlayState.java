package cn.zenrevik.mod.play;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * Module holding the current music and play position; implementations keep whatever callers last
 * set.
 */
public interface PlayState extends AccompanyDownloader {

    /**
     * 设置当前播放音乐.
     *
     * @param music 音乐
     */
    void setMusic(Music music);

    /**
     * 获取当前播放音乐.
     *
     * @return Music
     */
    Music getMusic();

    /**
     * 设置当前播放位置.
     *
     * @param position 播放位置
     */
    void setPosition(int position);

    /**
     * 获取当前播放位置.
     *
     * @return 返回播放位置
     */
    int getPosition();
}
