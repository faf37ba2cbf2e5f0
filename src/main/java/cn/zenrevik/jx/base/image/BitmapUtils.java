package cn.zenrevik.jx.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads images from files: their size, or the bitmap itself, optionally scaled down on decode.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The pixel size of the image file as {width, height}, read from its header without decoding
     * the pixels. A missing or unreadable file gives {0, 0}.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Decodes the whole image file; null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the image file scaled down by the largest power of two that keeps it at least
     * reqWidth x reqHeight, so a large frame shown small does not take its full size in memory.
     * The result can still be larger than requested. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
