package cn.zenrevik.show.callback2;

import android.net.Uri;

import cn.zenrevik.show.callback.ImagePickCallback;

/**
 * ImagePickCallback/Uri选取回调接口空实现适配器
 */
public class UriAdapter implements ImagePickCallback {
    /**
     * The bodies are empty, so a null Uri or path causes no error here.
     */
    @Override public void onStart() {}
    @Override public void onIndexChanged(int index) {}
    @Override public void onSizeChanged(long size) {}
    /**
     * The three onUriPicked variants are separate, and overriding one leaves the others silent.
     */
    @Override public void onUriPicked(Uri uri) {}
    @Override public void onUriPickedWithPath(Uri uri, String path) {}
    @Override public void onUriPickedFlag(Uri uri, boolean flag) {}
    @Override public void onPathPicked(String path) {}
    @Override public void onPickDone(boolean success) {}
    @Override public void onPickProgress(int progress) {}
    @Override public void onPickError(int errorCode) {}
}
