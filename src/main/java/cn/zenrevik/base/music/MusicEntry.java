/*
 * Plain holder tying a track's url and Music to its index, total and a LyricInfo, with no behavior
 * of its own.
 */
package cn.zenrevik.base.music;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.mod.lyric.LyricInfo;

public class MusicEntry {

    public String url;
    public Music music;
    public int index;
    public int total;

    public LyricInfo userInfo;
}
