/*
 * Callback that hands a MusicEntry to whoever handles lyric events.
 */
package cn.zenrevik.ui.shortvideorecord;

import cn.zenrevik.base.music.MusicEntry;

public interface LyricEventListener {
    void onLyricEvent(MusicEntry musicEntry);
}
