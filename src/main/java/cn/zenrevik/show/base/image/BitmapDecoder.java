package cn.zenrevik.show.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picture files at a reduced size, to keep large photos from filling the memory.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * The picture at path, subsampled by the largest power of two that keeps it at least
     * reqWidth x reqHeight. Null when the file is missing or not a picture.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
