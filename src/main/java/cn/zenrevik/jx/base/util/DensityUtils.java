package cn.zenrevik.jx.base.util;

import android.content.Context;

/**
 * Converts sizes given in dp or sp into pixels for the screen of the given context.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * The screen's logical density: 1.0 on mdpi, 2.0 on xhdpi, 3.0 on xxhdpi.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp to pixels, rounded to the nearest pixel: 16dp on a 3.0 screen gives 48.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * sp to pixels, rounded to the nearest pixel. Unlike dp, this follows the user's font size
     * setting.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
