package cn.zenrevik.show.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.net.DownloadCallback;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap files: saving pictures for upload, loading and cropping the start-screen image.
 */
public final class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * Folder number of FileUtils.getDirPath for temporary pictures.
     */
    private static final int PICTURE_DIR = 9;
    /**
     * Folder number of FileUtils.getDirPath for the start-screen image.
     */
    private static final int START_SCREEN_DIR = 12;
    private static final String START_SCREEN_FILE = "startscreen.png";

    private ImageUtil() {
    }

    /**
     * Saves bitmap as a JPEG of at most maxKb kilobytes, lowering the quality in steps of 10 until
     * it fits (or quality 10 is reached). Returns the file path, or null when it cannot be saved.
     */
    public static String saveCompressedBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return writePicture(out.toByteArray());
    }

    /**
     * Saves bitmap as a JPEG at full quality. Returns the file path, or null when it cannot be
     * saved.
     */
    public static String saveBitmapAsJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return writePicture(out.toByteArray());
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap loadBitmapFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales source to cover width x height and cuts the overflow evenly from both sides.
     */
    public static Bitmap centerCropBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int scaledW = Math.max(width, Math.round(source.getWidth() * scale));
        int scaledH = Math.max(height, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledW, scaledH, true);
        return Bitmap.createBitmap(scaled, (scaledW - width) / 2, (scaledH - height) / 2, width, height);
    }

    /**
     * Downloads the start-screen image in the background. It replaces the stored one only once
     * complete, so a half-downloaded file is never shown.
     */
    public static void downloadStartScreenImage(String url) {
        String dir = FileUtils.getDirPath(START_SCREEN_DIR);
        if (url == null || url.length() == 0 || dir == null) {
            return;
        }
        final File target = new File(dir, START_SCREEN_FILE);
        final File partial = new File(dir, START_SCREEN_FILE + ".tmp");
        partial.delete();
        new HttpSession().downloadAsync(url, partial.getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onFinish(HttpSession session, HttpResponse response) {
                target.delete();
                if (!partial.renameTo(target)) {
                    AppLogger.warn(TAG, "start screen image not stored");
                }
            }

            @Override
            public void onFailed(HttpSession session, HttpResponse response) {
                partial.delete();
            }
        });
    }

    private static String writePicture(byte[] jpeg) {
        String dir = FileUtils.getDirPath(PICTURE_DIR);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            AppLogger.errorWithThrowable(TAG, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data was written or the error reported above
                }
            }
        }
    }
}
