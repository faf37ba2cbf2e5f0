/*
 * Turns a live-room capture into a saved gallery image. queueSave hands a SaveTask to
 * HttpClient.execute; the task stretches the first bitmap under the second, optionally stamps a QR
 * code of a URL with a white title band, writes a JPEG, inserts it into MediaStore and reports
 * success as a stat event and a toast. A Builder reads the title text, pixel sizes and a
 * QrCodeGenerator from resources once; it is shared as options and holds the Context only weakly.
 * Bitmaps handed to addWatermark and the save methods may be recycled there, so callers must not
 * draw them again.
 */
package cn.zenrevik.show.ui.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.stat.StatItem;
import cn.zenrevik.show.base.stat.StatSender;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.core.manager.RoomManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 直播截图工具类
 *
 */
public class ScreenShotter {

    /**
     * Shared configuration: title text, pixel sizes, the weak Context and, as options.options, the
     * QR generator that SaveTask uses.
     */
    public Builder options;

    public ScreenShotter(Builder builder) {
        this.options = builder;
    }


    /**
     * The Context argument only refills the Builder's weak reference after it has been cleared; a
     * reference that is still live is kept. liveID goes only into the stat event, and watermarkUrl
     * decides whether a QR code is drawn.
     */
    public void queueSave(Context context, Bitmap bitmap, Bitmap qrBitmap, String liveID, String watermarkUrl) {
        if (options.contextRef.get() == null) {
            options.setContext(context);
        }
        HttpClient.execute(new SaveTask(bitmap, qrBitmap, liveID, watermarkUrl));
    }

    /**
     * Returns null unless a login exists and both liveID and the liveurl entry of the playlive
     * config section are non-empty. Example: base B, user id 7 and liveID "42" give
     * "B?uid=7&liveiid=42"; the values are appended without URL encoding.
     */
    public String buildLiveUrl(String liveID) {
        String url = ConfigMgr.getString("playlive", "liveurl", "");
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        if (info != null && !TextUtils.isEmpty(liveID) && !TextUtils.isEmpty(url)) {
            return url + "?uid=" + info.getId() + "&liveiid=" + liveID;
        }
        return null;
    }

    /**
     * 添加水印信息（白色矩形标题和二维码）
     */
    public Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        // Guards: a null src gives null, a null or zero-sized watermark returns src as it is and
        // unrecycled, and a zero-sized src gives null. Past these guards, both inputs are recycled
        // in finally whatever happens.
        if (src == null)
            return null;
        if (watermark == null)
            return src;
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();
        if (w == 0 || h == 0)
            return null;
        if (ww == 0 || wh == 0)
            return src;
        Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        try {
            ww = watermark.getWidth();
            wh = watermark.getHeight();
            Canvas cv = new Canvas(newb);
            cv.drawBitmap(src, 0, 0, null);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The white title band runs from x = ww - marginLeft to the right edge and from y = h
            // - wh + marginTop to the bottom. Example: a 720x1280 source, a 200x200 QR, marginLeft
            // 10 and marginTop 20 give Rect(190, 1100, 720, 1280).
            Rect targetRect = new Rect(ww - options.marginLeft, h - wh
                    + options.marginTop, w, h);
            cv.drawRect(targetRect, paint);

            Paint p1 = new Paint();
            p1.setColor(Color.BLACK);
            p1.setTextSize(options.textSize);
            p1.setTextAlign(Align.CENTER);
            FontMetrics fm = p1.getFontMetrics();
            // This baseline centres the text vertically: fm.top is negative and fm.bottom
            // positive, so y = centerY - (top + bottom) / 2. Example: centerY 1190, top -30 and
            // bottom 8 give 1190 + 15 - 4 = 1201.
            int y = (int) (targetRect.centerY() - fm.top / 2 - fm.bottom / 2);
            cv.drawText(options.text, targetRect.centerX(), y, p1);

            // A white square of side ww sits at the bottom-left corner; its height comes from the
            // watermark's width, so the QR area is square.
            Rect qrRect = new Rect(0, h - ww, ww, h);
            cv.drawRect(qrRect, paint);
            // Insets that square by rectSize on every side, and the whole watermark is scaled into
            // it. With the numbers above and rectSize 10 this is Rect(10, 1090, 190, 1270).
            Rect zoomRect = new Rect(qrRect.left + options.rectSize,
                    qrRect.top + options.rectSize, qrRect.right
                    - options.rectSize, qrRect.bottom
                    - options.rectSize);
            cv.drawBitmap(watermark, new Rect(0, 0, ww, wh), zoomRect, null);

            cv.save();
            cv.restore();
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            // Recycling happens even when drawing throws, and newb is still returned, possibly
            // only partly drawn.
            src.recycle();
            watermark.recycle();
        }
        return newb;
    }

    public Bitmap createBitmapFromPixels(int[] pixels, int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height,
                Config.ARGB_8888);
        // pixels must hold at least width * height entries, read row by row with a stride of
        // width; Bitmap.setPixels throws if the array is too short.
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    /**
     * 获取屏幕截图
     */
    public Bitmap captureView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // UNSPECIFIED specs let the view take its own preferred size. Layout then places it at (0,
        // 0) with that size, which replaces its current bounds until its parent lays it out again.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The cache is copied because disabling the drawing cache on the next line can free the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 叠加bitmap
     */
    public Bitmap overlayBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap screenBitmap = null;
        // The output takes bitmap2's size: bitmap1 is stretched to fill it and bitmap2 is drawn
        // over it. A null bitmap1 throws inside the try, so an all-transparent bitmap comes back;
        // a null bitmap2 throws before the try. Neither input is recycled.
        int w = bitmap2.getWidth();
        int h = bitmap2.getHeight();
        screenBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(screenBitmap);
            Rect dstRect = new Rect(0, 0, w, h);
            Rect srcRect1 = new Rect(0, 0, bitmap1.getWidth(),
                    bitmap1.getHeight());
            cv.drawBitmap(bitmap1, srcRect1, dstRect, null);
            Rect srcRect2 = new Rect(0, 0, bitmap2.getWidth(),
                    bitmap2.getHeight());
            cv.drawBitmap(bitmap2, srcRect2, dstRect, null);
            cv.save();
            cv.restore();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return screenBitmap;
    }

    /**
     * 保存bitmap到本地并插入到媒体库
     */
    public boolean saveBitmapToGallery(Bitmap bm, Context context) {
        // Writes a quality-80 JPEG named by the current millisecond, to FileUtils.getDirPath(20) when
        // external storage is mounted and to getDirPath(21) otherwise. It then adds a MediaStore row
        // and a scan broadcast. bm is recycled in finally. Any exception before that makes the
        // result false, and two calls in the same millisecond get the same file name.
        BufferedOutputStream bos = null;
        boolean isSuccess = true;
        FileOutputStream fos = null;
        File file = null;
        String fileName = System.currentTimeMillis() + ".jpg";
        try {
            int orientation = 0;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                file = new File(FileUtils.getDirPath(20),
                        fileName);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bm.compress(CompressFormat.JPEG, 80, bos);
            } else {
                file = new File(FileUtils.getDirPath(21),
                        fileName);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bm.compress(CompressFormat.JPEG, 80, bos);
            }
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues(4);
            values.put(Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(Images.ImageColumns.ORIENTATION, orientation);
            values.put(Images.ImageColumns.TITLE, "");
            values.put(Images.ImageColumns.DESCRIPTION, "");
            values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
            cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                    .fromFile(file)));
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // The nested finally makes sure bm is recycled and both streams are closed even if a
            // flush throws. An IOException from either step is only printed and does not change
            // the result.
            try {
                try {
                    if (bos != null) {
                        bos.flush();
                    }
                    if (fos != null) {
                        fos.flush();
                    }
                } finally {
                    bm.recycle();
                    if (bos != null) {
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;

    }

    /**
     * 保存bitmap到本地
     */
    public String saveBitmapToFile(String filename, Bitmap bm, Context context) {
        // Takes the same write and MediaStore steps as saveBitmapToGallery, but uses the caller's
        // name plus ".jpg", so an existing file of that name is overwritten. A null bm returns
        // null; otherwise exceptions are printed and swallowed, and the path is returned even if
        // writing or the media insert failed.
        if (bm == null)
            return null;
        filename += ".jpg";
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            int orientation = 0;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                file = new File(FileUtils.getDirPath(20),
                        filename);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bm.compress(CompressFormat.JPEG, 80, bos);
            } else {
                file = new File(FileUtils.getDirPath(21),
                        filename);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bm.compress(CompressFormat.JPEG, 80, bos);
            }
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues(4);
            values.put(Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(Images.ImageColumns.ORIENTATION, orientation);
            values.put(Images.ImageColumns.TITLE, "");
            values.put(Images.ImageColumns.DESCRIPTION, "");
            values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
            cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
                    .fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                try {
                    if (bos != null) {
                        bos.flush();
                    }
                    if (fos != null) {
                        fos.flush();
                    }
                } finally {
                    bm.recycle();
                    if (bos != null) {
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Deprecated
    public Bitmap captureVideoFrame(String url, SurfaceView surfaceview) {
        // Opens url with an empty header map on API 14 and later, then takes the sync frame
        // closest to 50,000 microseconds (50 ms). Any failure returns null, and release runs in
        // finally with its exceptions ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            AppLogger.error("dhl", "---------" + url);
            Uri uri = Uri.parse(url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                HashMap<String, String> map = new HashMap<String, String>();
                retriever.setDataSource(uri.toString(), map);
            } else {
                retriever.setDataSource(uri.toString());
            }
            Bitmap bitmap = retriever.getFrameAtTime(50000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);// 取某一时间点的缩略图
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try{
                retriever.release();
            }catch(RuntimeException | IOException re){

            }
        }
    }

    /**
     * Reads every setting that comes from resources once, in its constructor, and build passes
     * itself to ScreenShotter as options.
     */
    public static class Builder {
        private String text;// 标题
        public QrCodeGenerator options;
        private WeakReference<Context> contextRef;// 全局context
        /**
         * These pixel sizes come from getDimension and are truncated by the int cast, so 10.5
         * becomes 10. rectSize is the inset around the QR code inside its white square, and
         * textSize sizes the band title.
         */
        private int rectSize, textSize, marginLeft, marginTop; // 白色矩形框标题距离左、上边框的间隔

        public Builder(Context context) {
            contextRef = new WeakReference<Context>(context);
            loadResources(context);
        }

        /**
         * Replaces the weak reference without reloading resources, so text and sizes stay as read
         * from the first Context.
         */
        public void setContext(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        public void loadResources(Context context) {
            Resources resources = context.getResources();
            text = resources.getString(R.string.screen_shots_encode_title);
            rectSize = (int) resources.getDimension(R.dimen.screen_shot_rect);
            textSize = (int) resources.getDimension(R.dimen.screen_shot_encode_text_size);
            marginLeft = (int) resources.getDimension(R.dimen.screen_shot_encode_margin_left);
            marginTop = (int) resources.getDimension(R.dimen.screen_shot_encode_margin_top);
            // qrwh is both the width and the height of the generated QR bitmap, which addWatermark
            // then scales into its inset square.
            int qrwh = (int) resources.getDimension(R.dimen.screen_shot_encod);
            int bgcolor = resources.getColor(R.color.encode_background);
            int fgcolor = resources.getColor(R.color.encode_color);
            // QrCodeGenerator paints the code's modules in its background colour and the rest in
            // its foreground colour, so encode_color goes to setBackgroundColor.
            options = new QrCodeGenerator.Builder()
                    .setForegroundColor(bgcolor)
                    .setBackgroundColor(fgcolor)
                    .setMargin(0)
                    .setWidth(qrwh)
                    .setHeight(qrwh)
                    .build();
        }

        public ScreenShotter build() {
            return new ScreenShotter(this);
        }
    }

    /**
     * As an inner class, run uses the enclosing ScreenShotter's options and its drawing and saving
     * methods; each task handles one capture.
     */
    public class SaveTask implements Runnable {
        private Bitmap screenshot;
        private Bitmap watermark;
        private String watermarkUrl;
        private String liveId;

        public SaveTask(Bitmap screenshot, Bitmap watermark, String liveId, String watermarkUrl) {
            this.screenshot = screenshot;
            this.watermark = watermark;
            this.watermarkUrl = watermarkUrl;
            this.liveId = liveId;
        }

        @Override
        public void run() {
            // The second bitmap, given to queueSave as qrBitmap, sets the output size and is drawn
            // over the screenshot. With a watermarkUrl, the overlay is stamped through
            // addWatermark, which recycles the overlay and the QR code; without one, the overlay
            // is saved as it is. isSuccess stays false whenever the overlay, the QR code or the
            // stamped bitmap is null, and the result is reported either way.
            boolean isSuccess = false;
            Bitmap background = overlayBitmaps(screenshot, watermark);
            if (!TextUtils.isEmpty(watermarkUrl)) {
                Bitmap qr = options.options.createQrCode(watermarkUrl);
                Bitmap finnal = null;
                if (background != null && qr != null)
                    finnal = addWatermark(background, qr);
                // If the Builder's Context has been cleared, null is passed on and
                // saveBitmapToGallery reports false.
                if (finnal != null)
                    isSuccess = saveBitmapToGallery(finnal,
                            options.contextRef.get());
            } else {
                if (background != null)
                    isSuccess = saveBitmapToGallery(background,
                            options.contextRef.get());
            }
            reportResult(isSuccess);
        }

        public void reportResult(final boolean success) {
            // Runs through ObserverManager.asyncRun. The stat event carries liveid, the current
            // time in milliseconds and result 1 or 0, matching the success or failure toast.
            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {

                @Override
                public void call() {
                    StatItem vItem = new StatItem(
                            "screenshot");
                    vItem.put("liveid", liveId);
                    vItem.put("time", String.valueOf(System.currentTimeMillis()));
                    if (success) {
                        vItem.put("result", 1);
                        ToastUtils.show(R.string.screen_shots_success);
                    } else {
                        vItem.put("result", 0);
                        ToastUtils.show(R.string.screen_shots_fail);
                    }
                    StatSender.send(vItem);
                }
            });
        }
    }
}
