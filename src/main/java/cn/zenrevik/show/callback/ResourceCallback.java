/*
 * Declares one notification that delivers a path String with its LyricInfo.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.mod.lyric.LyricInfo;

public interface ResourceCallback extends EventObserver {
    public void onResourceLoaded(String path, LyricInfo lyricInfo);
}
