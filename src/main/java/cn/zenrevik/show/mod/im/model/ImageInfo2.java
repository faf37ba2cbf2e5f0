/*
 * Wraps an SDK TIMImage held in the public image field and exposes it with app-side types. The two
 * download methods adapt the SDK's callbacks onto ResultCallback and TypedCallback, getType maps
 * the SDK image type to ImageSize, and the other getters read straight through. The image field
 * must be set before any call, because every method dereferences it.
 */
package cn.zenrevik.show.mod.im.model;

import androidx.annotation.NonNull;

import cn.zenrevik.show.mod.chat.callback.ResultCallback;
import cn.zenrevik.show.mod.chat.callback.TypedCallback;
import cn.zenrevik.show.mod.chat.enums.ImageSize;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

/**
 * 包含图片文件的信息
 */

public class ImageInfo2 {
    /**
     * The wrapped SDK image. This class never assigns it, so the owner must set it before use.
     */
    public TIMImage image;

    /**
     * 下载图片
     *
     * @param path     路径
     * @param callback 回调
     */
    public void download(@NonNull String path, @NonNull final ResultCallback callback) {
        // Bridges the SDK's completion callback to ResultCallback: an error passes its code and
        // message through unchanged, and success becomes onComplete with no value.
        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // The null check still matters despite @NonNull, because the annotation is not
                // enforced at runtime.
                if (callback!= null){
                    callback.onError(i,s);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null){
                    callback.onComplete();
                }
            }
        };

        // Hands the path and the bridge to the SDK, which reports the outcome through the bridge.
        image.getImage(path, timCallBack);
    }

    /**
     * Works like the two-argument download but also forwards progress. If progressCallback is
     * null, progress updates and progress errors are dropped while completion still reaches
     * callback.
     */
    public void download(@NonNull String path, final TypedCallback<ProgressInfo2> progressCallback, @NonNull final ResultCallback callback) {
        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (callback!= null){
                    callback.onError(i,s);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null){
                    callback.onComplete();
                }
            }
        };
        // Each progress value from the SDK is copied into a ProgressInfo2 of current and total
        // size before it reaches progressCallback, e.g. current 512 of total 2048 becomes
        // ProgressInfo2(512, 2048).
        TIMValueCallBack<ProgressInfo> timValueCallBack = new TIMValueCallBack<ProgressInfo>() {
            @Override
            public void onSuccess(ProgressInfo progressInfo) {
                handleProgress(progressInfo);
            }

            @Override
            public void onError(int i, String s) {
                if (progressCallback != null){
                    progressCallback.onError(i,s);
                }
            }

            private void handleProgress(ProgressInfo progressInfo){
                if (progressCallback!=null){
                    ProgressInfo2 progressInfo2 = new ProgressInfo2(progressInfo.getCurrentSize(),progressInfo.getTotalSize());
                    progressCallback.onSuccess(progressInfo2);
                }
            }
        };

        // The progress listener comes before the completion bridge, matching this SDK overload's
        // argument order.
        image.getImage(path, timValueCallBack, timCallBack);
    }

    /**
     * Maps Large, Thumb and Original one-for-one by name. Any other SDK value falls through the
     * switch and also yields Thumb.
     */
    public ImageSize getType() {
        TIMImageType TIMImageType = image.getType();
        switch (TIMImageType){
            case Large:
                return ImageSize.Large;
            case Thumb:
                return ImageSize.Thumb;
            case Original:
                return ImageSize.Original;
        }
        return ImageSize.Thumb;
    }

    /**
     * This and the getters below read straight from image with no conversion.
     */
    public String getUuid() {
        return image.getUuid();
    }

    public long getSize() {
        return image.getSize();
    }

    public long getHeight() {
        return image.getHeight();
    }

    public long getWidth() {
        return image.getWidth();
    }

    public String getUrl() {
        return image.getUrl();
    }
}
