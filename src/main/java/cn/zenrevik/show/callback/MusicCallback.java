package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.event.EventObserver;

public interface MusicCallback extends EventObserver {
    void onMusicSelected(Music music);

    /**
     * position is passed alongside the Music object rather than derived from it.
     */
    void onMusicSelectedIndex(Music music, int position);

    void onMusicSelectedCode(int code, String message);

    void onMusicRemoved(Music music);
}
