package cn.zenrevik.show.base.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Loads images into Fresco views. An image is given as a URL, a local file path or a drawable
 * resource id. A placeholder resource, where given, shows while loading and stays when the
 * address is empty or the load fails.
 */
public final class ImageLoader {

    /**
     * Outcome of a load. onFinalImageSet and onFailure come from Fresco; onLoadSuccess is the
     * success hook the app's listeners forward to.
     */
    public abstract static class ImageLoadCallback extends BaseControllerListener<Object> {
        public void onLoadSuccess(String id, ImageInfo imageInfo, Animatable anim) {
        }
    }

    private ImageLoader() {
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        show(view, request(url, null, 0, 0), null, false);
    }

    public static void loadImage(SimpleDraweeView view, int resId) {
        show(view, request(resUri(resId), null, 0, 0), null, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes) {
        setPlaceholder(view, placeholderRes);
        show(view, request(url, null, 0, 0), null, false);
    }

    public static void loadImage(SimpleDraweeView view, int resId, int placeholderRes) {
        setPlaceholder(view, placeholderRes);
        show(view, request(resUri(resId), null, 0, 0), null, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageLoadCallback callback) {
        show(view, request(url, null, 0, 0), callback, false);
    }

    /**
     * The image blurred by a box blur of the given radius, applied iterations times.
     */
    public static void loadImage(SimpleDraweeView view, String url, int iterations, int blurRadius) {
        show(view, request(url, new IterativeBoxBlurPostProcessor(iterations, blurRadius), 0, 0), null, false);
    }

    public static void loadImage(SimpleDraweeView view, int resId, int iterations, int blurRadius) {
        show(view, request(resUri(resId), new IterativeBoxBlurPostProcessor(iterations, blurRadius), 0, 0),
                null, false);
    }

    /**
     * Decodes the image at the given size in pixels, which saves memory for small icons.
     */
    public static void loadResizedUrl(SimpleDraweeView view, String url, int placeholderRes, int width, int height) {
        setPlaceholder(view, placeholderRes);
        show(view, request(url, null, width, height), null, false);
    }

    /**
     * An animated resource (GIF or animated WebP), started at once when autoPlay is set.
     */
    public static void loadAnimRes(SimpleDraweeView view, boolean autoPlay, int resId) {
        show(view, request(resUri(resId), null, 0, 0), null, autoPlay);
    }

    /**
     * The decoded bitmap of the image when it is in the memory cache, else null. The bitmap
     * belongs to the cache; copy it to keep it beyond the current frame.
     */
    public static Bitmap getCachedBitmap(String url) {
        ImageRequest request = request(url, null, 0, 0);
        if (request == null) {
            return null;
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(request, null);
        try {
            CloseableReference<CloseableImage> ref = source.getResult();
            if (ref == null) {
                return null;
            }
            try {
                CloseableImage image = ref.get();
                if (image instanceof CloseableBitmap) {
                    return ((CloseableBitmap) image).getUnderlyingBitmap();
                }
                return null;
            } finally {
                CloseableReference.closeSafely(ref);
            }
        } finally {
            source.close();
        }
    }

    private static void setPlaceholder(SimpleDraweeView view, int placeholderRes) {
        if (view == null || placeholderRes == 0) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(placeholderRes);
        hierarchy.setFailureImage(placeholderRes);
    }

    private static void show(SimpleDraweeView view, ImageRequest request, ImageLoadCallback callback,
                             boolean autoPlay) {
        if (view == null) {
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(callback)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Null for an empty address, so the view shows only its placeholder.
     */
    private static ImageRequest request(String url, IterativeBoxBlurPostProcessor blur, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (blur != null) {
            builder.setPostprocessor(blur);
        }
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    private static String resUri(int resId) {
        return "res:///" + resId;
    }
}
