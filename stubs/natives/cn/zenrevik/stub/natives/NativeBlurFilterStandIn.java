/*
 * Stand-in for Fresco's native filter library (libnative-filters) behind
 * com.facebook.imagepipeline.nativecode.NativeBlurFilter, which blurs the room's background
 * picture: Fresco ships no build of it for a desktop JVM, and Robolectric does not load native
 * libraries. A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties.
 */
package cn.zenrevik.stub.natives;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The library's iterative box blur, in place: Fresco's own Java version of it does the work. */
@Implements(NativeBlurFilter.class)
public class NativeBlurFilterStandIn {

    /** The library is not loaded: there is nothing to load on this JVM. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void nativeIterativeBoxBlur(Bitmap bitmap, int iterations, int blurRadius) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
    }
}
