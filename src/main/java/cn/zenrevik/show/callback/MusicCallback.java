/*
 * Declares music download notifications: ready, progress with an int position, failure with a code
 * and message, and success.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.event.EventObserver;

public interface MusicCallback extends EventObserver {
    void onMusicReady(Music music);

    void onDownloadProgress(Music music, int position);

    void onDownloadFailed(int code, String message);

    void onDownloadSuccess(Music music);
}
