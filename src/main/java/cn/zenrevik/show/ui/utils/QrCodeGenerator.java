/*
 * Turns text into a QR code bitmap with ZXing, painting each module in one of two configured ARGB
 * colours. A Builder collects colours, charset, margin and size. build hands over the Builder
 * itself, and the generator reads its fields on every call, so later setter calls on that Builder
 * change future output. createQrCode uses the built size, while encodeToBitmap takes a size per
 * call. Encoding errors yield null rather than an exception.
 */
package cn.zenrevik.show.ui.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeGenerator {
    private final Builder config;
    private final MultiFormatWriter writer;

    public static class Builder {
        private int foregroundColor;
        private int backgroundColor;
        private String charset;
        private int margin;
        private int width;
        private int height;

        public Builder() {
            // Defaults are opaque white foreground, opaque black background and UTF-8. Margin -1
            // means no margin hint is sent, so ZXing's own default applies. Width and height stay
            // 0 unless set.
            this.foregroundColor = 0xffffffff;
            this.backgroundColor = 0xff000000;
            this.charset = "UTF-8";
            this.margin = -1;
        }

        public Builder setForegroundColor(int color) {
            this.foregroundColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setCharset(String charset) {
            // TextUtils.isEmpty is true for null as well, so both null and empty charsets are
            // rejected here instead of failing later inside encode.
            if (TextUtils.isEmpty(charset)) {
                throw new IllegalArgumentException("Illegal charset: " + charset);
            }
            this.charset = charset;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public QrCodeGenerator build() {
            return new QrCodeGenerator(this);
        }
    }

    private QrCodeGenerator(Builder config) {
        this.config = config;
        this.writer = new MultiFormatWriter();
    }

    public Bitmap createQrCode(String content) {
        return encodeToBitmap(content, config.width, config.height);
    }

    public Bitmap encodeToBitmap(String text, int reqWidth, int reqHeight) {
        // Null or empty text throws, while other encoding failures return null.
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("QRCode encode content CANNOT be empty");
        }
        System.currentTimeMillis();
        Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(
                EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, config.charset);
        // A margin of 0 is passed through; only negative values leave the hint out.
        if (config.margin >= 0) {
            hintMap.put(EncodeHintType.MARGIN, config.margin);
        }
        BitMatrix matrix = null;
        try {
            matrix = writer.encode(text, BarcodeFormat.QR_CODE, reqWidth, reqHeight, hintMap);
        } catch (Exception e) {
            return null;
        }
        // The bitmap takes the matrix's own dimensions, which ZXing may make larger than the
        // requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules get backgroundColor and unset ones get foregroundColor, so with the
                // defaults the code comes out black on white. Pixels are row-major: in a 200-wide
                // matrix, point (5, 2) lands at index 2 * 200 + 5 = 405.
                pixels[offset + x] = matrix.get(x, y) ? config.backgroundColor
                        : config.foregroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows were packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        System.currentTimeMillis();
        return bitmap;
    }
}
