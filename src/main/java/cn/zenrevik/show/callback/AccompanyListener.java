/*
 * Callbacks for an accompaniment track's download: it already exists, it starts, it progresses, it
 * fails with a code and message, or it completes. Each callback names the AccompanyMusic
 * concerned.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.event.EventObserver;

public interface AccompanyListener extends EventObserver {
    void onAccompanyExists(AccompanyMusic music);

    void onAccompanyDownloadProgress(AccompanyMusic music, int progress);

    void onAccompanyDownloadFail(AccompanyMusic music, int code, String message);

    void onAccompanyDownloadStart(AccompanyMusic music);

    void onAccompanyDownloaded(AccompanyMusic music);
}
