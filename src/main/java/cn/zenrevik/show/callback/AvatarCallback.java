/*
 * Declares avatar notifications: a loaded Bitmap with its source and an int target, a file path
 * with a compression flag, and a bare URL.
 */
package cn.zenrevik.show.callback;

import android.graphics.Bitmap;

import cn.zenrevik.show.event.EventObserver;

public interface AvatarCallback extends EventObserver {
    void onImageLoaded(boolean isCompressed, Bitmap bitmap, String imageSource, int target);

    void onAvatarResult(boolean isCompressed, String filePath);

    void onAvatarUrl(String url);
}
