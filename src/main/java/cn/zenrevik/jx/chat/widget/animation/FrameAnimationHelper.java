/*
 * Sets up the entrance image for an EnterRoomMessage on a view. show takes one of three paths: a
 * static image loaded by URL when the message has no frame directory, a FrameAnimationController
 * animation the first time the message is shown, and afterwards just the last frame decoded into
 * the view. The view's tag holds a FrameTag linking it to its controller and a tag index. When the
 * view is reused for a different index, the old animation is stopped first. Sizes come from the
 * last frame file, scaled by density and capped by a maximum width computed once from the screen.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.jx.base.image.BitmapUtils;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.message.EnterRoomMessage;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 帧动画 {@link cn.zenrevik.jx.chat.widget.animation} 助手类
 */
public class FrameAnimationHelper {
    /**
     * A value of 0 means not yet computed. It is filled on the first show and kept for all later
     * calls, and the cap applies only when it is positive.
     */
    private static int maxWidth = 0;

    /**
     * 使用 AnimationDrawable 实现.
     */
    @Deprecated
    private static void loadAnimationFrames(Context context, String id, String dir, ImageView imageView, int tag) {
        // Frames here are numbered from 0 without padding. Each is shown for 125 ms, and the
        // animation plays once. An OutOfMemoryError on one frame is only printed, so that frame is
        // left out. The layout takes the size of the last frame computed.
        try {
            String[] files = new File(dir).list();
            int count = files.length;
            AnimationDrawable drawable = new AnimationDrawable();
            drawable.setOneShot(true);
            int width = 0;
            int height = 0;
            for (int index = 0; index < count; index++) {
                String filePath = String.format("%s" + id + "_%d.png", dir, index);
                int[] size = BitmapUtils.getImageSize(filePath);
                // A third of the pixel size, times density: with density 2, a 600x300 file becomes
                // 400x200.
                width = (int) (size[0] / 3 * DensityUtils.getDensity(context));
                height = (int) (size[1] / 3 * DensityUtils.getDensity(context));
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.decodeSampledBitmap(filePath, width, height);
                    drawable.addFrame(new BitmapDrawable(bitmap), 125);
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
            }
            LinearLayout.LayoutParams layoutData = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutData == null) {
                layoutData = new LinearLayout.LayoutParams(width, height);
            } else {
                layoutData.width = width;
                layoutData.height = height;
            }
            imageView.setLayoutParams(layoutData);
            imageView.setImageDrawable(drawable);
            drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示定格的最后一帧
     */
    private static void showLastFrame(Context context, String carId, String dir, ImageView imageView, int tag) {
        try {
            // The view must be a FrameAnimationSimpleDraweeView; any other type throws and is
            // caught below. A view still playing is left alone.
            if (((FrameAnimationSimpleDraweeView) imageView).isAnimating()) {
                return;
            }
            String[] files = new File(dir).list();
            int count = files.length;
            int index = count - 1;
            String filePath = String.format("%s" + carId + "_%d.png", dir, index);
            int[] size = BitmapUtils.getImageSize(filePath);
            int width = (int) (size[0] / 3 * DensityUtils.getDensity(context));
            if (maxWidth > 0 && maxWidth < width) {
                width = maxWidth;
            }
            // Height keeps the file's aspect ratio after the width cap. For example, a 900x300
            // file at density 3 gives width 900; with maxWidth 600 the width becomes 600 and
            // height 300 * 600 / 900 = 200. A zero width falls back to a third of the height times
            // density.
            int height = size[0] == 0 ? (int) (size[1] / 3 * DensityUtils.getDensity(context)) : size[1] * width / size[0];
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(filePath, width, height);
            LinearLayout.LayoutParams layoutData = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutData == null) {
                layoutData = new LinearLayout.LayoutParams(width, height);
            } else {
                layoutData.width = width;
                layoutData.height = height;
            }
            imageView.setLayoutParams(layoutData);
            // The bitmap currently shown is recycled before the new one is set. The isRecycled
            // check avoids recycling it twice.
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap lastFrame = ((BitmapDrawable) drawable).getBitmap();
                if (lastFrame != null && !lastFrame.isRecycled()) {
                    lastFrame.recycle();
                }
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用 FrameAnimationController 播放进场动画.
     */
    private static void startAnimation(Context context, String carId, String dir, ImageView imageView, int tag) {
        try {
            if (!StringUtils.isNotEmpty(carId)) {
                // 非法帧动件标识
                return;
            }
            // 帧图片数
            String[] files = new File(dir).list();
            // A null listing throws here and is caught, leaving the view unchanged. count also
            // selects the last file for sizing.
            int count = files.length;
            // 读取末帧属性
            String filePath = String.format("%s" + carId + "_%d.png", dir, count - 1);
            int[] size = BitmapUtils.getImageSize(filePath);
            // Same sizing as showLastFrame, so the animation and the later still frame come out
            // the same size.
            int width = (int) (size[0] / 3 * DensityUtils.getDensity(context));
            if (maxWidth > 0 && maxWidth < width) {
                width = maxWidth;
            }
            int height;
            if (size[0] == 0) {
                height = (int) (size[1] / 3 * DensityUtils.getDensity(context));
            } else {
                height = size[1] * width / size[0];
            }
            LinearLayout.LayoutParams layoutData = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutData == null) {
                layoutData = new LinearLayout.LayoutParams(width, height);
            } else {
                layoutData.width = width;
                layoutData.height = height;
            }
            imageView.setLayoutParams(layoutData);
            // getHandler is null while the view is not attached, and the controller then uses the
            // main looper. With clear-on-finish off, the final frame stays on screen after
            // playing.
            FrameAnimationController controller = new FrameAnimationController((FrameAnimationSimpleDraweeView) imageView, imageView.getHandler());
            controller.setClearOnFinish(false);
            // carId must parse as an integer. Otherwise the exception is caught after the layout
            // has already been resized, and nothing plays.
            controller.startWithSize(dir, Integer.parseInt(carId), width, height);
            // The controller is stored on the view so that unbindTag can stop it when the view is
            // reused.
            bindTag(imageView, tag, controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(final Context context, EnterRoomMessage ermMessage, SimpleDraweeView imageView, int tag) {
        // Null context, message or view, or an empty carId, returns without touching the view.
        if (context == null || ermMessage == null || imageView == null || !StringUtils.isNotEmpty(ermMessage.carId)) {
            return;
        }

        //计算最大宽度
        if (maxWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            // From JELLY_BEAN_MR1 on, real metrics include the system bars. The cap is the shorter
            // screen side minus 151 dp in pixels.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            } else {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            }
            maxWidth = Math.min(dm.widthPixels, dm.heightPixels) - DensityUtils.dip2px(context, 151.0F);
        }

        //预先判断view上的绑定信息
        unbindTag(imageView, tag);
        //无帧资源目录时加载静态图片
        if (!StringUtils.isNotEmpty(ermMessage.carDir)) {
            // Without a frame directory, a fixed 83x54 dp image is loaded from a URL built from
            // the car id and version.
            LinearLayout.LayoutParams layoutData = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutData == null) {
                layoutData = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 83.0F), DensityUtils.dip2px(context, 54.0F));
            } else {
                layoutData.width = DensityUtils.dip2px(context, 83.0F);
                layoutData.height = DensityUtils.dip2px(context, 54.0F);
            }
            imageView.setLayoutParams(layoutData);
            imageView.setImageURI(ImageUrls.giftPngVersionedUrl(ermMessage.carId, ermMessage.carVersion));
            return;
        }

        //第一次进场播放动画、第二次进场展示最后一帧图片
        if (!ermMessage.getEntered()) {
            // The flag is set before playing, so any later show of the same message draws only the
            // last frame.
            ermMessage.setEntered(true);
            // 播放进场动画FrameAnimationController
            startAnimation(context, ermMessage.carId, ermMessage.carDir, imageView, tag);
        } else {
            // 展示最后一帧
            showLastFrame(context, ermMessage.carId, ermMessage.carDir, imageView, tag);
        }
    }

    /**
     * Replaces whatever tag the view held.
     */
    private static void bindTag(ImageView imageView, int tag, FrameAnimationController controller) {
        FrameTag frameTag = new FrameTag();
        frameTag.controller = controller;
        frameTag.index = tag;
        imageView.setTag(frameTag);
    }

    /**
     * The view's tag must be null or a FrameTag, since it is cast without a check. With the same
     * index, the tag and any running animation stay. With a different one, the controller is
     * stopped without clearing its current image, and the tag is removed.
     */
    private static void unbindTag(ImageView imageView, int tag) {
        Object target = imageView.getTag();
        if (target == null) {
            return;
        }
        FrameTag frameTag = (FrameTag) target;
        if (frameTag.index != tag) {
            if (frameTag.controller.running) {
                frameTag.controller.setAnimating(false);
            }
            imageView.setTag(null);
        }
    }

    private static class FrameTag {
        public FrameAnimationController controller;
        public int index;
    }
}
