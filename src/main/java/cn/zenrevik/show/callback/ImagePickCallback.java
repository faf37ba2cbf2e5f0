/*
 * Declares image pick results as a path String, a Uri with an optional String or boolean extra, or
 * bare int, long or boolean values.
 */
package cn.zenrevik.show.callback;

import android.net.Uri;

import cn.zenrevik.show.event.EventObserver;

public interface ImagePickCallback extends EventObserver {
    void onStart();

    void onStringResult(String path);

    void onUriResult(Uri uri);

    void onUriStringResult(Uri uri, String extra);

    void onUriFlagResult(Uri uri, boolean flag);

    void onFlagResult(boolean flag);

    /**
     * onIntResult, onIntSecond and onIntThird each take one int.
     */
    void onIntResult(int value);

    void onIntSecond(int value);

    void onLongResult(long size);

    void onIntThird(int value);
}
