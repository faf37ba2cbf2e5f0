/*
 * Stand-in for Fresco's native library libimagepipeline behind
 * com.facebook.imagepipeline.nativecode.Bitmaps, which copies a picture's pixels into the bitmap
 * that a postprocessor (the room's blurred background) works on: Fresco ships no build of it for a
 * desktop JVM, and Robolectric does not load native libraries. A Robolectric shadow, registered for
 * every run in src/test/resources/robolectric.properties.
 */
package cn.zenrevik.stub.natives;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.Bitmaps;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The library's copy of the pixels between two bitmaps of one size and config. */
@Implements(Bitmaps.class)
public class BitmapsStandIn {

    /** The library is not loaded: there is nothing to load on this JVM. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void nativeCopyBitmap(Bitmap dest, int destStride, Bitmap src, int srcStride, int rows) {
        int width = src.getWidth();
        int[] pixels = new int[width * rows];
        src.getPixels(pixels, 0, width, 0, 0, width, rows);
        dest.setPixels(pixels, 0, width, 0, 0, width, rows);
    }
}
