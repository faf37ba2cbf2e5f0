package cn.zenrevik.mod.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns a picture into the thumbnail bytes of a WeChat share, which must stay under 32 KB: the
 * picture is scaled down to at most 150 pixels on its longer side and stored as JPEG, with the
 * quality lowered step by step until the bytes fit.
 */
class ThumbnailCompressor {
    private static final int THUMB_SIZE = 150;
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    private ThumbnailCompressor() {
    }

    /**
     * The given bitmap is left as it is; the caller still owns it.
     */
    static byte[] toThumbData(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(width, height));
        Bitmap thumb = bitmap;
        if (scale < 1f) {
            thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_THUMB_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (thumb != bitmap) {
            thumb.recycle();
        }
        out.close();
        return out.toByteArray();
    }
}
