package cn.zenrevik.show.base.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

/**
 * The image decoder of the Fresco pipeline: the platform's BitmapFactory, which needs no native
 * code. Every format the platform reads is decoded to a still bitmap (an animation gives its
 * first frame).
 */
public final class ImageDecoderFactory {
    private static final ImageDecoder decoder = new ImageDecoder() {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                                     ImageDecodeOptions options) {
            InputStream in = encodedImage.getInputStream();
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new DecodeException("not decodable by BitmapFactory", encodedImage);
            }
            return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo,
                    encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
        }
    };

    private ImageDecoderFactory() {
    }

    public static ImageDecoder getDecoder() {
        return decoder;
    }
}
