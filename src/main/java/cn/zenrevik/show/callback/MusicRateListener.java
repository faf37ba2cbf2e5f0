/*
 * A single callback that reports a rating given to a music item.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.event.EventObserver;

public interface MusicRateListener extends EventObserver {
    void onMusicRated(Music music, int rating);
}
