package cn.zenrevik.show.ui.view.graffiti;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fetches gift pictures as bitmaps for the views that draw them on a canvas (graffiti and big-gift
 * views). The bitmap handed over is a copy owned by the caller; the callback runs on the main
 * thread, at once when the picture is already in Fresco's memory cache.
 */
public final class GiftIconLoader {

    public interface Callback {
        void onLoaded(String url, Bitmap bitmap);
    }

    private GiftIconLoader() {
    }

    /**
     * Loads the picture at url; an empty url or a failed download never calls back.
     */
    public static void load(final String url, final Callback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        Bitmap cached = ImageLoader.getCachedBitmap(url);
        if (cached != null && !cached.isRecycled()) {
            callback.onLoaded(url, copy(cached));
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(url), null);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is only valid during this call.
                if (bitmap != null && !bitmap.isRecycled()) {
                    callback.onLoaded(url, copy(bitmap));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
    }
}
