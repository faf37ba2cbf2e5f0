package cn.zenrevik.show.core.observers;

import cn.zenrevik.show.callback.AccompanyListener;

/**
 * An accompaniment-download observer (OBSERVER_ACCOMPANYDOWNLOAD) that also hears download errors,
 * for example code -2001 when the storage has too little space for the file.
 */
public interface DownloadErrorObserver extends AccompanyListener {
    void onError(int code, String message);
}
