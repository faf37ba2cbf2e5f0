/*
 * Supplies empty ImagePickCallback bodies for start, index, size, Uri, path, flag, progress and
 * error events, so a subclass picks the ones it needs and the rest are ignored.
 */
package cn.zenrevik.show.callback2;

import android.net.Uri;

import cn.zenrevik.show.callback.ImagePickCallback;

/**
 * ImagePickCallback/Uri选取回调接口空实现适配器
 */
public class UriAdapter implements ImagePickCallback {
    @Override public void onStart() {}
    @Override public void onIntResult(int index) {}
    @Override public void onLongResult(long size) {}
    /**
     * The three onUri* variants are separate, and overriding one leaves the others silent.
     */
    @Override public void onUriResult(Uri uri) {}
    @Override public void onUriStringResult(Uri uri, String path) {}
    @Override public void onUriFlagResult(Uri uri, boolean flag) {}
    @Override public void onStringResult(String path) {}
    @Override public void onFlagResult(boolean success) {}
    /**
     * onIntResult, onIntSecond and onIntThird each take a single int but are distinct methods,
     * each needing its own override.
     */
    @Override public void onIntSecond(int progress) {}
    @Override public void onIntThird(int errorCode) {}
}
