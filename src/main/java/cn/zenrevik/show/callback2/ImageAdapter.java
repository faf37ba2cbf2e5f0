/*
 * An empty AvatarCallback whose three callbacks ignore their arguments, including a null Bitmap,
 * so subclasses override only the ones they use.
 */
package cn.zenrevik.show.callback2;

import android.graphics.Bitmap;

import cn.zenrevik.show.callback.AvatarCallback;

public class ImageAdapter implements AvatarCallback {
    @Override
    public void onAvatarUrl(String text) {
    }

    @Override
    public void onImageLoaded(boolean flag, Bitmap bitmap, String text, int value) {
    }

    @Override
    public void onAvatarResult(boolean flag, String text) {
    }
}
